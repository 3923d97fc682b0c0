/*
 * Builds and tracks the list of playable items for one connection source, and turns list taps and
 * context-menu picks into listener requests. reload dispatches on the source type. Local folders
 * and MediaStore buckets are read at once and pushed to a freshly built adapter. Samba and Ftp
 * loads are queued as message 4 on the handler. Items are kept as MediaFileRouter objects in
 * fileItems, sorted by sortComparator, and addressed by currentIndex. Every setting lives in the
 * DICE_SETTINGS preferences, with per-source keys prefixed by rootPath. setListView must be called
 * before any load reaches refreshAdapter or setEmptyText, whose failures are otherwise swallowed
 * or only printed.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalia.mediaplayer.dice.R;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps the file list of one source: loads and sorts Local, Samba, Ftp and
 * MediaStore entries, builds the context menu and saves/restores the last
 * folder and the last played item in SharedPreferences.
 *
 */
public final class MediaFileList {

	protected Context context = null;
	/**
	 * Source URL, fixed for the object's life; it prefixes the per-source preference keys and is
	 * the upper limit for navigateUp.
	 */
	private String rootPath = null;
	private String currentPath = null;
	/**
	 * Last path segment of the folder being shown, sent to the listener on every updateDisplayName
	 * call.
	 */
	private String displayName = null;

	/**
	 * Re-read from settings in loadSettings and restorePlayback; only restorePlayback uses it, to
	 * advance after a completed item.
	 */
	private boolean playNextFile = false;
	private boolean showAudioFile = false;
	boolean showThumbnail = true;
	/**
	 * When true, the constructor reopens the folder saved for this root instead of the root
	 * itself.
	 */
	private boolean lastFolder = false;
	String lastPlayed = null;

	protected BucketPageFragment listView = null;
	private ThumbnailCache thumbnailCache = null;

	/**
	 * Raw list of MediaFileRouter items; stays null until the first load, after which the loaders
	 * clear and refill the same instance.
	 */
	ArrayList fileItems = null;
	/**
	 * Shared cursor. playItem, playNext and buildContextMenu set it; onContextItemSelected,
	 * replayCurrent and restorePlayback read it.
	 */
	int currentIndex = 0;

	private ListRowAdapter listAdapter;

	/* variables for play thread routine */
	ProgressDialog playerHolder = null;
	Thread playThread = null;
	/**
	 * Created on the first Ftp load and reused afterwards; navigateUp reports a connect error
	 * while it is still null.
	 */
	FtpConnection ftpClient = null;

	// handles the request to load a Samba or Ftp list
	Handler handler = new MessageHandler(this);

	protected ListEvents listener;
	protected ConnectionInfo source;

	// variables for save preference in menu
	int sortType;
	boolean sortAscending;
	boolean sortShowFolder;
	/**
	 * 0 lists every MediaStore bucket; a value n above 0 lists only the n-th bucket, counted from
	 * 1.
	 */
	private int bucketPosition = 0;

	private int pendingIndex = -1;
	/**
	 * Built with this instance so that it can consult the sort fields above.
	 */
	private final Comparator sortComparator = new ListItemComparator(this);
	FileSelectionListener actionListener;

	/* constructor */
	public MediaFileList(Context context, ConnectionInfo source, ThumbnailCache thumbnailCache, ListEvents listener) {
		// rootPath must be set before loadSettings, because loadSettings reads the last-played key
		// prefixed by rootPath; loadSettings then overwrites the sort defaults set here.
		actionListener = new SourceListener(this);
		this.listener = listener;
		this.thumbnailCache = thumbnailCache;
		this.context = context;
		this.source = source;
		this.sortType = 0;
		this.sortAscending = true;
		this.sortShowFolder = true;;
		this.bucketPosition = 0;
		this.rootPath = source.url;
		loadSettings();
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS",Context.MODE_PRIVATE);

		if (lastFolder) {
			// every source but MediaStore
			if (source.type != ConnectionType.MediaStore) {
				// The saved folder is removed as soon as it is read, so it is restored only once;
				// when no folder is saved, the root is used.
				currentPath = settings.getString(rootPath + "@last_folder", rootPath);
				SharedPreferences.Editor editor = settings.edit();
				editor.remove(rootPath + "@last_folder");
				editor.commit();
				updateDisplayName(currentPath);
			} else { // MediaStore
				updateDisplayName(rootPath);
			}
		} else {
			updateDisplayName(rootPath);
		}
		// thumbnails only for Local and MediaStore
		switch (source.type) {
		case Local:
		case MediaStore:
			break;
		// Remote sources never show thumbnails, which matches the rule loadSettings applies each
		// time it runs.
		default:
			showThumbnail = false;
			break;
		}
	}

	// used by MessageHandler
	static void showEmptyText(MediaFileList list, String text) {
		// Static bridge that lets MessageHandler reach the private setEmptyText.
		list.setEmptyText(text);
	}

	// add files from MediaStore bucket
	private void addFiles(File file) {
		// Adds only the media files of one bucket directory, never subfolders; an unreadable
		// directory, where listFiles returns null, adds nothing.
		File[] tempFiles = file.listFiles();
		int length = tempFiles == null ? 0 : tempFiles.length;
		for (int i = 0; i < length; i++) {
			String fileName = tempFiles[i].getName();
			if (MediaHelper.isMediaFile(context, fileName, showAudioFile)) {

				MediaFileRouter temp = new MediaFileRouter(tempFiles[i].getPath(), context);
				fileItems.add(temp);
			}
		}
	}

	/**
	 * Strips the extension and looks for a sibling entry with the same base and a .smi, .srt, .ass
	 * or .SMI extension. For example, movie.avi matches movie.srt. Samba entries are compared by
	 * full path and Ftp entries by name, so callers pass the matching form. For other source types
	 * the compared value stays empty and never matches, and any exception yields false.
	 */
	private boolean hasSubtitleFor(Object[] list, String fileName) {
		try {
			int pos = fileName.lastIndexOf('.');
			if (pos == -1) {
				return false;
			}
			String name = fileName.substring(0, pos);
			for (int i = 0; i < list.length; i++) {
				String item = "";
				if (source.type == ConnectionType.Samba) {
					SmbFile smbitem = ((SmbFile[]) list)[i];
					item = smbitem.getPath();
				} else if (source.type == ConnectionType.Ftp) {
					FTPFile ftpitem = ((FTPFile[]) list)[i];
					item = ftpitem.getName();
				}

				if (item.equals(name + ".smi")) {
					return true;
				} else if (item.equals(name + ".srt")) {
					return true;
				} else if (item.equals(name + ".ass")) {
					return true;
				} else if (item.equals(name + ".SMI")) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Indexes outside the list are ignored. Otherwise the item's state is loaded, the adapter is
	 * rebuilt, and the row is selected.
	 */
	private synchronized void scrollToItem(int pos) {
		try {
			if ((pos < 0) || (pos >= fileItems.size())) {
				return;
			}
			MediaFileRouter item = (MediaFileRouter)fileItems.get(pos);
			item.loadState();
			refreshAdapter();
			listView.getListView().setSelection(pos);
		} catch (Exception e) {

		}
	}

	/**
	 * A file is played from time 0 through playNext. A folder instead becomes currentPath and
	 * triggers a full reload.
	 */
	private void playItem(int index) {
		try {
			currentIndex = index;
			MediaFileRouter item = (MediaFileRouter)fileItems.get(index);
			if ((item == null) || !item.isDirectory()) {
				item.setStartTime(0, true);
				playNext(index);
			} else {
				currentPath = item.getFullPath();
				updateDisplayName(currentPath);
				notifyFolderChanged();
				reload();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Expects the list's empty view to be a TextView; exceptions are swallowed, for example when
	 * no list view is set yet.
	 */
	private void setEmptyText(String text) {
		try {
			ListView lv = listView.getListView();
			TextView textView = (TextView) lv.getEmptyView();
			textView.setGravity(Gravity.CENTER);
			textView.setText(text);
			lv.setEmptyView(textView);
		} catch (Exception e) {

		}
	}

	/**
	 * Clamps the index into range: negative becomes 0 and too large becomes the last item, so with
	 * 5 items, 9 plays index 4. When that slot is a folder, the next item is tried, and if it is
	 * also a folder nothing plays.
	 */
	private void playNext(int nPosition) {

		try {
			int nPos = (nPosition >= 0) ? nPosition : 0;

			if (fileItems != null) {
				if (fileItems.size() <= nPos) {
					nPos = fileItems.size() - 1;
				}

				MediaFileRouter item = (MediaFileRouter)fileItems.get(nPos);
				if ((item != null) && item.isDirectory()) {
					item = (MediaFileRouter)fileItems.get(++nPos);
					if (item.isDirectory()) {
						return;
					}
				}
				currentIndex = nPos;

				// Thumbnail work is stopped before playback is handed to the listener.
				if (thumbnailCache != null) {
					thumbnailCache.stop();
				}

				String path = item.getFullPath();
				final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The path and index are stored under rootPath keys; restorePlayback later reads
				// the index back from the @currentPos key.
				lastPlayed = path;
				editor.putString(rootPath + "@last_played", lastPlayed);
				editor.putInt(rootPath + "@currentPos", currentIndex);
				editor.commit();
				listener.onPlayRequested(item.getFullPath());
			}
		} catch (Exception e) {

		}
	}

	// used by MessageHandler
	static void clearPlayThread(MediaFileList list) {
		list.playThread = null;
	}

	// replaces a running play thread with a new one
	static void startPlayThread(MediaFileList list) {
		// Interrupts and drops any previous thread first, so only the newest ConnectRunnable stays
		// referenced.
		if (list.playThread != null) {
			list.playThread.interrupt();
			list.playThread = null;
		}
		list.playThread = new Thread(new ConnectRunnable(list));
		list.playThread.start();
	}

	/**
	 * Called again by reload and refreshOnResume, so preference changes take effect on the next
	 * load.
	 */
	private void loadSettings() {
		final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS",Context.MODE_PRIVATE);
		showAudioFile = settings.getBoolean("showAudioFile", false);
		// thumbnails only for Local and MediaStore, as the constructor sets
		showThumbnail = settings.getBoolean("thumbnail", true)
				&& (source.type == ConnectionType.Local || source.type == ConnectionType.MediaStore);
		playNextFile= settings.getBoolean("playnextfile", false);
		lastFolder = settings.getBoolean("lastfolder", true);
		lastPlayed = settings.getString(rootPath + "@last_played", "");

		sortType = settings.getInt("Sort_Type", 0);
		sortAscending = settings.getBoolean("Sort_Order", true);
		sortShowFolder = settings.getBoolean("Sort_ShowFolder", true);
		bucketPosition = settings.getInt("BUCKET_POSITION", 0);
	}

	/**
	 * Media files are always listed. Folders are listed only when sortShowFolder is set, the
	 * folder is not hidden, and it reports itself as a media folder. Clearing keeps the list
	 * instance that the current adapter was given.
	 */
	private synchronized void loadLocalFiles() {
		File currentFolder = new File(currentPath);
		if (fileItems == null) {
			fileItems = new ArrayList();
		} else {
			fileItems.clear();
		}
		File[] tempFiles = currentFolder.listFiles();

		int length = tempFiles == null ? 0 : tempFiles.length;
		for (int i = 0; i < length; i++) {
			String fileName = tempFiles[i].getName();
			if (MediaHelper.isMediaFile(context, fileName, showAudioFile)) {
				MediaFileRouter temp = new MediaFileRouter(tempFiles[i].getPath(), context);
				fileItems.add(temp);
			} else if (sortShowFolder){
				if (tempFiles[i].isDirectory() && !tempFiles[i].isHidden()) {
					MediaFileRouter temp = new MediaFileRouter(tempFiles[i].getPath(), context);
					if(temp != null && temp.isMediaFolder())
						fileItems.add(temp);
				}
			}
		}
		Collections.sort(fileItems, sortComparator);
		setEmptyText(context.getString(R.string.popup_error_no_mediafile));
	}

	/**
	 * Credentials are stored and the share is listed before fileItems is cleared, so a listing
	 * that throws leaves the previous items in place. The exception reaches the caller.
	 */
	final synchronized void loadSambaFiles() throws SmbException, MalformedURLException {
		MediaHelper.saveSmbCredentials(context, source.userId, source.password);
		SmbFile currentFolder = MediaHelper.createSmbFile(context, currentPath);
		SmbFile[] tempFiles = currentFolder.listFiles();

		if (fileItems == null) {
			fileItems = new ArrayList();
		} else {
			fileItems.clear();
		}

		int nSize = tempFiles == null ? 0 : tempFiles.length;
		for (int i = 0; i < nSize; i++) {
			String fileName = tempFiles[i].getName();
			if (MediaHelper.isMediaFile(context, fileName, showAudioFile)) {
				MediaFileRouter temp = new MediaFileRouter(tempFiles[i], context);
				// Each media file rescans the whole listing for a subtitle, so the cost grows with
				// the square of the entry count.
				temp.setHasSubtitle(hasSubtitleFor(tempFiles,tempFiles[i].getPath()));
				fileItems.add(temp);
			} else if (sortShowFolder) {
				if (tempFiles[i].isDirectory() && !tempFiles[i].isHidden()) {
					MediaFileRouter temp = new MediaFileRouter(tempFiles[i], context);
					if(temp != null && temp.isMediaFolder())
						fileItems.add(temp);
				}
			}
		}
		Collections.sort(fileItems, sortComparator);
	}

	/**
	 * Connects on every call and lists before clearing, so an IOException leaves the old items. A
	 * non-numeric port makes Integer.parseInt throw NumberFormatException.
	 */
	final synchronized void loadFtpFiles() throws IOException {
		if (ftpClient == null) {
			ftpClient = new FtpConnection(context, source.userId, source.password, source.charset, Integer.parseInt(source.port), source.activeMode);
			ftpClient.setHost(source.url);
		}
		ftpClient.connect();
		String relativePath = currentPath.replace(source.url, "");
		ftpClient.changeDirectory(relativePath == null || relativePath.length() <= 0 ? "/" : relativePath);
		FTPFile[] tempFiles = ftpClient.listFiles();
		if (fileItems == null) {
			fileItems = new ArrayList();
		} else {
			fileItems.clear();
		}

		int nSize = tempFiles == null ? 0 : tempFiles.length;
		for (int i = 0; i < nSize; i++) {
			String fileName = tempFiles[i].getName();
			if (MediaHelper.isMediaFile(context, fileName, showAudioFile)) {
				MediaFileRouter temp = new MediaFileRouter(currentPath, tempFiles[i], context);
				temp.setHasSubtitle(hasSubtitleFor(tempFiles, tempFiles[i].getName()));
				fileItems.add(temp);
			} else if (sortShowFolder) {
				// Ftp folders are checked only with isDirectory; no hidden-file test is applied.
				if (tempFiles[i].isDirectory()) {
					MediaFileRouter temp = new MediaFileRouter(currentPath, tempFiles[i], context);
					if(temp != null && temp.isMediaFolder())
						fileItems.add(temp);
				}
			}
		}
		Collections.sort(fileItems, sortComparator);
	}

	/**
	 * A null bucket list leaves the list empty. The method returns true on every path that
	 * completes.
	 */
	private boolean loadMediaStoreBuckets() {
		if ( fileItems == null ) fileItems = new ArrayList();
		else fileItems.clear();

		MediaBucketManager bucketManager = new MediaBucketManager(context);
		ArrayList bucketList = bucketManager.loadBucketList( true );
		if ( bucketList != null ) {

			if ( bucketPosition > 0 ) {

				// With 3 buckets and a stored position of 5, this load shows bucket 1. The stored
				// value is reset to 0, so the next loadSettings lists all buckets, and the
				// listener is told the buckets changed.
				if ( bucketPosition > bucketList.size() ) {

					bucketPosition = 1;

					final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt( "BUCKET_POSITION", 0 );
					editor.commit();
					if ( listener != null ) listener.onBucketsChanged();
				}
				File fileArrayPath = new File( (String)bucketList.get( bucketPosition - 1 ) );
				addFiles( fileArrayPath );

			} else {

				for ( int bucketIndex = 0; bucketIndex < bucketList.size(); bucketIndex++ ){
					File fileArrayPath = new File( (String)bucketList.get( bucketIndex ) );
					addFiles( fileArrayPath );
				}
			}
		}

		Collections.sort( fileItems, sortComparator );
		setEmptyText( context.getString( R.string.popup_error_no_mediafile ) );
		return true;
	}

	/**
	 * Re-announces the display name and builds a new adapter on every call, choosing the row
	 * layout for API 11 to 13. Failures are only printed, for example when listView is null.
	 */
	final void refreshAdapter() {
		try {
			updateDisplayName(displayName);
			if (fileItems != null) {

				if (MediaHelper.isSdkApi11To13()) {
					listAdapter = new ListRowAdapter(this, context, R.layout.listmain_row_honeycomb, fileItems, thumbnailCache,showThumbnail);
				} else {
					listAdapter = new ListRowAdapter(this, context, R.layout.listmain_row, fileItems, thumbnailCache,showThumbnail);
				}

				listView.setListAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getRootPath() {
		return rootPath;
	}

	/**
	 * @brief play the stream for the item
	 * @param itemIndex
	 *            index of the media item to play
	 */
	public final void playItemAt(int itemIndex) {
		// Samba playback first requires Wi-Fi; without it the listener is asked to handle that and
		// nothing plays.
		if (source.type == ConnectionType.Samba) {
			if (!MediaHelper.isWifiConnected(context)) {
				if ( listener != null ) listener.onWifiRequired();
				return;
			}
		}

		playItem(itemIndex);
	}

	/**
	 * Records the long-pressed row in currentIndex, which onContextItemSelected reads later.
	 * Folders and Custom items get no menu. Each entry uses its position as both group and item
	 * id, with labels numbered from 1. Ids 3 and 4 (delete and file info) exist only for Local and
	 * MediaStore sources.
	 */
	public final void buildContextMenu(ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		try {
			int position = info.position;
			final MediaFileRouter selection;
			if (fileItems == null) {
				selection = null;
			} else {
				currentIndex = position;
				selection = (MediaFileRouter) fileItems.get(position);
			}
			if(selection.getSourceType() == SourceType.Custom)
				return;

			if (!selection.isDirectory()) {
				menu.setHeaderTitle(selection.getName());
				Vector itemNumber = new Vector();
				itemNumber.add(context.getString(R.string.menu_select_player));
				itemNumber.add(context.getString(R.string.menu_start_position));
				itemNumber.add(context.getString(R.string.menu_select_subtitle_path));
				if ((source != null) && ((source.type == ConnectionType.Local)
						|| (source.type == ConnectionType.MediaStore))) {
					itemNumber.add(context.getString(R.string.menu_delete_title));
					itemNumber.add(context.getString(R.string.menu_fileinfo));
				}
				for (int i = 0; i < itemNumber.size(); i++) {
					menu.add(i, i, Menu.NONE, (i + 1) + ". "
							+ itemNumber.get(i));
				}
			}
		} catch (Exception e) {
		}
	}

	public final void setListView(final BucketPageFragment v) {
		listView = v;
	}

	/**
	 * Only updates the path and the name; the caller has to reload.
	 */
	public final void changeFolder(String path) {
		currentPath = path;
		updateDisplayName(path);
	}

	/**
	 * Ids match the positions assigned in buildContextMenu. Each action works on the row at
	 * currentIndex, and the method returns true in every case.
	 */
	public final boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			/* select player */
			try {
				MediaFileRouter itemInfo = (MediaFileRouter)fileItems.get(currentIndex);
				DecoderType mediaType = MediaHelper.getFileType(context, itemInfo.getName());
				listener.onPlayerChoiceRequested(this, mediaType.getCode());
			} catch (Exception e) {

			}
		} else if (item.getItemId() == 1) {
			/* start position */
			try {
				MediaFileRouter itemInfo = (MediaFileRouter)fileItems.get(currentIndex);
				listener.onStartPositionRequested(this, itemInfo);
			} catch (Exception e) {

			}
		} else if (item.getItemId() == 2) {
			/* select subtitle path */
			try {
				String startFolder = currentPath;
				String title = "";

				// Remote paths start the browser at /sdcard. MediaStore starts at the file's
				// directory, so /sdcard/DCIM/a.mp4 gives /sdcard/DCIM. Local sources start at
				// currentPath.
				if (MediaHelper.isRemoteUri(startFolder)) {
					startFolder = "/sdcard";
				} else if (source.type == ConnectionType.MediaStore) {
					try {
						MediaFileRouter mediaItem = (MediaFileRouter)fileItems
								.get(currentIndex);
						String filePath = mediaItem
								.getFullPath();
						int index = filePath.lastIndexOf("/");
						if (index >= 0) {
							startFolder = filePath.substring(0, index);
						} else {
							startFolder = "/";
						}
					} catch (Exception e) {
						startFolder = "/";
					}
				}
				title = context.getString(R.string.subtitle_title) + " @ ";
				FileBrowser.show(context,startFolder, title, FileExtensionType.FileExtensionType_Subtitle, actionListener);
			} catch (Exception e) {
			}
		} else if (item.getItemId() == 3) {
			/* delete item */
			try {
				MediaFileRouter itemInfo = (MediaFileRouter)fileItems.get(currentIndex);
				listener.onDeleteRequested(this, itemInfo);
			} catch (Exception e) {

			}
		} else if (item.getItemId() == 4) {
			/* file information */
			try {
				MediaFileRouter itemInfo = (MediaFileRouter)fileItems.get(currentIndex);
				listener.onFileInfoRequested(itemInfo);
			} catch (Exception e) {

			}
		}
		return true;
	}

	public final String getCurrentPath() {
		return (currentPath);
	}

	public final void updateDisplayName(final String path) {
		String absolutePath = path;
		if ((absolutePath.lastIndexOf('/') >= 0) && (!absolutePath.endsWith("/"))) {
			absolutePath = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
		}

		displayName = "";

		switch( source.type ) {
		case Local:
			displayName = absolutePath;
			break;
		case Samba:
			displayName = absolutePath;
			break;
		case Ftp:
			displayName = absolutePath;
			break;
		case MediaStore:
			displayName = absolutePath;
			break;
		case UnKnown:
		default:
			break;
		}
		if ( listener != null ) listener.onStatusChanged( displayName );
	}

	/**
	 * Like changeFolder, this does not reload.
	 */
	public final void resetToRoot() {
		currentPath = rootPath;
		updateDisplayName(rootPath);
	}

	/**
	 * A null currentPath falls back to the root. For Samba and Ftp, any queued message 4 is
	 * removed before the new one is sent, so at most one remote load waits. The method returns
	 * before refreshAdapter, leaving the refresh to that path.
	 */
	public final void reload() {
		loadSettings();
		if ( currentPath == null ) currentPath = rootPath;
		if ( currentPath != null ) {
			switch( source.type ) {
			case Local:
				loadLocalFiles();
				break;
			case Samba:
			case Ftp:{
				// Samba and Ftp lists are loaded through the handler
				Message message = handler.obtainMessage(4);
				handler.removeMessages(4);
				handler.sendMessage(message);
				}
				return;
			case MediaStore:
				loadMediaStoreBuckets();
				break;
			case UnKnown:
			case Http:
			default:
				break;
			}
		}
		refreshAdapter();
	}

	/**
	 * The saved index and the one-shot flags are read, then the flags are removed so they act only
	 * once. An error flag suppresses every automatic play.
	 */
	public final void restorePlayback() {
		boolean onCompletion = false;
		int nIndex = currentIndex;

		boolean prevPlay = false;
		boolean nextPlay = false;
		boolean onError = false;

		final SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS",Context.MODE_PRIVATE);
		nIndex = settings.getInt(rootPath + "@currentPos", currentIndex);
		prevPlay = settings.getBoolean("prevPlay", false);
		nextPlay = settings.getBoolean("nextPlay", false);
		onCompletion = settings.getBoolean("onCompletion", false);
		onError = settings.getBoolean("onError", false);
		playNextFile= settings.getBoolean("playnextfile", false);

		SharedPreferences.Editor editor = settings.edit();
		editor.remove("onCompletion");
		editor.remove("prevPlay");
		editor.remove("nextPlay");
		editor.remove("onError");
		editor.commit();

		if ((fileItems != null) && (listView != null)) {
			scrollToItem(nIndex);
		}

		if (!onError) {
			if (prevPlay == true) {
				if (nIndex == 0) {
					Toast.makeText(context, R.string.previousfile_not_found,
							Toast.LENGTH_SHORT).show();
				} else {
					playNext(nIndex - 1);
				}
			} else if (nextPlay == true) {
				// With 5 items and nIndex 4, 5 <= 5 holds, so a toast is shown instead of playing.
				if ((null != fileItems) && (fileItems.size() <= nIndex + 1)) {
					Toast.makeText(context, R.string.nextfile_not_found,
							Toast.LENGTH_SHORT).show();
				} else {
					playNext(nIndex + 1);
				}
			} else {
				// After the last item nothing more plays.
				if ((onCompletion == true) && (playNextFile == true)
						&& (null != fileItems) && (fileItems.size() > nIndex + 1)) {
					playNext(nIndex + 1);
				}
			}
		}
	}

	public final void replayCurrent() {
		playItem(currentIndex);
	}

	/**
	 * Returns true when already at the top, so there is nowhere to go up to, and false when a
	 * parent was loaded or an error was reported. A path outside the root returns false and
	 * changes nothing.
	 */
	public final boolean navigateUp() {
		if (currentPath == null) {
			return true;
		}
		if (currentPath.equals(rootPath) || currentPath.equals(rootPath + "/")) {
			return true;
		}
		if (!currentPath.startsWith(rootPath)) {
			return false;
		}

		String parentPath = null;
		switch( source.type ) {
		case Local:
			if ( parentPath == null ) {
				parentPath = (new File(currentPath)).getParent();
			}
			break;
		case Samba:
			if ( parentPath == null ) {
				try {
					parentPath = MediaHelper.createSmbFile(context, currentPath).getParent();
				} catch (MalformedURLException me) {
					// malformed URL Exception, send message load default folder
					if ( listener != null ) listener.onConnectError();
					return false;
				}
			}
			break;
		case Ftp:
			if ( parentPath == null ) {
				if ( ftpClient == null ) {
					if ( listener != null ) listener.onConnectError();
					return false;
				}
				try {
					// The Ftp parent comes from the server's working directory rather than from
					// currentPath, so it relies on the directory set by the last loadFtpFiles.
					// When the server cannot go up, this is treated as the top.
					if ( ftpClient.goToParentDirectory() ) {
						parentPath = ftpClient.getWorkingDirectory();
						parentPath = source.url + (parentPath.equals("/") ? "" : parentPath);
					} else {
						return true;	// top directory
					}
				} catch (IOException ie) {
					if ( listener != null ) listener.onConnectError();
					return false;
				}
			}
			break;
		case NetWork:
		case MediaStore:
			return true;
		case Http:
		default:
			if ( parentPath == null ) {
				parentPath = "";
			}
			break;
		}
		// The parent becomes the current folder, and the listener is notified before the new
		// folder loads.
		if ( parentPath != null ) {
			currentPath = parentPath;
			updateDisplayName(currentPath);
			notifyFolderChanged();
			reload();
		}
		return false;
	}

	public final void notifyFolderChanged() {
		if ( listener != null ) listener.onDirectoryChanged();
	}

	public final void notifyPlayStateChanged() {
		if ( listener != null ) listener.onRefreshComplete();
	}

	public final boolean isMediaStore() {
		return (source.type == ConnectionType.MediaStore);
	}
	/**
	 * Only Local and MediaStore are reloaded here, and the existing adapter is notified rather
	 * than rebuilt. Remote sources are left unchanged.
	 */
	public final void refreshOnResume() {
		loadSettings();
		switch( source.type ) {
		case Local:
			loadLocalFiles();
			if ( listAdapter != null ) listAdapter.notifyDataSetChanged();
			break;
		case MediaStore:
			loadMediaStoreBuckets();
			if ( listAdapter != null ) listAdapter.notifyDataSetChanged();
			break;
		case UnKnown:
		case Samba:
		case Ftp:
		case Http:
		default:
			break;
		}
	}
}
