/*
 * Lists every video in the external media store. It reads a fixed set of columns for each row,
 * wraps each row in a MediaFileEntry and shows the list through MediaItemAdapter. The query runs
 * in onCreate with no filter and no sort order.
 */
package com.lantalia.mediaplayer;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;

import java.util.ArrayList;

public class MediaListActivity extends ListActivity {

	private ArrayList videoItems;
	private MediaItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		videoItems = new ArrayList<MediaFileEntry>();
		
		String projection[] = {
				Video.VideoColumns.ALBUM,
				BaseColumns._ID,
				MediaColumns.TITLE,
				MediaColumns.DATA,
				MediaColumns.DISPLAY_NAME,
				MediaColumns.SIZE,
				MediaColumns.DATE_ADDED
		};

		// Null selection and sort arguments return every row in the provider's default order.
		Cursor cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		// An empty result skips the loop, so the activity shows an empty list.
		if (cursor.moveToFirst()){   
			String albumName;
			String videoID;
			String videoName;
			String videoPath;
			String videoSize;
			String dateAdded;
			
			// Column indices are looked up once, before the loop, instead of once per row.
			int albumCulumn = cursor.getColumnIndex(Video.VideoColumns.ALBUM);
			int idColumn = cursor.getColumnIndex(BaseColumns._ID);
			int videoNameColumn = cursor.getColumnIndex(MediaColumns.TITLE);
			int videoPathColumn = cursor.getColumnIndex(MediaColumns.DATA);
			cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);
			int sizeColumn = cursor.getColumnIndex(MediaColumns.SIZE);
			int addedColumn = cursor.getColumnIndex(MediaColumns.DATE_ADDED);

			do {
				albumName = cursor.getString(albumCulumn);
				videoID = cursor.getString(idColumn);
				videoName = cursor.getString(videoNameColumn);
				videoPath = cursor.getString(videoPathColumn);
				// Size and date added are read as strings and passed on without parsing.
				videoSize = cursor.getString(sizeColumn);
				dateAdded = cursor.getString(addedColumn);

				MediaFileEntry item = new MediaFileEntry(this, albumName, videoID, videoName, videoPath, videoSize, dateAdded);
				videoItems.add(item);
			}while(cursor.moveToNext());

		}
		// The entries hold only the strings read out, so the cursor can be closed before the
		// adapter is built.
		cursor.close();
		adapter = new MediaItemAdapter(this, this, videoItems);
		setListAdapter(adapter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
