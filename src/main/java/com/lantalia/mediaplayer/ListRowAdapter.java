/*
 * Binds MediaFileRouter items to list rows, showing name, info text, duration, a playback progress
 * bar, theme-based text colours, and an icon that is a folder, a music or placeholder image, or
 * the item's thumbnail. Thumbnails come from a ThumbnailCache started once, on the first row that
 * must be inflated. A row still lacking a thumbnail gets a ListRowUpdater thread, stored as the
 * row's tag, which is told the position it serves. The owning MediaFileList supplies the context
 * for settings, the last played path and the showThumbnail switch.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

public final class ListRowAdapter extends ArrayAdapter
{
	final MediaFileList fileList;

	/**
	 * Same list that is passed to ArrayAdapter, so the cache works on the items the adapter shows.
	 */
	private ArrayList items;
	private ThumbnailCache loader;
	/**
	 * Set once the cache has been started, so later inflations don't restart it.
	 */
	private boolean loaded;
	private boolean thumbnails;
	private boolean hideFolderIcons;
	private int densityDpi;
	
	FrameLayout.LayoutParams iconLayout;
	SharedPreferences prefs;

	public ListRowAdapter(MediaFileList fileList, Context context, int textViewResourceId, ArrayList items, 
			ThumbnailCache loader, boolean loadThumbnails) 
	{
		super(context, textViewResourceId, items);

		this.fileList		= fileList;
		this.items 		= items;
		
		if(loader != null)
			this.loader	= loader;
		
		this.loaded 	= false;
		this.thumbnails	= loadThumbnails;
		this.hideFolderIcons = false;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		densityDpi = metrics.densityDpi;

		// Icon size in pixels from 72x64 at 160 dpi. At 320 dpi this gives 320*72/160 = 144 by
		// 128; integer division truncates.
		iconLayout = new FrameLayout.LayoutParams(densityDpi*72/160, densityDpi*64/160, Gravity.CENTER);
		
		prefs = fileList.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;

		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The cache is started only here, on the first row that has to be inflated. stop is
			// called first so it begins fresh on the current items.
			if (!loaded && loader != null && thumbnails) 
			{
				loader.stop();
				loader.start(items, thumbnails);
				loaded = true;
			}

			if(MediaHelper.isTablet())
				v = vi.inflate(R.layout.listmain_row_honeycomb, null);
			else
				v = vi.inflate(R.layout.listmain_row, null);
		}
		
		try
		{
			MediaFileRouter f = (MediaFileRouter)items.get(position);

			if (f != null) 
			{
				TextView topText		= (TextView)v.findViewById(R.id.toptext);
				TextView bottomText		= (TextView)v.findViewById(R.id.bottomtext);
				ImageView img			= (ImageView)v.findViewById(R.id.icon);
				TextView timeText		= (TextView)v.findViewById(R.id.duration);
				ProgressDrawView pView	= (ProgressDrawView)v.findViewById(R.id.progressview);
				
				long duration = f.getDuration();
				
				// Time and progress show only for a positive duration, and the bar also needs a
				// positive playback position.
				if(duration > 0)
				{
					timeText.setText(MediaHelper.formatTime(duration));
					timeText.setVisibility(View.VISIBLE);

					pView.setDpi(densityDpi);
					
					long currentPos = f.getPlaybackPosition();
					
					if(currentPos > 0)
					{
						pView.setProgress(currentPos, duration);
						pView.setVisibility(View.VISIBLE);
					}
					else
						pView.setVisibility(View.GONE);
				}
				else
				{
					timeText.setVisibility(View.GONE);
					pView.setVisibility(View.GONE);
				}

				if (topText != null) 
					topText.setText(f.getName());

				if (bottomText != null) 
				{
					String subtitle = f.getInfoText();

					// A null info text is shown as empty rather than passed to Html.fromHtml.
					if (subtitle == null)
						subtitle = "";

					bottomText.setText(Html.fromHtml(subtitle), TextView.BufferType.SPANNABLE);
					
					if(f.isDirectory())
						bottomText.setVisibility(View.GONE);
					else
						bottomText.setVisibility(View.VISIBLE);
				}

				// Unplayable items and playable ones other than the last played get the same theme
				// colours, and any theme other than Light uses the darker set. The item whose full
				// path equals fileList.lastPlayed gets a blue title, and its bottom text colour is
				// left as the recycled row had it.
				if (!f.isPlayable())
				{
					if(prefs.getString("theme", "Light").equals("Light"))
					{
						topText.setTextColor(Color.rgb(85, 85, 85));
						bottomText.setTextColor(Color.LTGRAY);
					}
					else
					{
						topText.setTextColor(Color.LTGRAY);
						bottomText.setTextColor(Color.GRAY);
					}
				}
				else
				{
					if (fileList.lastPlayed.equals(f.getFullPath())){
						topText.setTextColor(Color.rgb(84, 169, 235));
					}
					else
					{
						if(prefs.getString("theme", "Light").equals("Light"))
						{
							topText.setTextColor(Color.rgb(85, 85, 85));
							bottomText.setTextColor(Color.LTGRAY);
						}
						else
						{
							topText.setTextColor(Color.LTGRAY);
							bottomText.setTextColor(Color.GRAY);
						}
					}
				}

				// DummyFolder items get the folder icon even when they are not directories.
				if (hideFolderIcons || f.getSourceType() == SourceType.DummyFolder)
					img.setImageResource(R.drawable.folder);
				else if (f.isDirectory()) 
					img.setImageResource(R.drawable.folder);
				else 
				{
					// The bitmap is set first; when it is null it is replaced below by a music or
					// placeholder image chosen from the file name.
					img.setImageBitmap(f.getThumbnail());

					if (f.getThumbnail() == null) 
					{
						if(MediaHelper.isAudioFile(getContext(), f.getName()))
							img.setImageResource(R.drawable.music);
						else
						{
							img.setImageResource(R.drawable.ready);
	
							// With no thumbnail yet, a ListRowUpdater is started for this row and
							// position; one still waiting for a recycled row is moved to the new
							// position instead.
							if(thumbnails && fileList.showThumbnail && loader != null )
							{
								if (v.getTag() instanceof ListRowUpdater && ((ListRowUpdater)v.getTag()).isAlive())
									((ListRowUpdater)v.getTag()).index = position;
								else
								{
									ListRowUpdater demo = new ListRowUpdater(loader, v, position);
									v.setTag(demo);
									demo.start();
								}
							}
						}
					} 
					else 
					{
						// With thumbnails off, a cached bitmap is not shown and the placeholder is
						// used instead.
						if (!thumbnails)
							img.setImageResource(R.drawable.ready);
						else
							img.setImageBitmap(f.getThumbnail());
					}
				}
				
				// Samba and FTP rows on non-tablets get the fixed icon size computed in the
				// constructor.
				if(!MediaHelper.isTablet() 
					&& (f.getSourceType() == SourceType.Samba || f.getSourceType() == SourceType.FTP))
					img.setLayoutParams(iconLayout);
			}
		}
		catch(Exception e) {}

		return v;
	}	
}
