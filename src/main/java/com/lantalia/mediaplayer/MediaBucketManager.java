/*
 * Finds folders that directly hold media files under the external storage roots. It saves their
 * paths in DICE_SETTINGS as one joined string and serves folder names and per-folder media counts
 * from that saved list. scanBuckets writes the list, and loadBucketList reads it back and drops
 * excluded folders. getBucketNames and getBucketFileCounts both build on loadBucketList, so they
 * reflect only the last saved scan.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class MediaBucketManager{
	private final Comparator comparator = new StringComparator(this); 
	private boolean showAudioFile;
	private Context context;
	private String[] extensions;
	private boolean exclusionList;
	public MediaBucketManager(Context context){
		SharedPreferences savedFlags = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		this.showAudioFile = savedFlags.getBoolean("showAudioFile", false);
		this.context = context;
		this.extensions = context.getResources().getStringArray(R.array.file_extension_value);
		this.exclusionList = savedFlags.getBoolean("exclusion_list", false);
	}
	/**
	 * The root is depth 0 and any depth above 5 returns, so folders up to five levels below a root
	 * are read. Each media file adds its folder, so one folder appears once per file.
	 */
	private void scanDirectory(ArrayList list, File parent, int depth) {
		if (parent == null || depth > 5)
			return;
		File[] files = parent.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if(!isExcludedFolder(files[i].getPath())){
					scanDirectory(list, files[i], depth+1);
				}
			} else if (MediaHelper.isMediaFile(context, files[i].getName(), showAudioFile)) {
				final String filePath = files[i].getPath();
				// The folder is the text before the last slash; for example, /sdcard/Music/a.mp3
				// gives /sdcard/Music. A path whose only slash is at index 0 adds nothing.
				final int pos = filePath.lastIndexOf("/");
                if (pos > 0) {
                    String bucketPath = filePath.substring(0, pos);
                    list.add(bucketPath);
                }
			}
		}
	}
	// Stores the folders as one string joined with "@#@"
	private void saveBucketList(Vector list){
		String rawString = (String) list.get(0);
        for(int i=1;i<list.size();i++) {
            rawString += "@#@";
            rawString += list.get(i);
        }
        SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DICE_BUCKETLIST", rawString);
        editor.commit();
	}
	/**
	 * An unreadable directory makes list() return null and counts as having no .nomedia entry.
	 */
	private static boolean hasNoMediaFile(String path){
        File directory = new File(path);
        boolean isContain = false;
        String[] files = directory.list();
        int n = (files == null) ? 0 : files.length;
        for (int i = 0; i < n; i++) {
            if(files[i].equals(".nomedia")){
                isContain = true;
            	break;
            }
        }
		return isContain;
	}
	/**
	 * Excludes hidden folders and folders holding .nomedia, but only while exclusion_list is on.
	 * An exception in these checks keeps the folder.
	 */
	private boolean isExcludedFolder(String path){
		boolean isExcluded = false;
		try{
			if(exclusionList){
				File f = new File(path);
				if(f.isHidden()){
					isExcluded = true;
				}else if(hasNoMediaFile(path)){
					isExcluded = true;
				}
			}
		}catch(Exception e){}
		return isExcluded;
	}
	public final ArrayList loadBucketList(boolean isFullPath){
		// Null, not an empty list, is returned when nothing is stored, when every folder is
		// excluded, or when reading fails.
		ArrayList bucketList = null;
		SharedPreferences prefs;
		try {
			prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			String rawString = prefs.getString("DICE_BUCKETLIST","");
			if(rawString.length()>0){
				// The flag is read again here, so a changed setting applies without a new manager.
				exclusionList = prefs.getBoolean("exclusion_list", false);
				ArrayList validList = new ArrayList();
				String[] entries = rawString.split("@#@");
				for(int i=0;i<entries.length;i++){
					if(!isExcludedFolder(entries[i])){
						if(isFullPath){
							validList.add(entries[i]);
						}else{
							// Only the last segment is kept; for example, /sdcard/Music becomes
							// Music.
							int pos = entries[i].lastIndexOf("/");
							validList.add(entries[i].substring(pos+1));
						}
					}
				}
				if(validList.size()!=0){
					bucketList =  validList;	
				}
			}
		} catch (Exception e) {
			bucketList = null;
		}
		return bucketList;
	}
	public final void scanBuckets(){
		try {
			ArrayList folders = new ArrayList();
			Vector roots = MediaHelper.findExternalStorageDirs();
			for(int i=0;i<roots.size();i++){
				scanDirectory(folders, new File((String) roots.get(i)), 0);
			}
			// The set drops the repeated folders, and the sort then gives a fixed order, since set
			// iteration order is not defined.
			Set uniqueSet = new HashSet(folders);
			Vector uniqueFolders = new Vector();
			for(Iterator iterator = uniqueSet.iterator();iterator.hasNext();)
				uniqueFolders.add(iterator.next());
			Collections.sort(uniqueFolders, comparator);
			// An empty scan or a failure keeps the previously saved list.
			if(uniqueFolders.size()>0)
				saveBucketList(uniqueFolders);
		} catch (Exception ex) {
		}
	}
	public final String[] getBucketNames(){
		String[] names = null;
		try {
			ArrayList list = loadBucketList(false);
			// With no folders the array holds only the all-media label. Otherwise folder i of the
			// loaded list sits at index i+1, and any exception gives null.
			if(list==null || list.size()<=0){
				names = new String[1];
				names[0] = context.getString(R.string.all_medias);
			}else{
				names = new String[list.size()+1];
				names[0] = context.getString(R.string.all_medias);
				for(int i=0;i<list.size();i++){
					names[i+1] = (String)list.get(i);
				}
			}
		} catch (Exception e) {
			names = null;
		}
		return names;	
	}
	// Index 0 holds the total over all folders
	public final int[] getBucketFileCounts(){
		int[] counts = null;
		try {
			ArrayList list = loadBucketList(true);
			if(list==null || list.size()<=0){
				counts = new int[1];
				counts[0] = 0;
			}else{
				counts = new int[list.size()+1];
				File file = null;
				// Counts only files directly inside each folder. Slot i+1 lines up with
				// getBucketNames because both read loadBucketList in the same order.
				for(int i=0;i<list.size();i++){
					file = new File((String) list.get(i));
					File[] files = file.listFiles();
					// An unreadable folder keeps its slot at 0 from array initialisation.
					if(files!=null){
						counts[i + 1] = 0;
						for(int j=0;j<files.length;j++){
							if(MediaHelper.isMediaFile(context, files[j].getName(), showAudioFile))
					        counts[i + 1]++;
						}
					}
					counts[0] += counts[i + 1];
				}
			}
		} catch (Exception e) {
			counts = null;
		}
		return counts;	
	}
}
