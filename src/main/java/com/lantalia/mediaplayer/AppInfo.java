/*
 * Builds two text reports about the running app: an HTML about page and a plain-text device
 * summary. Both read the version name and code from the package manager and share
 * appNameWithSuffix for the app label. deviceInfo also reads Build fields and a board property
 * through DiceLoadLibrary. It opens with blank lines and a rule so it can be appended to text the
 * user typed, as ReportEmailListener does.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lantalia.mediaplayer.dice.R;

public final class AppInfo {
	public static String aboutHtml(Context context) {
		// If the package lookup throws NameNotFoundException these defaults stay, so the line
		// reads "Version :  (0)" instead of the call failing.
		int versionCode = 0;
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// nothing to do
		}
		
		String html = "<html><body>";
		html += appNameWithSuffix(context);
		html += "<br><br>";
		html += "Version : " + versionName + " (" + versionCode + ")<br>";
		html += "(c) Copyright Example Software Corp.<br>2010 - 2012. All rights reserved.<br><br>";
		html += "Visit <A HREF=\"http://mediaapp.example\">http://mediaapp.example</A><br><br>";
		html += "<hr><br>";
		html += "This software uses libraries from the FFmpeg project under the LGPLv2.1.<br>";
		html += "You can download FFmpeg source of our build from<br>";
		html += "<A HREF=\"http://mediaapp.example/technical-note\">http://mediaapp.example/technical-note</A><br>";
		html += "<br>";
		html += "This software uses SoundTouch library under the LGPLv2.1.<br>";
		html += "<A HREF=\"http://www.surina.net/soundtouch/\">http://www.surina.net/soundtouch/</A><br>";
		html += "<br>";		
		html += "This software uses jcifs library under the LGPLv2.1<br>" ;
		html += "<A HREF=\"http://jcifs.samba.org/\">http://jcifs.samba.org/</A><br>";
		html += "<br><hr>";
		html += "<br>Special thanks to<br><br>";
		html += "Boris Novak - Russian<br>";
		html += "lotus2048 - Chinese<br>";
		html += "Marco Bianchi - Italian<br>";
		html += "<br><br>";
		html += "</body></html>";
		return html;
	}
	
	/**
	 * Appends a marker to the app_name string only when MediaHelper.isStoreVersion is true, with a
	 * longer marker when MediaHelper.isSdkApi11To13 is also true; otherwise the label comes back
	 * unchanged.
	 */
	private static String appNameWithSuffix(Context context) {
		String str = context.getString(R.string.app_name);
		if (MediaHelper.isStoreVersion())  {
			if (MediaHelper.isSdkApi11To13()) {
				str = str + "(tstore for honeycomb)";
			} else {
				str = str + "(tstore)";
			}
		}
		return str;		
	}
	
	static String deviceInfo(Context context) {
		int versionCode = 0;
		String versionName = "";
		// When MediaHelper.isAltVersion is true, the " @" marker goes right after the app label in
		// the version line.
		String devString = MediaHelper.isAltVersion() ? " @" : "";
		
		
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// nothing to do
		}

		// Any exception while reading the ro.board.platform property leaves the PLATFORM line
		// empty instead of failing the whole report.
		String platform = "";
		try {  
			platform = DiceLoadLibrary.getBuildProperty("ro.board.platform");
		} catch (Exception e) {
			// nothing to do
		}
		
		String result = "";
		result += "\n\n======================\n";
		result += "\n" + appNameWithSuffix(context) +  devString + " Version : " + versionName + " (" + versionCode + ")\n"; 
		result += "\n-- Device Info --\n";
		result += "VERSION   : " + Build.VERSION.SDK_INT  + "\n";
		result += "CODENAME   : " + Build.VERSION.CODENAME + "\n";
		result += "BOARD : " + Build.BOARD + "\n";
		result += "PLATFORM : " + platform + "\n";
		result += "CPU_ABI : " + Build.CPU_ABI + "\n";
		result += "DEVICE : " + Build.DEVICE + "\n";
		result += "MODEL   : " + Build.MODEL + "\n";
		result += "PRODUCT   : " + Build.PRODUCT + "\n";
		result += "RADIO   : " + Build.RADIO + "\n";
		result += "TYPE   : " + Build.TYPE + "\n";
		return result;
	}
	
	
}
