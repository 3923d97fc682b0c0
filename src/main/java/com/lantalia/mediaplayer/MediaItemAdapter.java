/*
 * Binds MediaFileEntry rows to the listmain_row layout: title on top, a size label below and a
 * MediaStore video micro thumbnail looked up by the entry's id. Rows are reused through
 * convertView, so every bind sets the text and the image again.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.dice.R;

import java.util.ArrayList;

final class MediaItemAdapter extends ArrayAdapter {

    /**
     * Same list object given to the superclass; getView reads rows from it by position.
     */
    private ArrayList items;
    final MediaListActivity activity;

    public MediaItemAdapter(MediaListActivity activity, Context context, ArrayList items) {
    	super(context, R.layout.listmain_row,items);
    	this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listmain_row, null);
        }
        MediaFileEntry gf = (MediaFileEntry)items.get(position);
        if (gf != null) {
            TextView tt = (TextView) v.findViewById(R.id.toptext);
            TextView bt = (TextView) v.findViewById(R.id.bottomtext);
            if (tt != null) {
                tt.setText(gf.title);
            }
            if(bt != null)
            {
                String printableSize = "";

                // gf.size and gf.id are strings that must parse as longs, or parseLong throws
                // NumberFormatException. Sizes above zero and under 1 MB show in KB, everything
                // else in MB, rounded down: "524288" shows 512KB, "734003200" shows 700MB and "0"
                // shows 0MB.
                long fileLength = Long.parseLong(gf.size);
                boolean fileEmpty = false;

                if (fileLength > 0 && fileLength < 1*1024*1024) {
                    fileEmpty = true;
                }

                if (fileEmpty)
                {
                    printableSize = (fileLength / 1024) + "KB";
                }
                else
                {
                    printableSize = (fileLength / 1024 / 1024) + "MB";
                }

                bt.setText(printableSize);
            }
        }
        ContentResolver cr = activity.getContentResolver();
        ImageView albumArt = (ImageView) v.findViewById(R.id.icon);
        long iditem = Long.parseLong(gf.id);
        // Fetches the thumbnail synchronously on every bind; a null result clears a recycled
        // row's old image.
        Bitmap bm = MediaStore.Video.Thumbnails.getThumbnail(cr,
                iditem, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        if (albumArt != null)
        {
            albumArt.setImageBitmap(bm);
        }
        return v;
    }

}
