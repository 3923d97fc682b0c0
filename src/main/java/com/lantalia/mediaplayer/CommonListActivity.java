/*
 * Hosts the media browser. It reads sort, folder and source settings from the "DICE_SETTINGS"
 * preferences and builds one MediaFileList per local storage connection, or a single MediaStore or
 * network entry, shown as pages of a ViewPager. onCreate calls initialize directly. When
 * isUpgradeNeeded reports an older stored version, onCreate instead shows a progress dialog and
 * starts RefreshMessageRunnable. The static fields pList, pLast, m_selected_item and
 * m_select_network are shared with the listener, runnable and handler classes through the static
 * helpers, and getEntry prefers pLast over pList. onActivityResult rebuilds entries and the pager
 * when the folder-path or settings screen returns.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CommonListActivity extends SherlockFragmentActivity {
	/**
	 * Page index of the current entry, kept in the "listview_currentindex" preference; loadEntries
	 * resets it to 0 when it is not below m_select_maxcount.
	 */
	static int m_selected_item = 0;
	/**
	 * Shared by every instance: initialize creates it once and only re-enables it on later calls.
	 */
	static private ThumbnailCache m_folder_scan_engine = null;
	/**
	 * Page count: the number of Local connections, or 1 for the MediaStore entry or a single
	 * network entry.
	 */
	static int m_select_maxcount = 0;
	static int m_select_network = -1;
	/**
	 * Snapshot of the connection store that onActivityResult compares with a fresh store to detect
	 * changed local paths.
	 */
	static private ConnectionStore pClass = null;
	static Vector<MediaFileList> pList = null;
	/**
	 * When non-null, getEntry returns this entry for any index, so pages in pList are bypassed.
	 */
	static MediaFileList pLast = null;
	/**
	 * Set in onCreate to whether the SDK is at least 14; it chooses the action bar and bucket
	 * listener variants.
	 */
	private static boolean isHoneycomb = false;

	// sort type variables
	boolean sort_ascend;
	boolean sort_showfolder;
	private ViewPager mPager;
	private boolean useMediaStore;
	int sort_type;
	private BucketPageChangeListener mPageChangeListener;
	boolean uselast = false;
	DecoderType chosenDecoder = DecoderType.UNKNOWN;
	long seek_position = -1L;
	long defaultDuration = 600L;
	String subtitlePath = null;
	TextView startTimeView = null;
	Context hostContext = null;
	Activity hostActivity = null;
	ActionBarCompat actionBar = null;
	ProgressDialog m_pd = null;
	MediaBucketManager bucket = null;
	Thread m_scanThread = null;
	private int savedIndex = -1;
	boolean initialized = false;
	boolean m_first_for_onStart = false;
	private Locale appLocale = null;
	com.android.vending.billing.l adu = null;
	Handler handler = new CommonListHandler(this);
	/**
	 * Passed to each MediaFileList that this class creates.
	 */
	private ListEvents _OnselectListener = new CommonListDialogHandler(this);

	// helpers used by the listener, runnable and handler classes
	static long parseDuration(String str_duration) {
		return GetDurationFromString(str_duration);
	}

	static MediaFileList entryAt(int index) {
		return getEntry(index);
	}

	/**
	 * Hours are not capped, so 3725 gives "01:02:05" and 360000 gives "100:00:00"; zero or
	 * negative input gives "00:00:00".
	 */
	static String formatDuration(long seconds) {
		String text;
		if (seconds <= 0L) {
			text = "00:00:00";
		} else {
			long hours = seconds / 60L / 60L;
			long minutes = seconds / 60L - hours * 60L;
			long secs = seconds % 60L;
			text = (hours < 10L ? "0" + hours : "" + hours) + ":" + (minutes < 10L ? "0" + minutes : "" + minutes) + ":"
					+ (secs < 10L ? "0" + secs : "" + secs);
		}
		return text;
	}

	/**
	 * Any exception, for example from an empty pList, is swallowed so the menu action does
	 * nothing.
	 */
	public static void reloadCurrent() {
		try {
			getEntry(m_selected_item).reload();
		} catch (Exception ex) { }
	}

	/**
	 * Request code 0 routes the result to the first case of onActivityResult; the network index is
	 * sent only while a single network entry is active.
	 */
	private void startMediaPathActivity(int selected_index, String selected_path) {
		Intent intent = new Intent(this, MediaPathActivity.class);
		intent.putExtra("SELECTED_MODIFY_INDEX",
				selected_index);
		intent.putExtra("SELECTED_PATH",
				selected_path);
		if(pLast !=null){
			intent.putExtra("SELECTED_INDEX", m_select_network);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * Clears and rebuilds the menu on each call. Each item is appended at position menu.size(), so
	 * getItem(menu.size() - 1) always addresses the item just added. An exception keeps only the
	 * items added before it.
	 */
	private void buildOptionsMenu(Menu menu){
		try{
			menu.clear();
			menu.add(0, R.id.sortType, menu.size(), R.string.menu_sort_title);
			menu.getItem(menu.size() - 1).setIcon(
					R.drawable.ic_menu_sort_by_size);
			menu.getItem(menu.size() - 1).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, R.id.localpathmanage, menu.size(),
					R.string.media_folder_title);
			menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_home);
			menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			getEntry(mPager.getCurrentItem());
			menu.add(0, R.id.reload, menu.size(), R.string.reload_menu_title);
			menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_refresh);
			menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, R.id.settings, menu.size(),
					R.string.settings_menu_title);
			menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_preferences);
			menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, R.id.ProductInfo, menu.size(), R.string.info_menu_title);
			menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_info_details);
			menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(0, R.id.exit, menu.size(), R.string.exit_menu_title);
			menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_exit);
			menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		} catch (Exception ex) { 
		}
	}

	static void reloadMediaStoreBuckets(CommonListActivity activity) {
		activity.reloadBuckets(true);
	}

	static void openMediaPath(CommonListActivity activity, int selected_index, String selected_path) {
		activity.startMediaPathActivity(selected_index, selected_path);
	}

	private void checkExit(MediaFileList ps) {
		String localpathKey = ps.getRootPath();
		String localPathAt = ps.getCurrentPath();
		SharedPreferences settings = getSharedPreferences(
				"DICE_SETTINGS", MODE_PRIVATE);
		if (!settings.getBoolean("checkforexit", true)) {
			if (uselast) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(localpathKey + "@last_folder",
						localPathAt);
				editor.commit();
			}
			moveTaskToBack(true);
			finish();
		} else {
			Context pDialog;
			// On SDK 14 and later the activity context is used as is; older ones get a
			// Theme_Dialog wrapper so the dialog is styled.
			if (MediaHelper.isSdkAtLeast(14))
				pDialog = this.hostContext;
			else
				pDialog = new ContextThemeWrapper(this.hostContext, android.R.style.Theme_Dialog);

			AlertDialog.Builder alert = new AlertDialog.Builder(pDialog);
			alert.setTitle(R.string.popup_select_exit);

			View vv = ((LayoutInflater) pDialog
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_exit_checkbox, null);
			CheckBox cd = (CheckBox) vv.findViewById(R.id.exitcheckbox);

			cd.setText(R.string.popup_do_not_ask_again);
			cd.setChecked(false);

			alert.setPositiveButton(R.string.ok_title,
					new ExitDialogListener(this, cd, localpathKey, localPathAt));
			alert.setNegativeButton(R.string.cancel_title,
					new ExitCancelListener(this));

			alert.setView(vv);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			alert.setCancelable(false);
			alert.show();
		}
	}

	/**
	 * Walks directories up to five levels below the start folder and deletes, with its thumbnails,
	 * each ".dice_thumbnails" folder found. After the walk, it rewrites preference keys that start with
	 * "/" and carry a known suffix so that their path part is canonical.
	 */
	private void removeThumbnailFolders(File folder, int level) {
		// recursive search, at most five levels deep
		if (level >= 5)
			return;

		// listFiles returns null for an unreadable folder, which is treated as empty.
		File[] files = folder.listFiles();
		int nCount = (files == null) ? 0 : files.length;

		for (int i = 0; i < nCount; i++) {
			if (files[i].isDirectory()) {
				if (files[i].getName().equalsIgnoreCase(".dice_thumbnails")) {
					// The name match ignores case, and a matched folder is deleted rather than
					// searched further.
					new MediaFileRouter(files[i].getPath(), this).delete();
				} else
					removeThumbnailFolders(files[i], level + 1);
			}
		}

		// move stored per-file keys to their canonical paths
		Map<String, ?> pTemp = getSharedPreferences("DICE_SETTINGS",
				MODE_PRIVATE).getAll();
		Set<String> pTempSet = pTemp.keySet();
		for(String pTempKey: pTempSet){
			String PostFix=null;
			pTemp.get(pTempKey);
			// The first matching suffix in this order wins; keys with none of the three are left
			// alone.
			if(pTempKey.contains("@last_played")){
				PostFix="@last_played";
			}else if(pTempKey.contains("@last_folder")){
				PostFix="@last_folder";
			}else if(pTempKey.contains("@AudioTrackIndex")){
				PostFix="@AudioTrackIndex";
			}

			if(pTempKey.startsWith("/") && PostFix!=null){
				// The suffix is cut off before the path part is made canonical and put back below.
				File strFile=new File(pTempKey.substring(0, pTempKey.indexOf(PostFix)));
				String normalizedPath;
				try {
					 normalizedPath = strFile.getCanonicalPath();
				} catch (IOException e) {
					 // If the path cannot be resolved, the path as written is used, so the key
					 // keeps its spelling.
					 normalizedPath = strFile.getPath();
				}

				SharedPreferences prefs = getSharedPreferences(
						 "DICE_SETTINGS", MODE_PRIVATE
						);
				if(PostFix!=null){
					normalizedPath+=PostFix;
					if(PostFix.equals("@AudioTrackIndex")){
						// Track indexes are stored as ints: the old key is always removed, but the
						// new key is written only for values above 0, so a zero index is dropped.
						// The continue skips the string handling below.
						int iValue = prefs.getInt(pTempKey, 0);
						SharedPreferences.Editor pEdit = prefs.edit();
						pEdit.remove(pTempKey);
						if(iValue>0)
							pEdit.putInt(normalizedPath, iValue);//save new
						pEdit.commit();
						continue;
					}
				}
				// A value already stored under the canonical key wins over the old key's value.
				// When both are empty, nothing is written and the old key stays.
				String pVal = prefs.getString(normalizedPath, prefs.getString(pTempKey, ""));

				if(pVal.length() > 0){
					SharedPreferences.Editor ed = prefs.edit();
					ed.remove(pTempKey);
					ed.putString(normalizedPath, pVal);	//save new
					ed.commit();
				}
			}
		}
	}

	/**
	 * Does nothing until actionBar exists. Without MediaStore, list navigation is turned off. With
	 * MediaStore, a missing bucket list starts a background scan under a progress dialog;
	 * otherwise the bucket spinner is filled and the saved "BUCKET_POSITION" is selected.
	 */
	private void reloadBuckets(boolean isMediaStore) {
		int iSelected=0;
		if(actionBar==null)return;
		if(!isMediaStore){
			actionBar.setDisplayOptions(11);
			actionBar.setNavigationMode(0);
		}else {
			actionBar.setHomeAsUpEnabled(false);
			actionBar.setDisplayOptions(1);
			actionBar.setNavigationMode(1);
			try{
				bucket= new MediaBucketManager(hostContext);
				if (bucket.loadBucketList(false) == null) {
					// Any earlier dialog is dismissed first so that only one progress dialog is
					// shown.
					if(m_pd!=null){
						m_pd.dismiss();
						m_pd=null;
					}
					m_pd = ProgressDialog.show(this, "", new ScanDialogBackKeyListener(this));
					this.m_scanThread = new Thread(new BucketScanRunnable(this));
					this.m_scanThread.start();
				}else{
					SharedPreferences iInner = getSharedPreferences("DICE_SETTINGS", MODE_PRIVATE);
					int bucketCount = bucket == null ? 0 : bucket.getBucketNames().length;
					int savedPosition = iInner.getInt("BUCKET_POSITION",0);
					// A saved position above the bucket count is reset to 0 in preferences and
					// selection stays at 0; with 3 buckets, a saved 5 becomes 0.
					if (savedPosition > bucketCount) {
						SharedPreferences.Editor editor = iInner.edit();
						editor.putInt("BUCKET_POSITION",0);
						editor.commit();
					}else
					{
						iSelected = savedPosition;
					}
					updateBucketView();
					actionBar.setSelectedNavigationItem(iSelected);
				}
			}catch(Exception ex){}
		}
	}

	/**
	 * Replaces pLast with a single entry for the connection at m_select_network, built without the
	 * thumbnail cache. It optionally opens the given folder, and a count of 1 makes the pager show
	 * one page.
	 */
	private void createEntry(String file)
	{
		if(pLast !=null) {
			pLast = null;
		}
		pClass = new ConnectionStore(this);
		ConnectionInfo info=pClass.getConnection(m_select_network);
		pLast =new MediaFileList(this,info, null,_OnselectListener);

		if( file!= null && file.length() >0 )
		 	pLast.changeFolder(file);
		pLast.reload();
		m_select_maxcount = 1;
		if (actionBar!=null)
		{
			actionBar.setDisplayOptions(11);
			actionBar.setNavigationMode(0);
		}
	}

	/**
	 * Parses "HH:MM:SS" into seconds: "01:02:05" gives 3600 + 120 + 5 = 3725. Null, "??:??:??",
	 * fewer than three parts or non-numeric fields keep the default of 600, because duration is
	 * assigned only after every part parses.
	 */
	private static long GetDurationFromString(String str_duration) {
		long duration = 600L;
		String unknown_duration = "??:??:??";

		if (str_duration != null && str_duration.length() >= 0
				&& !str_duration.equals(unknown_duration)) {
			String[] sec = str_duration.split(":");
			try {
				long dur_sec = 0L + Long.parseLong(sec[0]) * 60L * 60L + Long.parseLong(sec[1]) * 60L;
				duration = Long.parseLong(sec[2]) + dur_sec;
			} catch (Exception ex) {
			}
		}
		return duration;
	}

	/**
	 * An out-of-range index falls back to element 0. If pList is empty, that final get throws to
	 * the caller, which is why callers wrap it in try blocks.
	 */
	static MediaFileList getEntry(int index) {
		if( pLast != null)
		    return pLast;
		 try
		 {
			 return pList.get(index);
		 }catch(Exception ex){
		 }
		 return pList.get(0);
	}

	static void clearProgressDialog(CommonListActivity activity) {
		activity.m_pd = null;
	}

	static void resetNetworkIndex() {
		m_select_network = -1;
	}

	/**
	 * The order matters. actionBar is created first because reloadBuckets returns early without
	 * it, and pLast is cleared so getEntry reads pList. Entries are loaded before the pager is
	 * looked up and given its adapter.
	 */
	final void initialize() {
		actionBar = new ActionBarCompat(isHoneycomb , this);
		// (there is only one instance of folder scan engine)
		if (m_folder_scan_engine == null) {
 			m_folder_scan_engine = new ThumbnailCache(this);
		}
		else
		{
			m_folder_scan_engine.enable();
		}
		hostContext = this;
		hostActivity =this;
		pLast  =null;
		pClass = new ConnectionStore(this);

		////read preferences
		SharedPreferences prefs = getSharedPreferences(
				"DICE_SETTINGS", MODE_PRIVATE);

		uselast = prefs.getBoolean("lastfolder", true);
 		// All sort and source settings are read before loadEntries, which branches on
 		// useMediaStore.
 		m_selected_item = prefs.getInt("listview_currentindex", 0);
		sort_type = prefs.getInt("Sort_Type", 0);
		sort_ascend = prefs.getBoolean("Sort_Order", true);
		sort_showfolder = prefs.getBoolean("Sort_ShowFolder", true);
		useMediaStore = prefs.getBoolean("useMediaStore", false);

		pList = new Vector<MediaFileList>();
		loadEntries();
		reloadBuckets(useMediaStore);

		 mPager = (ViewPager) findViewById(R.id.pager);
		 // A network index (a store position, 0 or more) opens a single entry. The value -1 means
		 // no network selection.
		 if( m_select_network >= 0 )createEntry(null);
		 setupPager();
	    invalidateOptionsMenu();
	}

	static void markInitialized(CommonListActivity activity) {
		activity.initialized = true;
	}

	/**
	 * A new adapter is set on each call, so pages are rebuilt from the current pList or pLast; the
	 * page-change listener is created once and reused.
	 */
	private void setupPager()  
	{
		mPager.setAdapter(new BucketPagerAdapter(this, getSupportFragmentManager(),this));
		if(mPageChangeListener ==null)
			mPageChangeListener = new BucketPageChangeListener(this);
		mPager.setOnPageChangeListener(mPageChangeListener);
	}

	/**
	 * On first run, an empty connection store is seeded with one Local connection per external
	 * storage directory.
	 */
	private void loadEntries() {
		pList.clear();
		pClass = new  ConnectionStore(this);

		if(pClass.count() == 0){
			Vector<String> pPaths= MediaHelper.findExternalStorageDirs();
			if(pPaths !=null){
				for(int i=0;i<pPaths.size();i++){ 
					pClass.addConnection(new ConnectionInfo(ConnectionType.Local,pPaths.get(i)));
				}
			}
		}

		if(useMediaStore == false){
			// Only the first m_select_maxcount store positions are examined, and of those only
			// Local connections become pages.
			m_select_maxcount = pClass.countOfType(ConnectionType.Local);
			// With 2 local connections, a saved index of 3 is clamped to 0.
			if (m_selected_item >= m_select_maxcount)
				m_selected_item = 0;
			for (int i = 0; i < m_select_maxcount; i++) {
				if(pClass.getConnection(i).type == ConnectionType.Local )
				{
				  MediaFileList pInner = new MediaFileList(this,pClass.getConnection(i), m_folder_scan_engine, _OnselectListener);
				  pList.add(pInner);
				}
			}
		}else{
			pList.add(new MediaFileList(this,new ConnectionInfo(ConnectionType.MediaStore), m_folder_scan_engine, _OnselectListener));
			m_select_maxcount = 1;
		}
	}

	/**
	 * Runs from onStart. It re-applies the English locale, then restores playback either for the
	 * single entry or for the saved page, which it also selects in the pager. Exceptions are
	 * swallowed.
	 */
	final void resumeEntry() {
		try{	
			SharedPreferences iInner = getSharedPreferences(
					"DICE_SETTINGS", MODE_PRIVATE);
			appLocale=MediaHelper.forceEnglishLocale(this, getBaseContext().getResources(),"en");
			if(pLast!=null)
			{ 
				 pLast.restorePlayback();
			 }
			else
			{
				m_selected_item = iInner.getInt("listview_currentindex", 0);
				mPager.setCurrentItem(m_selected_item);
				MediaFileList  pCheck = getEntry(m_selected_item);
				if(pCheck !=null)
				  pCheck.restorePlayback();
			}	
		}catch(Exception e){
		}
	}

	static void resetStartFlag(CommonListActivity activity) {
		activity.m_first_for_onStart = false;
	}

	/**
	 * Fills the action bar spinner with bucket names and file counts, using the bucket listener
	 * variant that matches isHoneycomb.
	 */
	final void updateBucketView() {
		if( bucket ==null )return;
		if(bucket.getBucketNames()==null)return;
	    if(actionBar ==null) return;
		BucketListAdapter spinnerAdapter = new BucketListAdapter(this,
				hostContext, bucket.getBucketNames(),bucket.getBucketFileCounts());
		if (isHoneycomb )
		{		
			actionBar.setListNavigation(spinnerAdapter,
				new BucketNavigationListener(this));
		}
		else
		{
			actionBar.setListNavigation(spinnerAdapter,
					new  SherlockBucketNavigationListener(this));
		}
	}

	/**
	 * Dismisses any open progress dialog and interrupts any running scan thread before starting a
	 * fresh ScanRunnable. The interrupt only requests a stop, so the old thread may still be
	 * running briefly.
	 */
	private void startScan() {
		if (m_pd != null) {
			m_pd.dismiss();
			m_pd = null;
		}

		m_pd = ProgressDialog.show(this, "", new ScanDialogBackKeyListenerCompat(this));
		if (m_scanThread != null) {
			m_scanThread.interrupt();
			m_scanThread = null;
		}

		m_scanThread = new Thread(new ScanRunnable(this));
		m_scanThread.start();
	}

	/**
	 * A missing "FileExtension_wmv" key (read as -1) marks settings without saved extension types;
	 * they are saved now, and MediaStore is turned on when the version changes. The current
	 * versionCode is stored under "dice_version". The method returns true only when the stored
	 * version is lower and below 111: stored 105 with current 120 gives true, stored 115 gives
	 * false.
	 */
	private boolean isUpgradeNeeded() {
		boolean needUpdate = false;
		boolean isPrevious;
		String lastversionKey = "dice_version";

		if (getSharedPreferences("DICE_SETTINGS", MODE_PRIVATE).getInt("FileExtension_wmv", -1) == -1) {
			MediaHelper.saveFileExtensionTypes(getApplicationContext());
			isPrevious = true;
		} else {
			isPrevious = false;
		}

		// If the package lookup fails, the version stays 0, so only a missing stored version (-1)
		// counts as older.
		int current_version = 0;
		try {
			current_version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		SharedPreferences sp = getSharedPreferences(
				"DICE_SETTINGS", MODE_PRIVATE);
		int previous_Version = sp.getInt(lastversionKey, -1);
		if (previous_Version == -1 || previous_Version < current_version) {
			SharedPreferences.Editor editor = sp.edit();
			if (isPrevious) {
				editor.putBoolean("useMediaStore", true);
			}
			if (MediaHelper.isSdkAtLeast(11)) {
				String board_name = DiceLoadLibrary.getBuildProperty("ro.board.platform");
				if (board_name != null && board_name.equalsIgnoreCase("exynos4")) {
					editor.putInt("FileExtension_mp4", 0);
				}
			}
			editor.putInt(lastversionKey, current_version);
			editor.commit();

			if (previous_Version < 111)
				needUpdate = true;
		}
		return needUpdate;
	}

	/**
	 * Removes thumbnail folders under each external storage directory that exists.
	 */
	static void scanExternalStorage(CommonListActivity activity) {
		Vector<String> pPaths = MediaHelper.findExternalStorageDirs();
		for (int i = 0; i < pPaths.size(); i++) {
			File dir = new File(pPaths.get(i));
			if (dir.exists()) {
				activity.removeThumbnailFolders(dir, 0);
			}
		}
	}

	static void clearScanThread(CommonListActivity activity) {
		activity.m_scanThread = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean needReEnumerate = false;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: // MediaPathActivity
		{
			SharedPreferences prefs = getSharedPreferences(
					"DICE_SETTINGS", MODE_PRIVATE);
			boolean newUseMediaStore = prefs.getBoolean("useMediaStore", useMediaStore);
			m_selected_item = prefs.getInt("listview_currentindex", m_selected_item);
			// No returned data: buckets are refreshed, forcing the non-MediaStore mode while a
			// single entry is active. Pages are rebuilt only when local connections differ from
			// the snapshot.
			if (data == null) {
				if (pLast == null) {
					reloadBuckets(newUseMediaStore);
				} else {
					reloadBuckets(false);
				}

				if (!useMediaStore && !(new ConnectionStore(this))
							.isSameAs(pClass, ConnectionType.Local)) {
					loadEntries();
					setupPager();
				}
				break;
			}
			String selected = data.getStringExtra("SELECTED_PATH");
			m_select_network = data.getIntExtra("listview_networkindex", -1);
			// A network selection (0 or more) switches to a single-entry view and skips the local
			// handling below.
			if (m_select_network >= 0) {
				reloadBuckets(false);
				createEntry(selected);
				setupPager();
				break;
			}
			// local folders
			reloadBuckets(newUseMediaStore);
			if (pLast != null)
				needReEnumerate = true;
			ConnectionStore current = new ConnectionStore(this);
			// From here on pages come from pList again, so the pager must be rebuilt if a single
			// entry was showing.
			pLast = null;
			if (newUseMediaStore != useMediaStore
					|| !newUseMediaStore && !current.isSameAs(pClass, ConnectionType.Local)) {
				// Updated before loadEntries because loadEntries branches on useMediaStore.
				useMediaStore = newUseMediaStore;
				loadEntries();
				needReEnumerate = true;
			}
			useMediaStore = newUseMediaStore;
			if (!useMediaStore) {
				m_select_maxcount = pClass.countOfType(ConnectionType.Local);
			} else {
				m_select_maxcount = 1;
			}
			if (needReEnumerate) {
				setupPager();
			}
			mPager.setCurrentItem(m_selected_item);
			break;
		}
		case 99:// SettingsActivity
			// RESULT_OK from the settings screen closes this activity; RESULT_FIRST_USER starts a
			// rescan only while MediaStore is enabled.
			if (resultCode == Activity.RESULT_OK) {
				finish();
				break;
			}
			if (resultCode == Activity.RESULT_FIRST_USER
					&& getSharedPreferences("DICE_SETTINGS",
						MODE_PRIVATE).getBoolean("useMediaStore",
						useMediaStore)) {
				startScan();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed(){
		try
		{
			MediaFileList pInner = getEntry(m_selected_item);
			// The exit check runs only when navigateUp returns true; any exception falls back to
			// the default back handling.
			if (pInner.navigateUp()) {
				checkExit(pInner);
			}
		}catch(Exception ex){
				super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  // Re-applies the forced locale so that a configuration change does not switch the UI
	  // language back.
	  if(appLocale !=null){

		  newConfig.locale =appLocale;
		  Locale.setDefault(appLocale);
		  getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
	  }	  
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(
				"DICE_SETTINGS", Context.MODE_PRIVATE);
		// The theme has to be set before setContentView to take effect.
		if (MediaHelper.isSdkAtLeast(14))
		{
			if (prefs.getString("theme", "Light").equals("Light"))
				setTheme(android.R.style.Theme_Holo_Light);
			else
				setTheme(android.R.style.Theme_Holo);
		}
		else
		{
			if (prefs.getString("theme", "Light").equals("Light"))
				setTheme(R.style.Theme_Sherlock_Light);
			else
				setTheme(R.style.Theme_Sherlock);
		}

		appLocale=MediaHelper.forceEnglishLocale(this, getBaseContext().getResources(),"en");
		isHoneycomb = MediaHelper.isSdkAtLeast(14);

		// If xlarge screen is available, don't request the feature
		if (!MediaHelper.isTablet() && !isHoneycomb)
		{
			// no title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.layout_viewpager_honeycomb); 
		findViewById(R.id.linearLayout);

		initialized = false;
		m_first_for_onStart = false;

		// On the upgrade path, initialized stays false, so the first onStart only sets its flag
		// instead of resuming an entry that does not exist yet.
		if(isUpgradeNeeded()){
			m_pd = ProgressDialog.show(this, "", new NoOpKeyListener(this));
			new Thread(new RefreshMessageRunnable(this)).start();
		} else{
			initialize();
			initialized = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			buildOptionsMenu(menu);
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ( adu != null) {
			adu.b();
			adu = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			try {
				MediaFileList pInner =getEntry(m_selected_item); 
				// Only file-system entries are reset to their root folder and reloaded; MediaStore
				// entries are left unchanged.
				if ( pInner ==null || !pInner.isMediaStore()) {
					pInner.resetToRoot();
					pInner.notifyFolderChanged();
					pInner.reload();
				}
			} catch (Exception ex) {
			}

		} else if (item.getItemId() == R.id.settings) {
		    startActivityForResult(new Intent(this, SettingsActivity.class), 99);
		    return true;
		} else if (item.getItemId() == R.id.reload) {
			// The reload target is the visible pager page: MediaStore entries get a full rescan,
			// others reload the entry.
			MediaFileList pInner =getEntry(mPager.getCurrentItem());
			if (pInner !=null && pInner.isMediaStore()) {
				startScan();
			} else {
				reloadCurrent();
			}
			return true;
		}  else if (item.getItemId() == R.id.sortType) {
			Context check_dummy;
			if (MediaHelper.isSdkAtLeast(14))
				check_dummy = this.hostContext; // base ui context
			else
				check_dummy = new ContextThemeWrapper(this.hostContext,android.R.style.Theme_Dialog);

			AlertDialog.Builder alert = new AlertDialog.Builder(check_dummy);
			alert.setTitle(R.string.menu_sort_title);

			// select sort type : it is in string array
			alert.setSingleChoiceItems(getResources().getStringArray(
					R.array.sort_type), sort_type, new SortTypeListener(this));

			// sort order(ascending/descending) : check box
			View vv = ((LayoutInflater) check_dummy
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_sorttype_select_checkbox, null);
			CheckBox sort_order_checkbox = (CheckBox) vv
					.findViewById(R.id.ascending_checkbox);
			CheckBox sort_showfolder_checkbox = (CheckBox) vv
					.findViewById(R.id.showfolder_checkbox);

			sort_order_checkbox.setChecked(sort_ascend);
			sort_showfolder_checkbox.setChecked(sort_showfolder);

			// disable folder options
			if (useMediaStore && m_select_network < 0)
				sort_showfolder_checkbox.setEnabled(false);
			else
				sort_showfolder_checkbox.setEnabled(true);

			alert.setPositiveButton("OK",
					new SortDialogListener(this, sort_order_checkbox,
							sort_showfolder_checkbox));
			alert.setCancelable(true);

			alert.setView(vv);
			alert.show();
			return true;
		}else if (item.getItemId() == R.id.localpathmanage) {
			try
			{
				startMediaPathActivity(-1, getEntry(m_selected_item).getCurrentPath());
			}catch(Exception ex){
			}
			return true;
		}  else if (item.getItemId() == R.id.donate) {
			Message m = handler.obtainMessage(103);
			// Any pending message 103 is removed first, so at most one is queued.
			handler.removeMessages(103);
			handler.sendMessage(m);
			return true;
		} else if (item.getItemId() == R.id.ProductInfo) {
			String pCopyRightData = AppInfo.aboutHtml(this);
			WebView wv = new WebView(this);
			wv.loadData(pCopyRightData, "text/html", null);
			new AlertDialog.Builder(this)
				.setTitle(R.string.info_menu_title)
				.setView(wv)
				.setPositiveButton(R.string.mailto_menu_title, new ReportDialogListener(this))
				.show();
			return true;
		} else if (item.getItemId() == R.id.exit) {
			if (pList != null) { 
				checkExit(getEntry(mPager.getCurrentItem()));
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		buildOptionsMenu(menu);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// the first start before initialization only sets the flag
		if (!initialized && !m_first_for_onStart) {
			// Otherwise resumeEntry runs; when initialize already ran in onCreate, that includes
			// the first start.
			m_first_for_onStart = true;
		} else {
			resumeEntry();
		}
	}
}
