// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils): fetches an image on a worker thread (through
// ola.backend when set, like HttpUtils), decodes it with BitmapFactory and shows it or hands it to the callback.
// Nothing is cached, so clearCache has nothing to drop.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		HttpUtils.WORKERS.execute(() -> {
			byte[] data = fetch(uri);
			main.post(() -> {
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (callBack != null) {
					if (bitmap != null) {
						// The source is always reported as URI, since nothing here comes from a
						// memory or disk cache.
						callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
					} else {
						callBack.onLoadFailed(container, uri, null);
					}
				} else if (bitmap != null) {
					if (container instanceof ImageView) {
						((ImageView) container).setImageBitmap(bitmap);
					} else {
						container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
					}
				}
			});
		});
	}

	public void clearCache(String uri) {
	}

	private static byte[] fetch(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpUtils.target(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return HttpUtils.read(in);
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
