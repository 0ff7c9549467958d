/*
 * Loads URLs into ImageViews through a new xUtils BitmapUtils per call, one loader passing the
 * result through toRoundBitmap. Pure bitmap transforms crop, circle or rotate. The three save
 * methods all go through save, which writes to the path FileUtils gives for a name.
 */
package com.app.olasports.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Loads the image at url into the view.
	 */
	public static void setImageViewbg(Context context, ImageView iv, String url) {
		new BitmapUtils(context).display(iv, url);
	}

	/**
	 * Loads the image at url into the view, cut to a circle.
	 */
	public static void setRadiusImageViewbg(Context context, final ImageView iv, String url) {
		new BitmapUtils(context).display(iv, url, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// The custom callback sets the circle itself; onLoadFailed does nothing, so this
				// code sets no failure image.
				iv.setImageBitmap(toRoundBitmap(bitmap));
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
	}

	/**
	 * The largest centred circle of the bitmap, on a transparent square.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The diameter is the shorter side: a 200x100 bitmap gives a 100x100 output and a radius
		// of 50.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, leaving everything outside
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offsets centre the source: for 200x100, x = (100-200)/2 = -50 and y = 0, so the
		// middle 100 columns fill the circle.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return out;
	}

	/**
	 * The centred square of the bitmap, scaled to edgeLength.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Crops from the centre: a 300x200 bitmap gives size 200 starting at x 50, y 0, then
		// scales it to edgeLength on both sides with filtering.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	/**
	 * Turns a camera photo upright, as the orientation saved in its file says.
	 */
	public static Bitmap toRotatingBtimap(String path, Bitmap bitmap) {
		int degree = 0;
		try {
			// Only the three pure rotation tags set a degree; flips, any other value or a missing
			// tag (read as normal) leave 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 or 270 the result's sides swap: 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String saveTeamPhotoBitmapJPG(Bitmap bitmap, String name) {
		return saveTeamPhotoBitmapJPG(bitmap, name, 100);
	}

	public static String saveTeamPhotoBitmapJPG(Bitmap bitmap, String name, int quality) {
		return save(bitmap, name, Bitmap.CompressFormat.JPEG, quality);
	}

	public static String saveTeamPhotoBitmap(Bitmap bitmap, String name, int quality) {
		// PNG is lossless, so compress ignores the quality value here.
		return save(bitmap, name, Bitmap.CompressFormat.PNG, quality);
	}

	/**
	 * Writes the bitmap under the app's folder (FileUtils) and returns its path.
	 */
	private static String save(Bitmap bitmap, String name, Bitmap.CompressFormat format, int quality) {
		String path = FileUtils.getFileName(name);
		// The path is returned whether or not writing succeeded; an IOException is only logged.
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
}
