/*
 * Holds a fixed array of nine drawable resource ids, indexed 0 to 8.
 */
package com.app.olasports.utils;

import com.app.olasports.R;

public class ImageIdUtils {
	public static int[] teamImgId = new int[]{R.drawable.h_b1,R.drawable.h_b2,R.drawable.h_b3,R.drawable.h_b4,R.drawable.h_b5,R.drawable.h_b6,R.drawable.h_b7,R.drawable.h_b8,R.drawable.h_b9};


}
