/*
 * Shows the app's media sources as one sectioned list: the scanned media store, local folders,
 * Samba, FTP and HTTP entries, all read from a ConnectionStore. Each onStart runs reloadPathList,
 * which rebuilds the items list and the adapter from the store. If the intent asked for it,
 * onStart then opens the edit dialog for one stored connection. Tapping an entry either saves
 * settings and finishes with a result, or starts a player or viewer. The context menu edits or
 * deletes the entry held in selectedItem, which onCreateContextMenu sets just before the user
 * picks a menu item.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public class MediaPathActivity extends SherlockListActivity {
	/**
	 * Static, but onCreate replaces it with a fresh store, so it always refers to the store of the
	 * most recently created instance.
	 */
	static ConnectionStore mediaPathStore = null;

	/**
	 * Section headers and entries, in the same order as the list rows, so a row position indexes
	 * this list directly.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * Store index taken from the intent; onStart opens it for editing once and then resets it to
	 * -1.
	 */
	private int modifyIndex = -1;
	/**
	 * Entry the context menu acts on; its position is an index into the store.
	 */
	MediaPathEntry selectedItem;
	/**
	 * Number of Local connections in the store, recounted on every reload.
	 */
	int localPathCount;
	private int selectedIndex = -1;
	/**
	 * Copy of the store's connections taken in onCreate; onBackPressed compares against it.
	 */
	private Vector openedConnections;
	private String selectedPath = null;
	/**
	 * Locale returned by forceEnglishLocale; onConfigurationChanged reapplies it.
	 */
	private Locale locale=null;

	private static boolean isHoneycomb = false;
	
	/**
	 * Filled on first use by getMediaTypeOrdinalMap.
	 */
	private static int[] mediaTypeOrdinals;

	/**
	 * Result handlers for the three dialogs: the edit-local-folder browser, the new-path browser
	 * and the connection info dialog.
	 */
	FileSelectionListener localFolderListener = new LocalPathListener(this);
	FileSelectionListener browseListener = new NewPathListener(this);
	ConnectionListener connectListener = new PathEditListener(this);

	/**
	 * Puts SELECTED_PATH in the result only when it is non-null; the local and media store choices
	 * pass -1 as the position.
	 */
	private void finishWithSelection(int position) {
		Intent intent = new Intent();
		if (selectedPath != null) {
			intent.putExtra("SELECTED_PATH", selectedPath);
		}
		intent.putExtra("listview_networkindex", position);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Called from both onCreateOptionsMenu and onPrepareOptionsMenu; clearing first keeps the add
	 * item from being added twice. Any exception leaves the menu as it is.
	 */
	private static void buildOptionsMenu(Menu menu) {

		try {
			menu.clear();
			menu.add(0, R.id.addmediapath, menu.size(), R.string.add_networkpath_title);
	    	menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_btn_add);
	    	menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    } catch (Exception e) {
		}

	}

	static void showAddConnectionDialog(MediaPathActivity activity, ConnectionType type) {
		try {
			// A null connection makes this an add dialog for the given type; exceptions are
			// swallowed.
			ConnectInfoDialog.show(activity, null, type, activity.connectListener);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Keeps store order and gives each entry its index in the whole store, not within its type.
	 * Example: for a store of [Samba, Local, Ftp], the Local entry gets position 1, the index that
	 * getConnection and removeConnection expect.
	 */
	private void addEntriesOfType(ConnectionType type) {
		Vector connections = mediaPathStore.connections;
		for (int i = 0; i < connections.size(); i++) {
			ConnectionInfo connection = (ConnectionInfo) connections.get(i);
			if (connection.type == type) {
				MediaPathEntry entry = new MediaPathEntry(this, connection, i);
				items.add(entry);
			}
		}
	}
	
	/**
	 * Builds header0, the media store row, local entries, header1, Samba, header2, FTP, header3,
	 * HTTP. This needs at least four strings in streaming_type.
	 */
	final synchronized void reloadPathList() {

		localPathCount = mediaPathStore.countOfType(ConnectionType.Local);

		items.clear();

		String[] type_list = this.getResources().getStringArray(R.array.streaming_type);
		// section
		MediaPathItem item = new SectionHeader(this,type_list[0]);
		items.add(item);
		
		
		// The media store row does not come from the store, and its position 0 is not a store
		// index. onCreateContextMenu skips this type, so the row cannot be edited or deleted.
		ConnectionInfo media_entry = new ConnectionInfo(ConnectionType.MediaStore,this.getString(R.string.scanned_folder));
		item = new MediaPathEntry(this,media_entry,0);
		items.add(item);

		addEntriesOfType(ConnectionType.Local);
		
		// section
		item = new SectionHeader(this,type_list[1]);
		items.add(item);
		addEntriesOfType(ConnectionType.Samba);

		// section
		item = new SectionHeader(this,type_list[2]);
		items.add(item);
		addEntriesOfType(ConnectionType.Ftp);

		// section
		item = new SectionHeader(this,type_list[3]);
		items.add(item);
		addEntriesOfType(ConnectionType.Http);
		
		MediaPathAdapter adapter = new MediaPathAdapter(this, this, items);

		setListAdapter(adapter);
		// Registered again on every reload.
		registerForContextMenu(getListView());
	}

	private void editSelectedPath() {

		// Needs selectedItem to be set; the dialog's result goes to connectListener.
		ConnectionInfo info = mediaPathStore.getConnection(selectedItem.position);
		ConnectInfoDialog.show(this, info, info.type, connectListener);
	}

	static void clearSelectedItem(MediaPathActivity activity) {
		activity.selectedItem = null;
	}

	static void showSamePathAlert(MediaPathActivity activity) {
		new AlertDialog.Builder(activity)
		.setTitle(R.string.info_menu_title)
		.setMessage(R.string.popup_error_has_same_mediapath)
		.setPositiveButton(R.string.ok_title, new CloseDialogListener(activity))
		.show();
	}

	static void showNewPathBrowser(MediaPathActivity activity) {
		try {
			// Browses directories starting at "/", and the chosen folder goes to browseListener;
			// errors are discarded.
			FileBrowser.show(activity,"/",activity.getString(R.string.connect_info_path)+" @ ",FileExtensionType.FileExtensionType_Directory,activity.browseListener);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The ids match the loop in onCreateContextMenu: 0 is modify and 1 is delete. Editing a
		// local folder opens a folder browser instead of the connection dialog.
		if (item.getItemId() == 0) { // edit
			if (selectedItem.info.type == ConnectionType.Local) {
				FileBrowser.show(this,"/",this.getString(R.string.connect_info_path)+" @ ",FileExtensionType.FileExtensionType_Directory,localFolderListener);
				return true;
			} else {
				editSelectedPath();
			}
		} else if (item.getItemId() == 1) { // delete
			if (selectedItem != null) {
				// Removes by store index, then reloads, so every row position after it shifts.
				mediaPathStore.removeConnection(selectedItem.position);
				reloadPathList();
			}
			selectedItem = null;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme has to be set before setContentView. API 14 and later use the platform Holo
		// themes, older versions use the Sherlock themes, and a missing preference counts as
		// Light.
		SharedPreferences prefs = getSharedPreferences("DICE_SETTINGS", MODE_PRIVATE);
		if(MediaHelper.isSdkAtLeast(14)) {
    		if(prefs.getString("theme","Light").equals("Light")) {
    			this.setTheme(android.R.style.Theme_Holo_Light);
    		} else {
    			this.setTheme(android.R.style.Theme_Holo);
    		}
    	} else {
    		if(prefs.getString("theme","Light").equals("Light")) {
    			this.setTheme(R.style.Theme_Sherlock_Light);
    		} else {
    			this.setTheme(R.style.Theme_Sherlock);
    		}
    	}
    	
    	locale = MediaHelper.forceEnglishLocale(this,getBaseContext().getResources(),"en");
    	
		// isHoneycomb is true on API 11 and later, where the title bar is kept; it is removed
		// only on phones below API 11.
		isHoneycomb = MediaHelper.isSdkAtLeast(11);
    	
		// requestWindowFeature only works before setContentView.
		if(!MediaHelper.isTablet() && !isHoneycomb) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		this.setContentView(R.layout.layout_viewpager_list);
		
		// Below API 14, the light theme gets a white list background and the dark theme gets
		// 1-pixel dark gray dividers.
		if(!MediaHelper.isSdkAtLeast(14)) {
			if(prefs.getString("theme","Light").equals("Light")) {
				getListView().setBackgroundColor(Color.WHITE);
    		} else {
    			getListView().setDivider(new ColorDrawable(Color.DKGRAY));
    			getListView().setDividerHeight(1);
    		}
		}

		ActionBarCompat actionBar = new ActionBarCompat(isHoneycomb,this);
		actionBar.enableHomeButton();
		actionBar.setHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.mediafolder_title));

		mediaPathStore = new ConnectionStore(this);
		
		Intent intent = getIntent();	
		// A value of 0 or more makes onStart open that connection's edit dialog.
		modifyIndex = intent.getIntExtra("SELECTED_MODIFY_INDEX", -1);	
		selectedPath = intent.getStringExtra("SELECTED_PATH");
		selectedIndex = intent.getIntExtra("SELECTED_INDEX", -1);
		// Delete, edit and add (which re-sorts) move store positions: the received one is handed
		// back only while the stored connections stay as they were.
		openedConnections = (Vector) mediaPathStore.connections.clone();

	}
	
	@Override
	public void onBackPressed() {
		// The result is set, and the screen finished, before super.onBackPressed: a result set
		// after finish would not reach the caller.
		finishWithSelection(mediaPathStore.connections.equals(openedConnections) ? selectedIndex : -1);
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the forced locale on every configuration change, so resources are not switched
        // to the device locale.
        if(locale!=null) 
        {
        	newConfig.locale = locale;  
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menuInfo of any other type gets no menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		try {
		// Header rows and the media store row get no menu; any exception in here leaves the menu
		// empty.
		MediaPathItem item = (MediaPathItem)items.get(info.position);
		if(!item.isSection()) {
			MediaPathEntry entry = (MediaPathEntry)items.get(info.position);
			if(entry.info.type!=ConnectionType.MediaStore) {
				menu.setHeaderTitle(entry.info.url);
				
				Vector list = new Vector();
				list.add(getString(R.string.menu_select_modify));
				
				// Stored here because onContextItemSelected receives no row position.
				selectedItem = entry;
				if (entry.info.type == ConnectionType.Local) {
					list.add(getString(R.string.menu_select_delete));
				} else {
					list.add(getString(R.string.menu_select_delete));
				}

				for (int i = 0; i < list.size(); i++) {
					// The group and the id are both i, so the items get ids 0 and 1 and titles
					// such as "1. " followed by the modify string.
					menu.add(i, i, 0, "" + (i + 1) + ". " + list.get(i));
				}
			}
		}
		} catch (Exception e) {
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
	public void onListItemClick(ListView l, View v, int position, long id) {
		MediaPathItem item = (MediaPathItem)items.get(position);
		if(!item.isSection()) {
			MediaPathEntry entry = (MediaPathEntry)items.get(position);
			// Samba entries are only opened while Wi-Fi is connected; otherwise an alert is shown
			// and nothing else happens.
			if(entry.info.type==ConnectionType.Samba && !MediaHelper.isWifiConnected(this)) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.info_menu_title)
				.setMessage(R.string.popup_check_wifi_state)
				.setPositiveButton(R.string.ok_title, 
				new DismissDialogListener(this))
				.show();
				
				return;
			}
			
			// Switches on the code from getMediaTypeOrdinalMap, not on the raw ordinal. The codes
			// 1, 5 and 6 (UnKnown, NetWork, LocalHome) have no case, so clicking those does
			// nothing.
			switch (getMediaTypeOrdinalMap()[entry.info.type.ordinal()]) {
			case 2: { // local path
				int localCount = 0;
				// Counts the Local connections stored before this entry, which gives its rank
				// among local folders. Example: for a store of [Local, Samba, Local], the entry at
				// position 2 gives 1.
				for (int i = 0; i < entry.position; i++) {
					ConnectionInfo connection = mediaPathStore.getConnection(i);
					if (ConnectionType.Local == connection.type) {
						localCount++;
					}
				}

				if (localCount < 0)
					localCount = 0;

				final SharedPreferences prefs = getSharedPreferences("DICE_SETTINGS", MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();

				editor.putInt("listview_currentindex", localCount);
				editor.putBoolean("useMediaStore", false);
				editor.commit();

				selectedPath = null;
				finishWithSelection(-1);
				break;
			}
			// Samba and FTP both return their store index with no path.
			case 3: { // samba
				selectedPath = null;
				finishWithSelection(entry.position);

				break;
			}
			case 4: { // Http

				if (entry.info.url.startsWith("udp://")) {
					Intent splashintent = new Intent(MediaPathActivity.this, PlayerActivity.class);
					splashintent.putExtra("START_FROM_SPLASH", true);
					splashintent.putExtra("FILE_PATH", entry.info.url);
					startActivity(splashintent);
					break;
				}

				String mime = MediaHelper.getMimeType(entry.info.url);
				// Video, audio and HLS playlists (application/x-mpegURL) open in the player.
				// Anything else goes to an ACTION_VIEW intent, and any failure there, such as no
				// app handling the URL, is ignored. The HTTP branches leave this screen open.
				if (mime != null && (mime.toLowerCase().startsWith("video/")
						|| mime.toLowerCase().startsWith("audio/")
						|| mime.equals("application/x-mpegURL"))) {

					Intent splashintent = new Intent(MediaPathActivity.this, PlayerActivity.class);
					splashintent.putExtra("START_FROM_SPLASH", true);
					splashintent.putExtra("FILE_PATH", entry.info.url);
					startActivity(splashintent);

					break;
				}

				try {
					Intent splashintent = new Intent(Intent.ACTION_VIEW,Uri.parse(entry.info.url));
					splashintent.putExtra(Browser.EXTRA_APPLICATION_ID,getPackageName());
					startActivity(splashintent);
				} catch (Exception e) {
				}

				break;
			}
			case 7: { // FTP

				selectedPath = null;
				finishWithSelection(entry.position);
				break;
			}
			case 8: { // media store
				final SharedPreferences prefs = getSharedPreferences("DICE_SETTINGS", MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();

				// Unlike the local case, this leaves listview_currentindex unchanged.
				editor.putBoolean("useMediaStore", true);
				editor.commit();

				selectedPath = null;
				finishWithSelection(-1);
				break;
			}
			}
		}
		
		
	}

	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    	boolean bRet = true;
    	if(item.getItemId()==android.R.id.home) {
			// The home button sets the result the same way Back does.
			onBackPressed();
			
		} else if(item.getItemId()==R.id.addmediapath) {
			String[] type_list = MediaPathActivity.this.getResources().getStringArray(R.array.streaming_type);
			// Uses the same streaming_type array as the section headers; ProtocolChoiceListener
			// handles the choice.
			new AlertDialog.Builder(this).setTitle(R.string.add_networkpath_title)
					.setItems(type_list,	new ProtocolChoiceListener(this)).show();
			
		} else {
    		bRet = false;
    	}
    	return bRet;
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

		// Reloading on every start shows any changes made while the screen was stopped.
		reloadPathList();

		if (modifyIndex >= 0) {

			ConnectionInfo connection = mediaPathStore.getConnection(modifyIndex);
			selectedItem = new MediaPathEntry(this,connection,modifyIndex);
			editSelectedPath();
		}
		// Reset whether or not it was used, so a later restart does not reopen the dialog.
		modifyIndex = -1;
	}
	
	/**
	 * Builds once and caches a fixed code for each ConnectionType, which the onListItemClick
	 * switch uses. Unset slots stay 0 and match no case. Without synchronization, two threads
	 * could each build a table, but both would hold the same values.
	 */
	private static int[] getMediaTypeOrdinalMap() {

		int[] ordinals = mediaTypeOrdinals;
	    if (ordinals == null) {
	        ordinals = new int[ConnectionType.values().length];
	        try { ordinals[ConnectionType.Ftp.ordinal()] = 7; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.Http.ordinal()] = 4; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.Local.ordinal()] = 2; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.LocalHome.ordinal()] = 6; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.MediaStore.ordinal()] = 8; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.NetWork.ordinal()] = 5; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.Samba.ordinal()] = 3; } catch (NoSuchFieldError e) {}
	        try { ordinals[ConnectionType.UnKnown.ordinal()] = 1; } catch (NoSuchFieldError e) {}
	        mediaTypeOrdinals = ordinals;
	    }
	    return ordinals;
	
	}
}
