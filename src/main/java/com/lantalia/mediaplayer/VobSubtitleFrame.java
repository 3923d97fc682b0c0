/*
 * Holds one subtitle picture as a Bitmap together with its size and timing. One constructor takes
 * raw pixel bytes of a given size and paints each byte either transparent or in textColor. The
 * other parses a header of '@'-terminated decimal fields followed by VobSubtitleBitmap pieces,
 * using a single piece as is and drawing several onto a 720x480 canvas. recycle frees the bitmap.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class VobSubtitleFrame {
    private Bitmap bitmap = null;        
    private int w = 0;
    private int h = 0;
    private int start = 0;
    private int cur = 0; 
    private int end = 0;    
    private int textColor = 0;      
    private boolean useCustom = false;

    public VobSubtitleFrame(boolean useCustom, int textColor, byte[] buffer) {
        this.useCustom = useCustom;
        this.textColor = textColor;
        parse(buffer);
    }
    
    public VobSubtitleFrame(int seqno, int count, int w, int h, int start, int cur, int end, int textColor, byte[] buffer){
        this.w = w;
        this.h = h;
        this.start = start;
        this.cur = cur;
        this.end = end;
        this.textColor = textColor;
        this.useCustom = true;
        createBitMap(buffer);
    }
    
    private void createBitMap(byte[] buffer) {
        // Needs at least one byte per pixel, so a 4x2 frame needs 8 bytes or more; otherwise the
        // bitmap stays null. Pixels are read row by row from the start of the buffer, and any
        // bytes after w*h are ignored.
        if (w <= 0 || h <= 0 || buffer == null || (long) w * h > buffer.length) {
            bitmap = null;
            return;
        }
        int[] colors = new int[w * h];
        int[] bufferposition = {0};

		// create bitmaps; 0xFF marks a transparent pixel
        for(int row = 0; row < h; row++) {
            for(int col = 0; col < w; col++, bufferposition[0]++) {
                if((buffer[bufferposition[0]] & 0xFF) == 0xFF) {
                    colors[row * w + col] =  0; 
                } else {
                    colors[row * w + col] =  textColor; 
                }
            }
        }			
        if (w > 0 && h > 0)
            bitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        else
            bitmap = null;
    }
    
    /**
     * Appends each byte's value minus '0' until the tag is reached and returns the index just past
     * the tag; the bytes '1','2','@' append 12. A missing tag runs past the array end and throws.
     */
    private int parseTag( byte[] buffer, char tag, int idx, StringBuilder sb) {
        byte curData = buffer[idx++];
        while( curData != tag ) {
            sb.append(curData - '0');
            curData = buffer[idx++];
        }
        
        return idx;
    }
    
    private void parse(byte[] buffer) {        
        StringBuilder sb = new StringBuilder("");
        int idx = parseTag(buffer,'@',0, sb);
        // The first field is the number of pieces; text that does not parse makes parseInt throw,
        // so the constructor fails.
        int count = Integer.parseInt(sb.toString());
        sb.setLength(0);

        // the next two header values are checked but not used
        idx = parseTag(buffer,'@',idx, sb);
        Integer.parseInt(sb.toString());
        sb.setLength(0);        

        idx = parseTag(buffer,'@',idx, sb);
        Integer.parseInt(sb.toString());
        sb.setLength(0);        
        
        Canvas canvas = null;
        Bitmap canvasbmp = null;
        
        // Zero pieces leave the bitmap null, one piece is used directly, and several are drawn
        // onto a fixed 720x480 canvas at each piece's left and top.
        if (count > 1) {
            canvasbmp = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(canvasbmp);
        }            

        for (int i = 0; i < count; i++) {
            VobSubtitleBitmap bmp = new VobSubtitleBitmap(this);
            // Each header parse returns the index where the next piece begins.
            idx = bmp.parseHeader(buffer,idx);
            //draw bmp into canvas
            Bitmap subimage = bmp.bitmap;
            if (count == 1)
                this.bitmap = subimage;
            else
            	canvas.drawBitmap(subimage, bmp.left, bmp.top, null);                
        }        

        if (count > 1)
            bitmap = canvasbmp;
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }   
    
    public int getCur() {
        return cur;
    }
    
    public int getEnd() {
        return end;
    }
    
    public int getH() {
        return h;
    }
    
    public int getStart() {
        return start;
    }
    
    public int getW() {
        return w;
    }   
    
    /**
     * Frees the pixel memory and drops the reference, so getBitmap returns null afterwards.
     */
    public void recycle() {
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }
}
