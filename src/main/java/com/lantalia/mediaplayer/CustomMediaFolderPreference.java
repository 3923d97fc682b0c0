/*
 * Lets the user choose up to two media root folders in a dialog and keeps them in the private
 * "DICE_SETTINGS" preferences under "root_folder" and "root_folder2". When the dialog view is
 * bound, the two edit fields are filled from those keys, and the first key is seeded from detected
 * storage directories when it is empty. The dialog's own OK and Cancel buttons replace the
 * builder's buttons. saveRootFolder checks and stores one folder at a time, selected by slot
 * number 0 or 1.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.Vector;

/**
* Receives root folder from user for custom media folder root
*/
public class CustomMediaFolderPreference extends DialogPreference
{
	/**
	 * These edit fields are assigned in onBindDialogView and stay null until the dialog view is
	 * bound; they are package-private, so other classes in this package can read them.
	 */
	EditText firstFolderEdit = null;
	EditText secondFolderEdit = null;
	
	private View dialogView = null;
	
	public CustomMediaFolderPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setDialogLayoutResource(R.layout.layout_mediafolder);
	}

	/**
	 * Returns true only when the folder exists on disk and was written for slot 0 ("root_folder")
	 * or slot 1 ("root_folder2"); any other slot number, a missing folder, or an exception returns
	 * false.
	 */
	final boolean saveRootFolder(String rootFolder, int number)
	{
		try
		{
			boolean exists = new File(rootFolder).exists();
			if (!exists)
			{
				String folderLabel;
				if (number == 0)
				{
					folderLabel = "First Folder";
				}
				else if (number == 1)
				{
					folderLabel = "Second Folder";
				}
				else
				{
					folderLabel = "";
				}
				// An empty second folder is not an error: it removes "root_folder2" and returns
				// false without showing a toast, so the second slot can be cleared.
				if (number == 1 && rootFolder.length() <= 0)
				{
					SharedPreferences settings = getContext().getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.remove("root_folder2");
					editor.commit();					
					return false;
				}

				Toast.makeText(getContext(),
						folderLabel + " '" + rootFolder + "' does not exist",
					Toast.LENGTH_SHORT).show();
				
				return false;
			}
			
			// Strips one trailing slash, so "/sdcard/" is stored as "/sdcard", while the
			// filesystem root "/" is kept unchanged.
			if(!rootFolder.equals("/"))
			{
				if(rootFolder.endsWith("/"))
				{
					rootFolder = rootFolder.substring(0, rootFolder.lastIndexOf("/"));
				}
			}
		
			SharedPreferences settings = getContext().getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
	
			if (number == 0)
			{
				editor.putString("root_folder", rootFolder);
				editor.commit();
			}
			else if (number == 1)
			{
				editor.putString("root_folder2", rootFolder);
				editor.commit();
			}
			else
			{
				return false;
			}
			
			return true;
		}
		catch (Exception e) {
		}
		
		return false;
	}
	
	@Override
	protected void onBindDialogView(View view)
	{
		if(view != null)
		{
			TextView firstLabel = (TextView)view.findViewById(R.id.mediafolder_textview1);
			firstLabel.setText("First  :");
		
			TextView secondLabel = (TextView)view.findViewById(R.id.mediafolder_textview2);
			secondLabel.setText("Second :");
			
			firstFolderEdit = (EditText)view.findViewById(R.id.mediafolder_edittext1);
			secondFolderEdit = (EditText)view.findViewById(R.id.mediafolder_edittext2);

			SharedPreferences settings = getContext().getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			
			String rootFolder = settings.getString("root_folder", "");
			// An empty first folder triggers seeding: two or more detected directories fill both
			// slots, one clears the second slot, and none falls back to "/sdcard".
			if(rootFolder.length() <= 0)
			{
				// if root_folder is not set, create and insert initial root folder string.
				Context context = getContext();
				try
				{
					SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
					Vector roots = MediaHelper.findExternalStorageDirs();
					if (roots.size() >= 2)
					{
						editor.putString("root_folder", (String)roots.elementAt(0));
						editor.putString("root_folder2", (String)roots.elementAt(1));
					}
					else if (roots.size() == 1)
					{
						editor.putString("root_folder", (String)roots.elementAt(0));
						editor.remove("root_folder2");
					}
					else
					{
						editor.putString("root_folder", "/sdcard");
						editor.remove("root_folder2");
					}
					editor.commit();
				}
				catch (Exception e) {
				}
				
				// Reads the value back after the commit, and uses "/sdcard" if nothing was stored,
				// for example when the seeding step threw.
				rootFolder = settings.getString("root_folder", "/sdcard");
			}
			
			firstFolderEdit.setText(rootFolder);
			
			String rootFolder2= settings.getString("root_folder2", "");
			secondFolderEdit.setText(rootFolder2);
	
			// These layout buttons take the place of the builder buttons that
			// onPrepareDialogBuilder clears; each listener is given this preference instance.
			Button okButton = (Button)view.findViewById(R.id.mediafolder_ok);
			okButton.setText("OK");
			okButton.setGravity(Gravity.CENTER);
			okButton.setWidth(100);
			okButton.setOnClickListener(new OkClickListener(this));
			
			Button cancelButton = (Button)view.findViewById(R.id.mediafolder_cancel);
			cancelButton.setText("Cancel");
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setWidth(100);
			cancelButton.setOnClickListener(new CancelClickListener(this));
		}

	    // The superclass binding runs even when the view is null.
	    super.onBindDialogView(view);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		// Set after the superclass call, so this title replaces any title the superclass applied.
		builder.setTitle(R.string.media_folder_title);
		
		// the custom layout provides its own buttons.
		builder.setPositiveButton(null, null);
	    builder.setNegativeButton(null, null);	 
	}

	  

}
