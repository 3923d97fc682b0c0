package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalia.mediaplayer.dice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implementation of file browser for user input
 *
 */
public final class FileBrowser
{
    /**
     * Owner activity
     */
	Context context;

	/**
	 * Working path when using file browser
	 */
	String currentPath;

	/**
	 * Dialog title indicator
	 */
	String title;

	/**
	 * User selected directory
	 */
	String selectedDirectory;

	/**
	 * Alert dialog which shows the directories & files
	 */
	AlertDialog dialog;

	/**
	 * Encapsulation for dialog which is used to input
	 * path manually.
	 */
	AlertDialog.Builder inputDialogBuilder;

	/**
	 * Array adapter for user interface.
	 */
	FileListAdapter adapter;

	/**
	 * Edit text used to input path manually
	 */
    EditText pathInput;

    /**
     * List view for alert dialog
     */
    private ListView listView;

    /**
     * User selection indicator
     */
	private boolean hasSelection;

    /**
     * Selection receiver
     */
	FileSelectionListener listener;

    /**
     * Extension filter type
     */
	static FileExtensionType filterType;

    /**
     * FileBrowser comparator for user interface
     * @see EntryComparator
     */
    private static final Comparator entryComparator = new EntryComparator();

	/**
	 * Creates a file browser and shows it at the given
	 * root path.
	 */
	public static void show(Context parent, String root, String title, FileExtensionType type, FileSelectionListener listener)
	{
		// Static, so the most recently shown browser sets the filter for all instances and for
		// EntryComparator.
		filterType = type;

		FileBrowser fb = new FileBrowser(parent);
		fb.listener = listener;
		fb.showDirectory(root, title);
	}

    /**
     * Creates new file browser
     * @param context Owner activity
     */
	private FileBrowser(Context context)
	{
        // Clears every field before assigning the context, so show() must set the listener
        // afterwards.
        this.context = null;
        this.currentPath = null;
        this.title = null;
        this.selectedDirectory = null;
        this.dialog = null;
        this.inputDialogBuilder = null;
        this.adapter = null;
        this.hasSelection = false;
        this.listener = null;

		this.context = context;
		selectedDirectory = null;
	}


    /**
     * Shows requested directory tree
     * @param path Initial path of file browser
     * @param title Desired title for file browser
     */
	final void showDirectory(String path, String title)
	{
		// currentPath must be set before listEntries, which reads it to decide whether to add
		// "..".
		currentPath = path;
		this.title = title;

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		builder.setTitle(title + path);

		ArrayList<String> entries = listEntries(path);
		adapter = new FileListAdapter(this, context, title, entries);
		adapter.setNotifyOnChange(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.layout_fileexplorer, null);

		// Below API 14 the backgrounds are forced white and the list view gets a dialog theme.
		if (!MediaHelper.isSdkAtLeast(14))
		{
			root.setBackgroundColor(Color.WHITE);
		}

        Context alertContext = context;

		if (!MediaHelper.isSdkAtLeast(14))
        {
            alertContext = new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
        }

		listView = new ListView(alertContext);

		if (!MediaHelper.isSdkAtLeast(14))
		{
			SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
			String theme = pref.getString("theme", "Light");

			// The white list background is applied only when the saved theme is "Light".
			if (theme.equals("Light")) listView.setBackgroundColor(Color.WHITE);
		}


		builder.setView(listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener( new FileItemClickListener(this) );

		builder.setPositiveButton(R.string.typing_text, new ShowInputListener(this) );

		// The confirm button appears only in directory mode; files are picked by tapping an entry.
		if(filterType == FileExtensionType.FileExtensionType_Directory)
		{
			builder.setNeutralButton(R.string.ok_title, new ConfirmDirectoryListener(this) );
		}

		builder.setOnCancelListener(new CancelListener(this));

		// The dialog is shown before the input builder exists; ShowInputListener checks for null
		// because of this.
		dialog = builder.create();
		dialog.show();

		/**
		 * Pre-build input dialog
		 */
		inputDialogBuilder = new AlertDialog.Builder(context);

		inputDialogBuilder.setTitle(R.string.typing_text);
		// This inflated layout is only recolored and never used; the dialog holds pathInput
		// instead.
		View inlayout = inflater.inflate(R.layout.layout_fileexplorer_edittext, null);

		if (!MediaHelper.isSdkAtLeast(14))
		{
			inlayout.setBackgroundColor(Color.WHITE);
		}

		pathInput = new EditText(context);
		inputDialogBuilder.setView(pathInput);

		inputDialogBuilder.setPositiveButton(R.string.ok_title, new PathConfirmListener(this));

		// Cancelling manual input rebuilds and reopens the browser at currentPath.
		inputDialogBuilder.setOnCancelListener(new ReopenListener(this));
	}

    /**
     * @return True if file passes filter
     */
	static boolean matchesFilter(String name)
	{
		boolean ret = false;

		// Throws NullPointerException if show() has not yet set filterType. Directory mode matches
		// nothing, so every file fails the filter.
		switch(filterType)
		{
		case FileExtensionType_Subtitle:
			ret = MediaHelper.isSubtitle(name);
			break;

		case FileExtensionType_Font:
			ret = MediaHelper.isTtf(name);
			break;
		}

		return ret;
	}


    /**
     * Lists entries for given path
     * @param path Directory path
     * @return ArrayList of entries where each entry represents
     * file or folder name.
     *
     * File entries are filtered depending on the current
     * extension filter type.
     */
	final ArrayList<String> listEntries(String path)
	{
		File at = new File(path);
		File[] entries = at.listFiles();
		ArrayList<String> list = new ArrayList<String>();

		// listFiles returns null for unreadable or missing paths, which is treated as an empty
		// directory.
		int count = (entries == null) ? 0 : entries.length;
		int i;

		// In case we are not at root directory
		// add opportunity to navigate to parent

		if(!currentPath.equals("/"))
		{
			// Every path except "/" lists ".." first, so the user can go up.
			list.add("..");
		}

		for (i = 0; i < count; i++)
        {
            String fileName = entries[i].getName();

            // File filtering only works for files
            String fileLow = fileName.toLowerCase();

            // Names that fail the filter are kept only when they are directories.
            if (!matchesFilter(fileLow))
            {
                if (entries[i].isDirectory())
                {
                    list.add(fileName);
                }
            }
            else
            {
                list.add(fileName);
            }
		}

		// The comparator sorts by filter match rather than by directory flag.
		Collections.sort(list, entryComparator);

		return list;
	}
}
