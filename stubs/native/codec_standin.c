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
 * MediaPlayer and SoftwarePlayer run on the same player code; PLAYER_NATIVES makes the natives
 * they share under each class's names.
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

/* The entry point of a Java native of com.lantalia.mediaplayer.<Class>_<name>. */
#define JNI(type, name) JNIEXPORT type JNICALL Java_com_lantalia_mediaplayer_##name
/* A parameter the stand-in's answer does not depend on. */
#define UNUSED __attribute__((unused))

#ifdef LIB_DICE_LOADLIBRARY

/* The device has NEON and is no Tegra 2. */
JNI(jboolean, DiceLoadLibrary_isNeon)(JNIEnv *env UNUSED, jclass clazz UNUSED)
{
	return JNI_TRUE;
}

JNI(jboolean, DiceLoadLibrary_isTegra)(JNIEnv *env UNUSED, jclass clazz UNUSED)
{
	return JNI_FALSE;
}

/* This device has no Android system properties: every key answers the empty string. */
JNI(jstring, DiceLoadLibrary_getBuildProperty0)(JNIEnv *env, jclass clazz UNUSED, jstring key UNUSED)
{
	return (*env)->NewStringUTF(env, "");
}

#endif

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

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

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

/*
 * Handles: an object's mNativeContext holds the index + 1 of its slot in its kind's table, 0 once
 * released. slot_take gives thiz a free slot of used[] (the caller holds the lock): its index, or
 * -1 when all are taken. slot_of: thiz's slot, or -1.
 */
static int slot_take(JNIEnv *env, jobject thiz, jfieldID field, int used[])
{
	int i;
	for (i = 0; i < MAX_HANDLES && used[i]; i++)
		;
	if (i == MAX_HANDLES)
		return -1;
	used[i] = 1;
	(*env)->SetIntField(env, thiz, field, i + 1);
	return i;
}

static int slot_of(JNIEnv *env, jobject thiz, jfieldID field)
{
	int handle = (*env)->GetIntField(env, thiz, field);
	return handle > 0 && handle <= MAX_HANDLES ? handle - 1 : -1;
}

enum source_kind { SOURCE_NONE, SOURCE_PATH, SOURCE_LENGTH, SOURCE_CUSTOM };
enum player_state { STATE_IDLE, STATE_INITIALIZED, STATE_PROBE_READ, STATE_PROBE_SEEK, STATE_PREPARED, STATE_STOPPED, STATE_ERROR };

struct event {
	int what, arg1, arg2;
};

struct player {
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
static int player_used[MAX_HANDLES];
static pthread_cond_t conds[MAX_HANDLES];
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
	int i = slot_of(env, thiz, player_context);
	return i < 0 ? NULL : &players[i];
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
	player_used[p - players] = 0;
}

static void player_setup(JNIEnv *env, jobject thiz, jobject weak_this)
{
	int i;
	pthread_once(&conds_once, init_conds);
	pthread_mutex_lock(&lock);
	i = slot_take(env, thiz, player_context, player_used);
	if (i >= 0) {
		memset(&players[i], 0, sizeof(players[i]));
		players[i].ref = (*env)->NewGlobalRef(env, weak_this);
		players[i].speed = 100;
	}
	pthread_mutex_unlock(&lock);
	if (i < 0)
		throw_new(env, "java/lang/IllegalStateException", "too many players");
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

/* A new data source: a path (its length is taken at prepare), or a length in bytes. */
static void player_set_source(JNIEnv *env, jobject thiz, enum source_kind kind, jstring path, long long length)
{
	struct player *p;
	const char *chars = NULL;
	if (kind == SOURCE_PATH) {
		if (path == NULL) {
			throw_new(env, "java/lang/IllegalArgumentException", "null path");
			return;
		}
		chars = (*env)->GetStringUTFChars(env, path, NULL);
	}
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p != NULL) {
		clear_source(p);
		p->source = kind;
		p->path = chars != NULL ? strdup(chars) : NULL;
		p->length = length;
		p->state = STATE_INITIALIZED;
	}
	pthread_mutex_unlock(&lock);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, path, chars);
}

/* What the other player natives do; the queries (from OP_PLAYING on) change nothing. */
enum player_op {
	OP_RELEASE, OP_PREPARE, OP_READ_DONE, OP_SEEK_DONE, OP_START, OP_PAUSE, OP_STOP, OP_RESET, OP_SEEK, OP_SPEED,
	OP_PLAYING, OP_POSITION, OP_DURATION
};

/* Runs one of them on thiz's player under the lock; its answer, for a query. */
static long long player_do(JNIEnv *env, jobject thiz, enum player_op op, long long arg)
{
	struct player *p;
	long long answer = 0;
	pthread_mutex_lock(&lock);
	p = player_of(env, thiz);
	if (p == NULL || (op == OP_PREPARE && p->state != STATE_INITIALIZED && p->state != STATE_STOPPED)) {
		pthread_mutex_unlock(&lock);
		if (op == OP_PREPARE)
			throw_new(env, "java/lang/IllegalStateException", "prepare without a data source");
		return 0;
	}
	switch (op) {
	case OP_RELEASE:
		(*env)->SetIntField(env, thiz, player_context, 0);
		p->released = 1;
		pthread_cond_broadcast(&conds[p - players]);
		if (p->waiting == 0)
			free_player(env, p);
		break;
	case OP_PREPARE:
		if (p->source == SOURCE_CUSTOM) {
			/* Probe as a demuxer does: read the first block, then seek to the end. */
			p->state = STATE_PROBE_READ;
			queue_event(p, MEDIA_CUSTOM_READ, PROBE_BLOCK, 0);
		} else {
			long long length = p->source == SOURCE_PATH ? file_length(p->path) : p->length;
			if (length < 0)
				set_error(p);
			else
				set_prepared(p, length);
		}
		break;
	case OP_READ_DONE:
		if (p->state != STATE_PROBE_READ)
			break;
		if (arg < 0) {
			set_error(p);
		} else {
			p->state = STATE_PROBE_SEEK;
			queue_event(p, MEDIA_CUSTOM_SEEK, 0, 2);
		}
		break;
	case OP_SEEK_DONE:
		if (p->state != STATE_PROBE_SEEK)
			break;
		if (arg < 0)
			set_error(p);
		else
			set_prepared(p, arg);	/* the end of the source is its length */
		break;
	case OP_START:
		if (p->state == STATE_PREPARED && !p->playing) {
			if (p->position >= p->duration)
				p->position = 0;
			p->since = now_ms();
			p->playing = 1;
		}
		break;
	case OP_PAUSE:
		if (p->playing) {
			hold_position(p);
			p->playing = 0;
		}
		break;
	case OP_STOP:
		if (p->state == STATE_PREPARED) {
			p->playing = 0;
			p->position = 0;
			p->state = STATE_STOPPED;
		}
		break;
	case OP_RESET:
		clear_source(p);
		p->state = STATE_IDLE;
		break;
	case OP_SEEK:
		if (p->state == STATE_PREPARED) {
			p->position = arg < 0 ? 0 : (arg > p->duration ? p->duration : arg);
			p->since = now_ms();
			queue_event(p, MEDIA_SEEK_COMPLETE, 0, 0);
		}
		break;
	case OP_SPEED:
		hold_position(p);
		p->speed = (int)arg;
		break;
	case OP_PLAYING:
		answer = p->playing;
		break;
	case OP_POSITION:
		answer = position_of(p);
		break;
	case OP_DURATION:
		answer = p->duration;
		break;
	}
	/* a change of the clock or the state: the event thread works out its wait again */
	if (op != OP_RELEASE && op < OP_PLAYING)
		pthread_cond_broadcast(&conds[p - players]);
	pthread_mutex_unlock(&lock);
	return answer;
}

/*
 * The natives MediaPlayer and SoftwarePlayer share, under each class's names. No frame is decoded,
 * so the video size is unknown; no sound is made, so volume and audio stream change nothing.
 */
#define PLAYER_NATIVES(cls) \
JNI(void, cls##_native_1init)(JNIEnv *env, jclass clazz) { bind_class(env, clazz); } \
JNI(void, cls##_native_1setup)(JNIEnv *env, jobject thiz, jobject weak_this) { player_setup(env, thiz, weak_this); } \
JNI(void, cls##_native_1finalize)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_RELEASE, 0); } \
JNI(void, cls##__1release)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_RELEASE, 0); } \
JNI(jboolean, cls##_waitEvent0)(JNIEnv *env, jobject thiz) { return player_wait_event(env, thiz); } \
JNI(void, cls##__1setDataSource)(JNIEnv *env, jobject thiz, jlong size) { player_set_source(env, thiz, SOURCE_CUSTOM, NULL, size); } \
JNI(void, cls##_customReadCompete)(JNIEnv *env, jobject thiz, jbyteArray output UNUSED, jint read) { player_do(env, thiz, OP_READ_DONE, read); } \
JNI(void, cls##_customSeekCompete)(JNIEnv *env, jobject thiz, jlong result) { player_do(env, thiz, OP_SEEK_DONE, result); } \
JNI(void, cls##_prepareAsync)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_PREPARE, 0); } \
JNI(void, cls##__1start)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_START, 0); } \
JNI(void, cls##__1pause)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_PAUSE, 0); } \
JNI(void, cls##__1stop)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_STOP, 0); } \
JNI(void, cls##__1reset)(JNIEnv *env, jobject thiz) { player_do(env, thiz, OP_RESET, 0); } \
JNI(void, cls##_seekTo)(JNIEnv *env, jobject thiz, jint msec) { player_do(env, thiz, OP_SEEK, msec); } \
JNI(void, cls##_setSpeed)(JNIEnv *env, jobject thiz, jint speed) { player_do(env, thiz, OP_SPEED, speed); } \
JNI(jboolean, cls##_isPlaying)(JNIEnv *env, jobject thiz) { return player_do(env, thiz, OP_PLAYING, 0) ? JNI_TRUE : JNI_FALSE; } \
JNI(jint, cls##_getCurrentPosition)(JNIEnv *env, jobject thiz) { return (jint)player_do(env, thiz, OP_POSITION, 0); } \
JNI(jint, cls##_getDuration)(JNIEnv *env, jobject thiz) { return (jint)player_do(env, thiz, OP_DURATION, 0); } \
JNI(jint, cls##_getVideoWidth)(JNIEnv *env UNUSED, jobject thiz UNUSED) { return 0; } \
JNI(jint, cls##_getVideoHeight)(JNIEnv *env UNUSED, jobject thiz UNUSED) { return 0; } \
JNI(void, cls##_setVolumeBooster)(JNIEnv *env UNUSED, jobject thiz UNUSED, jfloat scale UNUSED) { } \
JNI(void, cls##_setAudioStreamType)(JNIEnv *env UNUSED, jobject thiz UNUSED, jint type UNUSED) { }

/* A native with an int argument that changes nothing here (a track or stream chosen, a position, a colour). */
#define NO_EFFECT(name) JNI(void, name)(JNIEnv *env UNUSED, jobject thiz UNUSED, jint index UNUSED) { }

#endif

#ifdef LIB_FFMPEG_DICE

PLAYER_NATIVES(MediaPlayer)
NO_EFFECT(MediaPlayer__1setAudioTrack)
NO_EFFECT(MediaPlayer__1setSubtitleIndex)

JNI(void, MediaPlayer_setDataSource__Ljava_lang_String_2)(JNIEnv *env, jobject thiz, jstring path)
{
	player_set_source(env, thiz, SOURCE_PATH, path, 0);
}

JNI(void, MediaPlayer_setDataSource__Ljava_lang_String_2Ljava_util_Map_2)(JNIEnv *env, jobject thiz, jstring path, jobject headers UNUSED)
{
	player_set_source(env, thiz, SOURCE_PATH, path, 0);
}

/* The descriptor's range: at most `length` bytes from `offset`, as far as the file goes. */
JNI(void, MediaPlayer_setDataSource__Ljava_io_FileDescriptor_2JJ)(JNIEnv *env, jobject thiz, jobject descriptor, jlong offset, jlong length)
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
	player_set_source(env, thiz, SOURCE_LENGTH, NULL, length < left ? length : left);
}

/* Nothing is drawn, so the surface is not kept. */
JNI(void, MediaPlayer__1setVideoSurface__Landroid_view_Surface_2)(JNIEnv *env UNUSED, jobject thiz UNUSED, jobject surface UNUSED)
{
}

JNI(void, MediaPlayer_setUseModifyExtractor)(JNIEnv *env UNUSED, jobject thiz UNUSED)
{
}

#endif

#ifdef LIB_DICE_SOFTWARE

PLAYER_NATIVES(SoftwarePlayer)
NO_EFFECT(SoftwarePlayer_setAudioTrack)
NO_EFFECT(SoftwarePlayer_setSubtitleIndex)

JNI(void, SoftwarePlayer_setDataSource)(JNIEnv *env, jobject thiz, jstring path)
{
	player_set_source(env, thiz, SOURCE_PATH, path, 0);
}

/* The release of a retriever or subtitle reader: its slot is free again. */
static void slot_free(JNIEnv *env, jobject thiz, jfieldID field, int used[])
{
	int i;
	pthread_mutex_lock(&lock);
	i = slot_of(env, thiz, field);
	if (i >= 0) {
		used[i] = 0;
		(*env)->SetIntField(env, thiz, field, 0);
	}
	pthread_mutex_unlock(&lock);
}

/*
 * MediaMetadataRetriever: the source's length in bytes, -1 before a source is set. Nothing is
 * decoded, so it knows the duration (by the byte rate), no audio or subtitle track, codec id 0
 * (none), no display size and no frame.
 */
static long long retrievers[MAX_HANDLES];
static int retriever_used[MAX_HANDLES];
static jfieldID retriever_context;

JNI(void, MediaMetadataRetriever_native_1init)(JNIEnv *env, jclass clazz, jint sdk UNUSED)
{
	retriever_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
}

JNI(void, MediaMetadataRetriever_native_1setup)(JNIEnv *env, jobject thiz)
{
	int i;
	pthread_mutex_lock(&lock);
	i = slot_take(env, thiz, retriever_context, retriever_used);
	if (i >= 0)
		retrievers[i] = -1;
	pthread_mutex_unlock(&lock);
	if (i < 0)
		throw_new(env, "java/lang/IllegalStateException", "too many retrievers");
}

JNI(void, MediaMetadataRetriever_release)(JNIEnv *env, jobject thiz)
{
	slot_free(env, thiz, retriever_context, retriever_used);
}

JNI(void, MediaMetadataRetriever_native_1finalize)(JNIEnv *env, jobject thiz)
{
	slot_free(env, thiz, retriever_context, retriever_used);
}

JNI(void, MediaMetadataRetriever_setDataSource)(JNIEnv *env, jobject thiz, jstring path)
{
	int i;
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
	i = slot_of(env, thiz, retriever_context);
	if (i >= 0)
		retrievers[i] = length;
	pthread_mutex_unlock(&lock);
}

JNI(jstring, MediaMetadataRetriever_extractMetadata)(JNIEnv *env, jobject thiz, jint key)
{
	int i;
	long long length = -1;
	char text[32];
	pthread_mutex_lock(&lock);
	i = slot_of(env, thiz, retriever_context);
	if (i >= 0)
		length = retrievers[i];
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

JNI(jobject, MediaMetadataRetriever__1getFrameAtTime)(JNIEnv *env UNUSED, jobject thiz UNUSED, jlong time_us UNUSED)
{
	return NULL;
}

JNI(jobject, MediaMetadataRetriever_getTrackInfo)(JNIEnv *env, jobject thiz UNUSED)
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
	int count;
	char ids[MAX_VOB_TRACKS][16];
};

static struct vobsub vobsubs[MAX_HANDLES];
static int vobsub_used[MAX_HANDLES];
static jfieldID vobsub_context;

JNI(void, VobSubtitle_native_1init)(JNIEnv *env, jclass clazz, jint sdk UNUSED)
{
	vobsub_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
}

JNI(void, VobSubtitle_native_1setup)(JNIEnv *env, jobject thiz)
{
	int i;
	pthread_mutex_lock(&lock);
	i = slot_take(env, thiz, vobsub_context, vobsub_used);
	if (i >= 0)
		memset(&vobsubs[i], 0, sizeof(vobsubs[i]));
	pthread_mutex_unlock(&lock);
	if (i < 0)
		throw_new(env, "java/lang/IllegalStateException", "too many subtitle readers");
}

JNI(void, VobSubtitle_release)(JNIEnv *env, jobject thiz)
{
	slot_free(env, thiz, vobsub_context, vobsub_used);
}

JNI(void, VobSubtitle_native_1finalize)(JNIEnv *env, jobject thiz)
{
	slot_free(env, thiz, vobsub_context, vobsub_used);
}

/* Reads the ids from <base>.idx; 0 on success, -1 when the file cannot be read. */
JNI(jint, VobSubtitle_setDataSource)(JNIEnv *env, jobject thiz, jstring base)
{
	int i;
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
	i = slot_of(env, thiz, vobsub_context);
	if (i >= 0) {
		struct vobsub *v = &vobsubs[i];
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

JNI(jint, VobSubtitle_getTrackCount)(JNIEnv *env, jobject thiz)
{
	int i;
	jint count = 0;
	pthread_mutex_lock(&lock);
	i = slot_of(env, thiz, vobsub_context);
	if (i >= 0)
		count = vobsubs[i].count;
	pthread_mutex_unlock(&lock);
	return count;
}

JNI(jstring, VobSubtitle_getTrackID)(JNIEnv *env, jobject thiz, jint index)
{
	int i;
	char id[16] = "";
	int found = 0;
	pthread_mutex_lock(&lock);
	i = slot_of(env, thiz, vobsub_context);
	if (i >= 0 && index >= 0 && index < vobsubs[i].count) {
		strcpy(id, vobsubs[i].ids[index]);
		found = 1;
	}
	pthread_mutex_unlock(&lock);
	return found ? (*env)->NewStringUTF(env, id) : NULL;
}

/* Without decoded images, the track choice, position and colour change nothing. */
NO_EFFECT(VobSubtitle_setTrackIndex)
NO_EFFECT(VobSubtitle_seek)
NO_EFFECT(VobSubtitle_setTextColor)

JNI(jobject, VobSubtitle_getFrame)(JNIEnv *env UNUSED, jobject thiz UNUSED)
{
	return NULL;
}

#endif
