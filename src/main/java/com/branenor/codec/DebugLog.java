/*
 * Sends debug text to Android's Log.d, but only while the shared Flags.DEBUG switch is set.
 */
package com.branenor.codec;

import android.util.Log;

import com.dorravik.config.Flags;

public class DebugLog {
	public static int LEVEL_OFF= 0x01;
	public static int LEVEL_VERBOSE = 0x02;
	public static int LEVEL_DEBUG = 0x03;
	public static int LEVEL_INFO = 0x04;
	public static int LEVEL_WARN = 0x05;
	public static int LEVEL_ERROR = 0x06;
	public static void debug(String tag,String msg){
		// With the starting values this compares 6 > 4 and passes; the fields are public and
		// non-final, so reassigning them changes the outcome.
		if(LEVEL_ERROR>LEVEL_INFO){
			if(Flags.DEBUG){
				Log.d(tag, msg);
			}
		}
		
	}
}
