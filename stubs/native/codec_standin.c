/*
 * Stand-in for the codec libraries the player loads (FFmpeg, SoundTouch and the player glue),
 * which are not part of this source tree. It decodes nothing: it keeps the players' state, runs
 * their clock and sends their events the way the Java classes expect, so the app's own code can run.
 *
 * The build compiles this one file into each library System.loadLibrary asks for; one define says
 * which natives a library holds, so each Java native binds to exactly one library:
 *   -DLIB_DICE_LOADLIBRARY  libdice_loadlibrary.so  DiceLoadLibrary
 *   -DLIB_SOUNDTOUCH        libSoundTouch.so        (no natives)
 *   -DLIB_FFMPEG_DICE       libffmpeg_dice.so       MediaPlayer
 *   -DLIB_DICE_SOFTWARE     libdice_software.so     SoftwarePlayer, MediaMetadataRetriever, VobSubtitle
 *
 * Duration: a source of N bytes lasts N * 1000 / BYTE_RATE milliseconds.
 *
 * Player events reach Java only through waitEvent0, which the player's event thread calls in a
 * loop: it blocks until an event is queued (or, while playing, until the clock reaches the end,
 * when it queues the completion event), hands the event to the static postEventFromNative and
 * returns true; once the player is released it returns false.
 *   prepareAsync, file or descriptor: 1 (prepared).
 *   prepareAsync, custom IO (_setDataSource(size)): 120201 (read PROBE_BLOCK bytes), answered by
 *     customReadCompete; then 120202 (offset 0 from the end), answered by customSeekCompete with
 *     the source's length; then 1 (prepared). A failed read or seek, or a source that cannot be
 *     opened, gives 100 (error, MEDIA_ERROR_UNKNOWN).
 *   seekTo: 4 (seek complete).  The clock reaching the duration while playing: 2 (completion).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define BYTE_RATE 125000	/* bytes per second of media (1 Mbit/s) */

#if defined(LIB_FFMPEG_DICE) || defined(LIB_DICE_SOFTWARE)

#define MAX_HANDLES 64
#define MAX_EVENTS 32
#define PROBE_BLOCK 4096

#define MEDIA_PREPARED 1
#define MEDIA_PLAYBACK_COMPLETE 2
#define MEDIA_SEEK_COMPLETE 4
#define MEDIA_ERROR 100
#define MEDIA_ERROR_UNKNOWN 1
#define MEDIA_CUSTOM_READ 120201
#define MEDIA_CUSTOM_SEEK 120202

static void throw_new(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c = (*env)->FindClass(env, cls);
	if (c != NULL)
		(*env)->ThrowNew(env, c, msg);
}

static long long duration_of(long long bytes)
{
	return bytes * 1000 / BYTE_RATE;
}

/* A regular file's length in bytes, or -1 when it cannot be opened as one. */
static long long file_length(const char *path)
{
	struct stat st;
	if (stat(path, &st) != 0 || !S_ISREG(st.st_mode))
		return -1;
	return st.st_size;
}

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

enum source_kind { SOURCE_NONE, SOURCE_PATH, SOURCE_LENGTH, SOURCE_CUSTOM };
enum player_state { STATE_IDLE, STATE_INITIALIZED, STATE_PROBE_READ, STATE_PROBE_SEEK, STATE_PREPARED, STATE_STOPPED, STATE_ERROR };

struct event {
	int what, arg1, arg2;
};

struct player {
	int used;
	int released;
	int waiting;		/* threads inside waitEvent0 */
	jobject ref;		/* the WeakReference given to native_setup */
	struct event events[MAX_EVENTS];
	int head, count;
	enum source_kind source;
	char *path;
	long long length;	/* bytes */
	enum player_state state;
	long long duration;	/* ms */
	int playing;
	long long position;	/* ms at `since` */
	long long since;	/* clock when position was taken */
	int speed;		/* percent of normal speed */
};

static struct player players[MAX_HANDLES];
static pthread_cond_t conds[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_once_t conds_once = PTHREAD_ONCE_INIT;

/* The Java class served by this library: its handle field and its event entry. */
static jclass player_class;
static jfieldID player_context;
static jmethodID post_event;

static void init_conds(void)
{
	pthread_condattr_t attr;
	int i;
	pthread_condattr_init(&attr);
	pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
	for (i = 0; i < MAX_HANDLES; i++)
		pthread_cond_init(&conds[i], &attr);
}

static void bind_class(JNIEnv *env, jclass clazz)
{
	if (player_class == NULL)
		player_class = (*env)->NewGlobalRef(env, clazz);
	player_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
	post_event = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
}

/* The caller holds the lock. Returns the player of thiz, or NULL once released. */
static struct player *player_of(JNIEnv *env, jobject thiz)
{
	int handle = (*env)->GetIntField(env, thiz, player_context);
	if (handle <= 0 || handle > MAX_HANDLES)
		return NULL;
	return &players[handle - 1];
}

static void queue_event(struct player *p, int what, int arg1, int arg2)
{
	struct event *e;
	if (p->count == MAX_EVENTS) {
		fprintf(stderr, "codec stand-in: event queue full, event %d dropped\n", what);
		return;
	}
	e = &p->events[(p->head + p->count) % MAX_EVENTS];
	e->what = what;
	e->arg1 = arg1;
	e->arg2 = arg2;
	p->count++;
	pthread_cond_broadcast(&conds[p - players]);
}

static long long position_of(struct player *p)
{
	long long pos = p->position;
	if (p->playing)
		pos += (now_ms() - p->since) * p->speed / 100;
	return pos < p->duration ? pos : p->duration;
}

/* Takes the running clock's position as the new base. */
static void hold_position(struct player *p)
{
	p->position = position_of(p);
	p->since = now_ms();
}

static void clear_source(struct player *p)
{
	free(p->path);
	p->path = NULL;
	p->source = SOURCE_NONE;
	p->length = 0;
	p->duration = 0;
	p->playing = 0;
	p->position = 0;
	p->count = 0;
}

static void set_prepared(struct player *p, long long length)
{
	p->length = length;
	p->duration = duration_of(length);
	p->position = 0;
	p->state = STATE_PREPARED;
	queue_event(p, MEDIA_PREPARED, 0, 0);
}

static void set_error(struct player *p)
{
	p->state = STATE_ERROR;
	queue_event(p, MEDIA_ERROR, MEDIA_ERROR_UNKNOWN, 0);
}

static void free_player(JNIEnv *env, struct player *p)
{
	clear_source(p);
	(*env)->DeleteGlobalRef(env, p->ref);
	p->ref = NULL;
	p->used = 0;
}

static void player_setup(JNIEnv *env, jobject thiz, jobject weak_this)
{
	int i;
	pthread_once(&conds_once, init_conds);
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_HANDLES && players[i].used; i++)
		;
	if (i == MAX_HANDLES) {
		pthread_mutex_unlock(&lock);
		throw_new(env, "java/lang/IllegalStateException", "too many players");
		return;
	}
	memset(&players[i], 0, sizeof(players[i]));
	players[i].used = 1;
	players[i].ref = (*env)->NewGlobalRef(env, weak_this);
	players[i].speed = 100;
	(*env)->SetIntField(env, thiz, player_context, i + 1);
	pthread_mutex_unlock(&lock);
}

static void player_release(JNIEnv *env, jobject thiz)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL) {
		(*env)->SetIntField(env, thiz, player_context, 0);
		p->released = 1;
		pthread_cond_broadcast(&conds[p - players]);
		if (p->waiting == 0)
			free_player(env, p);
	}
	pthread_mutex_unlock(&lock);
}

static jboolean player_wait_event(JNIEnv *env, jobject thiz)
{
	struct player *p;
	struct event e;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p == NULL) {
		pthread_mutex_unlock(&lock);
		return JNI_FALSE;
	}
	p->waiting++;
	for (;;) {
		pthread_cond_t *cond = &conds[p - players];
		if (p->released)
			break;
		if (p->count > 0) {
			jobject ref = p->ref;
			e = p->events[p->head];
			p->head = (p->head + 1) % MAX_EVENTS;
			p->count--;
			pthread_mutex_unlock(&lock);
			(*env)->CallStaticVoidMethod(env, player_class, post_event, ref, e.what, e.arg1, e.arg2, NULL);
			pthread_mutex_lock(&lock);
			if (--p->waiting == 0 && p->released)
				free_player(env, p);
			pthread_mutex_unlock(&lock);
			return JNI_TRUE;
		}
		if (p->playing && p->speed > 0) {
			long long left = (p->duration - position_of(p)) * 100 / p->speed;
			struct timespec ts;
			long long end;
			if (left <= 0) {
				p->position = p->duration;
				p->playing = 0;
				queue_event(p, MEDIA_PLAYBACK_COMPLETE, 0, 0);
				continue;
			}
			end = now_ms() + left;
			ts.tv_sec = end / 1000;
			ts.tv_nsec = (end % 1000) * 1000000;
			pthread_cond_timedwait(cond, &lock, &ts);
		} else {
			pthread_cond_wait(cond, &lock);
		}
	}
	if (--p->waiting == 0)
		free_player(env, p);
	pthread_mutex_unlock(&lock);
	return JNI_FALSE;
}

static void player_set_path(JNIEnv *env, jobject thiz, jstring path)
{
	struct player *p;
	const char *chars;
	if (path == NULL) {
		throw_new(env, "java/lang/IllegalArgumentException", "null path");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, path, NULL);
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL) {
		clear_source(p);
		p->source = SOURCE_PATH;
		p->path = strdup(chars);
		p->state = STATE_INITIALIZED;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, path, chars);
}

static void player_set_length(JNIEnv *env, jobject thiz, enum source_kind kind, long long length)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL) {
		clear_source(p);
		p->source = kind;
		p->length = length;
		p->state = STATE_INITIALIZED;
	}
	pthread_mutex_unlock(&lock);
}

static void player_prepare(JNIEnv *env, jobject thiz)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p == NULL || (p->state != STATE_INITIALIZED && p->state != STATE_STOPPED)) {
		pthread_mutex_unlock(&lock);
		throw_new(env, "java/lang/IllegalStateException", "prepare without a data source");
		return;
	}
	switch (p->source) {
	case SOURCE_PATH: {
		long long length = file_length(p->path);
		if (length < 0)
			set_error(p);
		else
			set_prepared(p, length);
		break;
	}
	case SOURCE_CUSTOM:
		/* Probe as a demuxer does: read the first block, then seek to the end. */
		p->state = STATE_PROBE_READ;
		queue_event(p, MEDIA_CUSTOM_READ, PROBE_BLOCK, 0);
		break;
	default:
		set_prepared(p, p->length);
		break;
	}
	pthread_mutex_unlock(&lock);
}

static void player_read_complete(JNIEnv *env, jobject thiz, jint read)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL && p->state == STATE_PROBE_READ) {
		if (read < 0) {
			set_error(p);
		} else {
			p->state = STATE_PROBE_SEEK;
			queue_event(p, MEDIA_CUSTOM_SEEK, 0, 2);
		}
	}
	pthread_mutex_unlock(&lock);
}

static void player_seek_complete(JNIEnv *env, jobject thiz, jlong result)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL && p->state == STATE_PROBE_SEEK) {
		if (result < 0)
			set_error(p);
		else
			set_prepared(p, result);	/* the end of the source is its length */
	}
	pthread_mutex_unlock(&lock);
}

static void player_start(JNIEnv *env, jobject thiz)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL && p->state == STATE_PREPARED && !p->playing) {
		if (p->position >= p->duration)
			p->position = 0;
		p->since = now_ms();
		p->playing = 1;
		pthread_cond_broadcast(&conds[p - players]);
	}
	pthread_mutex_unlock(&lock);
}

static void player_pause(JNIEnv *env, jobject thiz)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL && p->playing) {
		hold_position(p);
		p->playing = 0;
		pthread_cond_broadcast(&conds[p - players]);
	}
	pthread_mutex_unlock(&lock);
}

static void player_stop(JNIEnv *env, jobject thiz)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL && p->state == STATE_PREPARED) {
		p->playing = 0;
		p->position = 0;
		p->state = STATE_STOPPED;
		pthread_cond_broadcast(&conds[p - players]);
	}
	pthread_mutex_unlock(&lock);
}

static void player_reset(JNIEnv *env, jobject thiz)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL) {
		clear_source(p);
		p->state = STATE_IDLE;
		pthread_cond_broadcast(&conds[p - players]);
	}
	pthread_mutex_unlock(&lock);
}

static void player_seek(JNIEnv *env, jobject thiz, jint msec)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL && p->state == STATE_PREPARED) {
		p->position = msec < 0 ? 0 : (msec > p->duration ? p->duration : msec);
		p->since = now_ms();
		queue_event(p, MEDIA_SEEK_COMPLETE, 0, 0);
	}
	pthread_mutex_unlock(&lock);
}

static void player_set_speed(JNIEnv *env, jobject thiz, jint speed)
{
	struct player *p;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL) {
		hold_position(p);
		p->speed = speed;
		pthread_cond_broadcast(&conds[p - players]);
	}
	pthread_mutex_unlock(&lock);
}

static jboolean player_is_playing(JNIEnv *env, jobject thiz)
{
	struct player *p;
	jboolean playing = JNI_FALSE;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL)
		playing = p->playing ? JNI_TRUE : JNI_FALSE;
	pthread_mutex_unlock(&lock);
	return playing;
}

static jint player_position(JNIEnv *env, jobject thiz)
{
	struct player *p;
	jint pos = 0;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL)
		pos = (jint)position_of(p);
	pthread_mutex_unlock(&lock);
	return pos;
}

static jint player_duration(JNIEnv *env, jobject thiz)
{
	struct player *p;
	jint duration = 0;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL)
		duration = (jint)p->duration;
	pthread_mutex_unlock(&lock);
	return duration;
}

#endif

#ifdef LIB_DICE_LOADLIBRARY

/* The device has NEON and is no Tegra 2. */
JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_isNeon(JNIEnv *env, jclass clazz)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_isTegra(JNIEnv *env, jclass clazz)
{
	return JNI_FALSE;
}

/* This device has no Android system properties: every key answers the empty string. */
JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_getBuildProperty0(JNIEnv *env, jclass clazz, jstring key)
{
	return (*env)->NewStringUTF(env, "");
}

#endif

#ifdef LIB_FFMPEG_DICE

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_native_1init(JNIEnv *env, jclass clazz)
{
	bind_class(env, clazz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_native_1setup(JNIEnv *env, jobject thiz, jobject weak_this)
{
	player_setup(env, thiz, weak_this);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_native_1finalize(JNIEnv *env, jobject thiz)
{
	player_release(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1release(JNIEnv *env, jobject thiz)
{
	player_release(env, thiz);
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_waitEvent0(JNIEnv *env, jobject thiz)
{
	return player_wait_event(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setDataSource__Ljava_lang_String_2(JNIEnv *env, jobject thiz, jstring path)
{
	player_set_path(env, thiz, path);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setDataSource__Ljava_lang_String_2Ljava_util_Map_2(JNIEnv *env, jobject thiz, jstring path, jobject headers)
{
	player_set_path(env, thiz, path);
}

/* The descriptor's range: at most `length` bytes from `offset`, as far as the file goes. */
JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setDataSource__Ljava_io_FileDescriptor_2JJ(JNIEnv *env, jobject thiz, jobject descriptor, jlong offset, jlong length)
{
	jclass clazz = (*env)->GetObjectClass(env, descriptor);
	int fd = (*env)->GetIntField(env, descriptor, (*env)->GetFieldID(env, clazz, "fd", "I"));
	struct stat st;
	long long left;
	if (fstat(fd, &st) != 0) {
		throw_new(env, "java/lang/IllegalArgumentException", "bad file descriptor");
		return;
	}
	left = st.st_size > offset ? st.st_size - offset : 0;
	player_set_length(env, thiz, SOURCE_LENGTH, length < left ? length : left);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1setDataSource(JNIEnv *env, jobject thiz, jlong size)
{
	player_set_length(env, thiz, SOURCE_CUSTOM, size);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_customReadCompete(JNIEnv *env, jobject thiz, jbyteArray output, jint read)
{
	player_read_complete(env, thiz, read);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_customSeekCompete(JNIEnv *env, jobject thiz, jlong result)
{
	player_seek_complete(env, thiz, result);
}

/* Nothing is drawn, so the surface is not kept. */
JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1setVideoSurface__Landroid_view_Surface_2(JNIEnv *env, jobject thiz, jobject surface)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_prepareAsync(JNIEnv *env, jobject thiz)
{
	player_prepare(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1start(JNIEnv *env, jobject thiz)
{
	player_start(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1pause(JNIEnv *env, jobject thiz)
{
	player_pause(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1stop(JNIEnv *env, jobject thiz)
{
	player_stop(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1reset(JNIEnv *env, jobject thiz)
{
	player_reset(env, thiz);
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_isPlaying(JNIEnv *env, jobject thiz)
{
	return player_is_playing(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_getCurrentPosition(JNIEnv *env, jobject thiz)
{
	return player_position(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_getDuration(JNIEnv *env, jobject thiz)
{
	return player_duration(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_seekTo(JNIEnv *env, jobject thiz, jint msec)
{
	player_seek(env, thiz, msec);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setSpeed(JNIEnv *env, jobject thiz, jint speed)
{
	player_set_speed(env, thiz, speed);
}

/* No frame is decoded, so the video size is unknown. */
JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_getVideoWidth(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_getVideoHeight(JNIEnv *env, jobject thiz)
{
	return 0;
}

/* No sound is made and no stream is decoded: audio and track choices change nothing. */
JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setVolumeBooster(JNIEnv *env, jobject thiz, jfloat scale)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setAudioStreamType(JNIEnv *env, jobject thiz, jint type)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1setAudioTrack(JNIEnv *env, jobject thiz, jint index)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer__1setSubtitleIndex(JNIEnv *env, jobject thiz, jint index)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_setUseModifyExtractor(JNIEnv *env, jobject thiz)
{
}

#endif

#ifdef LIB_DICE_SOFTWARE

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_native_1init(JNIEnv *env, jclass clazz)
{
	bind_class(env, clazz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_native_1setup(JNIEnv *env, jobject thiz, jobject weak_this)
{
	player_setup(env, thiz, weak_this);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_native_1finalize(JNIEnv *env, jobject thiz)
{
	player_release(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer__1release(JNIEnv *env, jobject thiz)
{
	player_release(env, thiz);
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_waitEvent0(JNIEnv *env, jobject thiz)
{
	return player_wait_event(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_setDataSource(JNIEnv *env, jobject thiz, jstring path)
{
	player_set_path(env, thiz, path);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer__1setDataSource(JNIEnv *env, jobject thiz, jlong size)
{
	player_set_length(env, thiz, SOURCE_CUSTOM, size);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_customReadCompete(JNIEnv *env, jobject thiz, jbyteArray output, jint read)
{
	player_read_complete(env, thiz, read);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_customSeekCompete(JNIEnv *env, jobject thiz, jlong result)
{
	player_seek_complete(env, thiz, result);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_prepareAsync(JNIEnv *env, jobject thiz)
{
	player_prepare(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer__1start(JNIEnv *env, jobject thiz)
{
	player_start(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer__1pause(JNIEnv *env, jobject thiz)
{
	player_pause(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer__1stop(JNIEnv *env, jobject thiz)
{
	player_stop(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer__1reset(JNIEnv *env, jobject thiz)
{
	player_reset(env, thiz);
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_isPlaying(JNIEnv *env, jobject thiz)
{
	return player_is_playing(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_getCurrentPosition(JNIEnv *env, jobject thiz)
{
	return player_position(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_getDuration(JNIEnv *env, jobject thiz)
{
	return player_duration(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_seekTo(JNIEnv *env, jobject thiz, jint msec)
{
	player_seek(env, thiz, msec);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_setSpeed(JNIEnv *env, jobject thiz, jint speed)
{
	player_set_speed(env, thiz, speed);
}

/* No frame is decoded, so the video size is unknown. */
JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_getVideoWidth(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_getVideoHeight(JNIEnv *env, jobject thiz)
{
	return 0;
}

/* No sound is made and no stream is decoded: audio and track choices change nothing. */
JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_setVolumeBooster(JNIEnv *env, jobject thiz, jfloat scale)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_setAudioStreamType(JNIEnv *env, jobject thiz, jint type)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_setAudioTrack(JNIEnv *env, jobject thiz, jint index)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_setSubtitleIndex(JNIEnv *env, jobject thiz, jint index)
{
}

/*
 * MediaMetadataRetriever: the source's length in bytes, -1 before a source is set. Nothing is
 * decoded, so it knows the duration (by the byte rate), no audio or subtitle track, codec id 0
 * (none), no display size and no frame.
 */
static long long retrievers[MAX_HANDLES];
static int retriever_used[MAX_HANDLES];
static jfieldID retriever_context;

static long long *retriever_of(JNIEnv *env, jobject thiz)
{
	int handle = (*env)->GetIntField(env, thiz, retriever_context);
	if (handle <= 0 || handle > MAX_HANDLES)
		return NULL;
	return &retrievers[handle - 1];
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1init(JNIEnv *env, jclass clazz, jint sdk)
{
	retriever_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1setup(JNIEnv *env, jobject thiz)
{
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_HANDLES && retriever_used[i]; i++)
		;
	if (i < MAX_HANDLES) {
		retriever_used[i] = 1;
		retrievers[i] = -1;
		(*env)->SetIntField(env, thiz, retriever_context, i + 1);
	}
	pthread_mutex_unlock(&lock);
	if (i == MAX_HANDLES)
		throw_new(env, "java/lang/IllegalStateException", "too many retrievers");
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_release(JNIEnv *env, jobject thiz)
{
	long long *r;
	pthread_mutex_lock(&lock);
	r = retriever_of(env, thiz);
	if (r != NULL) {
		retriever_used[r - retrievers] = 0;
		(*env)->SetIntField(env, thiz, retriever_context, 0);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1finalize(JNIEnv *env, jobject thiz)
{
	Java_com_lantalia_mediaplayer_MediaMetadataRetriever_release(env, thiz);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_setDataSource(JNIEnv *env, jobject thiz, jstring path)
{
	long long *r;
	long long length;
	const char *chars;
	if (path == NULL) {
		throw_new(env, "java/lang/IllegalArgumentException", "null path");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, path, NULL);
	length = file_length(chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
	if (length < 0) {
		throw_new(env, "java/lang/IllegalArgumentException", "cannot open the data source");
		return;
	}
	pthread_mutex_lock(&lock);
	r = retriever_of(env, thiz);
	if (r != NULL)
		*r = length;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_extractMetadata(JNIEnv *env, jobject thiz, jint key)
{
	long long *r;
	long long length = -1;
	char text[32];
	pthread_mutex_lock(&lock);
	r = retriever_of(env, thiz);
	if (r != NULL)
		length = *r;
	pthread_mutex_unlock(&lock);
	if (length < 0)
		return NULL;
	switch (key) {
	case 1:	/* duration, ms */
		snprintf(text, sizeof(text), "%lld", duration_of(length));
		return (*env)->NewStringUTF(env, text);
	case 2:	/* audio tracks */
	case 3:	/* subtitle tracks */
	case 4:	/* codec id: none */
		return (*env)->NewStringUTF(env, "0");
	default:	/* display width and height are unknown */
		return NULL;
	}
}

JNIEXPORT jobject JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever__1getFrameAtTime(JNIEnv *env, jobject thiz, jlong time_us)
{
	return NULL;
}

JNIEXPORT jobject JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_getTrackInfo(JNIEnv *env, jobject thiz)
{
	jclass vector = (*env)->FindClass(env, "java/util/Vector");
	return (*env)->NewObject(env, vector, (*env)->GetMethodID(env, vector, "<init>", "()V"));
}

/*
 * VobSubtitle: the track ids are the `id:` lines of <base>.idx ("id: en, index: 0"); the images in
 * <base>.sub are not decoded, so there is never a frame.
 */
#define MAX_VOB_TRACKS 32

struct vobsub {
	int used;
	int count;
	char ids[MAX_VOB_TRACKS][16];
};

static struct vobsub vobsubs[MAX_HANDLES];
static jfieldID vobsub_context;

static struct vobsub *vobsub_of(JNIEnv *env, jobject thiz)
{
	int handle = (*env)->GetIntField(env, thiz, vobsub_context);
	if (handle <= 0 || handle > MAX_HANDLES)
		return NULL;
	return &vobsubs[handle - 1];
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1init(JNIEnv *env, jclass clazz, jint sdk)
{
	vobsub_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1setup(JNIEnv *env, jobject thiz)
{
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_HANDLES && vobsubs[i].used; i++)
		;
	if (i < MAX_HANDLES) {
		memset(&vobsubs[i], 0, sizeof(vobsubs[i]));
		vobsubs[i].used = 1;
		(*env)->SetIntField(env, thiz, vobsub_context, i + 1);
	}
	pthread_mutex_unlock(&lock);
	if (i == MAX_HANDLES)
		throw_new(env, "java/lang/IllegalStateException", "too many subtitle readers");
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_release(JNIEnv *env, jobject thiz)
{
	struct vobsub *v;
	pthread_mutex_lock(&lock);
	v = vobsub_of(env, thiz);
	if (v != NULL) {
		v->used = 0;
		(*env)->SetIntField(env, thiz, vobsub_context, 0);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1finalize(JNIEnv *env, jobject thiz)
{
	Java_com_lantalia_mediaplayer_VobSubtitle_release(env, thiz);
}

/* Reads the ids from <base>.idx; 0 on success, -1 when the file cannot be read. */
JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_setDataSource(JNIEnv *env, jobject thiz, jstring base)
{
	struct vobsub *v;
	const char *chars = (*env)->GetStringUTFChars(env, base, NULL);
	char path[4096];
	char line[1024];
	FILE *idx;
	snprintf(path, sizeof(path), "%s.idx", chars);
	(*env)->ReleaseStringUTFChars(env, base, chars);
	idx = fopen(path, "r");
	if (idx == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	v = vobsub_of(env, thiz);
	if (v != NULL) {
		v->count = 0;
		while (fgets(line, sizeof(line), idx) != NULL && v->count < MAX_VOB_TRACKS) {
			char *id = line + 3;
			size_t n;
			if (strncmp(line, "id:", 3) != 0)
				continue;
			id += strspn(id, " \t");
			n = strcspn(id, ", \t\r\n");
			if (n >= sizeof(v->ids[0]))
				n = sizeof(v->ids[0]) - 1;
			memcpy(v->ids[v->count], id, n);
			v->ids[v->count][n] = '\0';
			v->count++;
		}
	}
	pthread_mutex_unlock(&lock);
	fclose(idx);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_getTrackCount(JNIEnv *env, jobject thiz)
{
	struct vobsub *v;
	jint count = 0;
	pthread_mutex_lock(&lock);
	v = vobsub_of(env, thiz);
	if (v != NULL)
		count = v->count;
	pthread_mutex_unlock(&lock);
	return count;
}

JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_getTrackID(JNIEnv *env, jobject thiz, jint index)
{
	struct vobsub *v;
	char id[16] = "";
	int found = 0;
	pthread_mutex_lock(&lock);
	v = vobsub_of(env, thiz);
	if (v != NULL && index >= 0 && index < v->count) {
		strcpy(id, v->ids[index]);
		found = 1;
	}
	pthread_mutex_unlock(&lock);
	return found ? (*env)->NewStringUTF(env, id) : NULL;
}

/* Without decoded images, the track choice, position and colour change nothing. */
JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_setTrackIndex(JNIEnv *env, jobject thiz, jint index)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_seek(JNIEnv *env, jobject thiz, jint time)
{
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_setTextColor(JNIEnv *env, jobject thiz, jint color)
{
}

JNIEXPORT jobject JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_getFrame(JNIEnv *env, jobject thiz)
{
	return NULL;
}

#endif
