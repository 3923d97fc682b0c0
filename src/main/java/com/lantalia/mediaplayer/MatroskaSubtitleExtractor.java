/*
 * Loads native libraries chosen by SDK level and device model, and wraps a native subtitle
 * extractor. The caller sets a data source, calls subtitleExtract_init with a track index, calls
 * subtitleExtract_update repeatedly, then calls subtitleExtract_finalize. cancel sets a flag that
 * makes update return -1 and makes finalize delete the .srt file next to the source.
 */
package com.lantalia.mediaplayer;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Vector;

public class MatroskaSubtitleExtractor
{
	private int mNativeContext; // accessed by native methods
	private String mFileName = null;
	
	/**
	 * Becomes true only after native_init returns without an error; checkLoadLibrary reports it.
	 */
	private static boolean bLoadLibrary = false;
	
	private boolean bCancel = false;

	public MatroskaSubtitleExtractor()
	{		
		bCancel = false;
		native_setup();
	}
	
	static
	{
		bLoadLibrary = false;
		try 
		{
			int version = Build.VERSION.SDK_INT;
			System.loadLibrary("ffmpeg_dice");
			
			// SDK 8 selects a library by device model, and SDK 9 and 10 share one library. Other
			// levels only log a message, and native_init then runs with just ffmpeg_dice loaded.
			if( version == 8 )
			{
				final String MODEL_LG_KU3700 = "LG-KU3700";
				final String MODEL_LG_KH5200 = "LG-KH5200";
				final String MODEL_MB861 = "MB861";
				
				String MODEL = Build.MODEL;				
				Log.v("MediaPlayer", "MODEL="+MODEL);
				if( MODEL.equalsIgnoreCase(MODEL_LG_KU3700) )
				{
					Log.v("MediaPlayer", "load libdice_froyo_ku3700.so");
					System.loadLibrary("dice_froyo_ku3700");	
				}
				else if( MODEL.equalsIgnoreCase(MODEL_LG_KH5200) )
				{
					Log.v("MediaPlayer", "load libdice_froyo_kh5200.so");
					System.loadLibrary("dice_froyo_kh5200");	
				}				
				else if( MODEL.equalsIgnoreCase(MODEL_MB861) )
				{
					Log.v("MediaPlayer", "load libdice_froyo_nvidia.so");
					System.loadLibrary("dice_froyo_nvidia");	
				}
				else
				{
					Log.v("MediaPlayer", "load libdice_froyo.so");
					System.loadLibrary("dice_froyo");				
				}
				
			}
			else if( version == 9 || version ==  10)
			{
				Log.v("MediaPlayer", "load libdice_gingerbread.so");
				System.loadLibrary("dice_gingerbread");
				Log.v("MediaPlayer", "Successfully loaded");
			}
			else
			{
				Log.v("MediaPlayer", "invalid sdk version " + version );
			}				
			
			native_init();
			bLoadLibrary = true;
		}
		catch(UnsatisfiedLinkError e)
		{
			bLoadLibrary = false;
			e.printStackTrace();

		}
		catch(SecurityException e)
		{
			bLoadLibrary = false;
			e.printStackTrace();
		}
	}
	
	public void cancel()
	{
		bCancel = true;
	}
	
	private native void 	_finalize();
	private native Vector 	_getAudioInfo();
	private native Vector 	_getLanguage();
	private native long 	_init(int iIndex);
	private native void 	_setDataSource(String path);
	private native long 	_update();
	private native void	native_setup();
    private final native void native_finalize();
    private static native void native_init();
	
	public static boolean checkLoadLibrary()
	{
		return bLoadLibrary;
	}
	
	/**
	 * Releases the native resources associated with this object
	 * when it is collected.
	 */
	@Override
	protected void finalize() throws Throwable
	{
	    try
	    {
	    	native_finalize();
	    } 
	    finally
	    {
	    	super.finalize();
        }
	}
	
	public Vector getAudioInfo()
	{
		return _getAudioInfo();
	}
	
	public String getFilePath()
	{
		return mFileName;
	}
	
	public Vector getLanguage()
	{
		Vector langs = _getLanguage();
		Vector uniqueLangs = new Vector();  
		
		// Keeps the first occurrence of each language in order: eng, jpn, eng becomes eng, jpn. A
		// null entry never matches, so every null is kept.
		for (int i = 0; i < langs.size(); i++) 
		{
			String str = (String) langs.get(i);
			boolean bDuplicate = false;
			  
			for (int j = 0; j < uniqueLangs.size(); j++ ) 
			{
				if ( str != null && str.equals( uniqueLangs.get(j) ) )
				{
					bDuplicate = true;
				}
			}
			if ( bDuplicate == false )
			{
				uniqueLangs.add(str);
			}
		}
		return uniqueLangs;
	}
		
	public boolean isCancel()
	{
		return bCancel;
	}
	
	/**
	 * Sets the data source to use.
	 * @param path the path of the file
	 */
	public void setDataSource(String path)
	{
		_setDataSource(path);
		
		mFileName = path;
	}
    
	public void subtitleExtract_finalize()
	{
		_finalize();
		
		if( bCancel )
		{
			// Replaces the last three characters with srt, so movie.mkv gives movie.srt. mFileName
			// must have been set by setDataSource.
			String newFilePath = mFileName.substring(0, mFileName.length()-3) + "srt";			
			File f = new File( newFilePath );
			if( f.exists() )
			{
				f.delete();
			}
		}
	}
	
	public long subtitleExtract_init(int iIndex)
	{
	    // -1 is returned when the native call throws an Exception.
	    long lRet = -1;
	    try
	    {
	    	lRet = _init(iIndex);
	    }
	    catch(Exception e)
	    {
	    }
		return lRet;
	}
	
	public long subtitleExtract_update()
	{
		long lRet = -1;
		// After cancel, the native update is no longer called and -1 is returned.
		if( bCancel == true )
		{
			return lRet;
		}
		
		try
		{
			lRet = _update();
		}
		catch(Exception e)
		{
			
		}
		return lRet;
	}
}
