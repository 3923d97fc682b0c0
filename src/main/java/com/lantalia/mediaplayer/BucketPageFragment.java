/*
 * Shows one page of the folder pager as a list backed by a MediaFileList entry. The entry is found
 * by page number through CommonListActivity.getEntry, or is CommonListActivity.pLast when pList is
 * null. onCreate reads the page number, and onCreateView inflates the list and colours it for the
 * saved theme. onActivityCreated then attaches the entry to this fragment and fires its change
 * notifications. Clicks and context menus act on the entry of m_selected_item, the page the pager
 * last selected.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

public final class BucketPageFragment extends ListFragment {
    private int pageNumber;
    private TextView titleView = null;
    /**
     * The page number travels in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    static BucketPageFragment newInstance(int num) {
    	BucketPageFragment f = new BucketPageFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	MediaFileList entry = null;
    	if(CommonListActivity.pList!=null){
    		// Without a list, the single pLast entry serves this page whatever its number.
    		entry = CommonListActivity.getEntry(pageNumber);
    	}else{
    		if(CommonListActivity.pLast!=null)
    			entry = CommonListActivity.pLast;
    	}
    	if(entry!=null){
			entry.setListView(this);
    		// A negative m_select_network means no network list is open, and only then is the entry
    		// reloaded.
    		if(CommonListActivity.m_select_network<0)
    			entry.reload();
    		entry.notifyFolderChanged();
    		entry.notifyPlayStateChanged();
    	}
    	registerForContextMenu(getListView());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments shows page 1.
        pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_viewpager_list, container, false);
        MediaFileList entry = null;
    	if(CommonListActivity.pList!=null){
    		entry = CommonListActivity.getEntry(pageNumber);
    	}else{
    		if(CommonListActivity.pLast!=null)
    			entry = CommonListActivity.pLast;
    	}
        // Requires entries or the single current entry to be set; otherwise entry is null and
        // this throws.
        SharedPreferences sp = entry.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        // Any value other than exactly "Light", such as "Dark", gets a black background and a
        // one-pixel dark-gray divider.
        String themeNew = sp.getString("theme","Light");
        if(themeNew.equals("Light")){
        	v.setBackgroundColor(Color.WHITE);
        }else{
        	v.setBackgroundColor(Color.BLACK);
        	ListView list = (ListView)v.findViewById(android.R.id.list);
        	list.setDivider(new ColorDrawable(Color.DKGRAY));
        	list.setDividerHeight(1);
        }
        return v;
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	super.onContextItemSelected(item);
    	// Menu actions go to the selected page's entry, which is not necessarily this fragment's
    	// page. True is returned whatever the entry did.
    	MediaFileList entry = CommonListActivity.getEntry(CommonListActivity.m_selected_item);
    	entry.onContextItemSelected(item);
    	return true;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    	MediaFileList entry = null;
    	// A missing entry or any failure while building is ignored, leaving the menu as the
    	// superclass made it.
    	try{
    		entry = CommonListActivity.getEntry(CommonListActivity.m_selected_item);
    		entry.buildContextMenu(menu, menuInfo);
    	}catch(Exception e){
    		
    	}
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	try{
    		// The row position is passed straight to playItemAt, so rows must follow the entry's
    		// item order.
    		MediaFileList entry = CommonListActivity.getEntry(CommonListActivity.m_selected_item);
    		entry.playItemAt(position);
    	}catch(Exception e){
    	}
    }
}
