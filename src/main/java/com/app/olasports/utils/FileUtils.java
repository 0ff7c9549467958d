/*
 * Builds file paths under an OLAsports folder at the external storage root and closes input
 * streams quietly. Each path method first creates that folder if it is absent, so callers get a
 * path inside it.
 */
package com.app.olasports.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static String getFileName(){
        String str = Environment.getExternalStorageDirectory().getPath();  
        str += "/OLAsports/";
        File destDir = new File(str);  
        if (!destDir.exists()) {  
            destDir.mkdir();  
        }
        str += "userImage.png";
        
		return str;
	}
	
	public static String getFileName(String image){
        String str = Environment.getExternalStorageDirectory().getPath();  
        str += "/OLAsports/";
        File destDir = new File(str);  
        if (!destDir.exists()) {  
            destDir.mkdir();  
        }
        str += image;
        
		return str;
	}
	
	public static String getFilePath(){
        String str = Environment.getExternalStorageDirectory().getPath();  
        str += "/OLAsports/";
        File destDir = new File(str);  
        if (!destDir.exists()) {  
            destDir.mkdir();  
        }
        
		// Unlike the name builders, this returns the folder without a trailing slash, e.g.
		// .../OLAsports.
		return destDir.getPath();
	}
	
	public static String getTeamPhotoName(){
        String str = Environment.getExternalStorageDirectory().getPath();  
        str += "/OLAsports/";
        File destDir = new File(str);  
        if (!destDir.exists()) {  
            destDir.mkdir();  
        }
        // The current millisecond time gives a new name per call, such as OLA<millis>.png.
        str = str+"OLA"+System.currentTimeMillis()+".png";
        
		return str;
	}

	public static void closeStream(InputStream in) {
		// A null stream is ignored; a failed close is only printed, never rethrown.
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
