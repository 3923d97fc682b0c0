/*
 * Java side of a subtitle reader whose work is done in native methods. The static block loads the
 * library through DiceLoadLibrary and, when that returns true, calls native_init with the SDK
 * level; checkLoadLibrary reports whether this succeeded. Each instance calls native_setup when
 * constructed and native_finalize when finalized. getLanguage turns a native track ID into a name.
 */
package com.lantalia.mediaplayer;

import android.os.Build;

public class VobSubtitle {
    /**
     * False when loading failed or native_init threw; native methods cannot run without the
     * library, so callers check this before constructing.
     */
    private static boolean bLoadLibrary;
    private int mNativeContext;
    
    static {
        bLoadLibrary = false;
        try {        
            if (DiceLoadLibrary.softwareLoadLibrary()) {                
                bLoadLibrary = true;
                VobSubtitle.native_init(Build.VERSION.SDK_INT);                                            
            }            
        } catch (Exception e) {
            e.printStackTrace();
            bLoadLibrary = false;
        }
    }
    
    public static boolean checkLoadLibrary() { return bLoadLibrary; }    

    public VobSubtitle() { 
        native_setup(); 
    }
    
    public native int setDataSource(String path);
    public native void seek(int msec);
    public native int getTrackCount();
    public native void setTrackIndex(int idx);
    public native String getTrackID(int idx);
    /**
     * Falls back to "UnKnown" when LanguageNames throws for the track ID.
     */
    public String getLanguage(int idx) {
        String trackID = getTrackID(idx);
        String ret = "UnKnown";
        
        try {
            ret = LanguageNames.getName(trackID);
        } catch(Exception e) { }
        
        return ret;
    }
    public native VobSubtitleFrame getFrame();
    public native void setTextColor(int color);
    public native void release();
    
    /* native methods */
    private static native void native_init(int sdkVersion);
    private native void native_setup();
    private final native void native_finalize();  

    @Override
    protected void finalize() throws Throwable {
        try {
            native_finalize(); 
        } finally {
            super.finalize();
        }
    }
}
