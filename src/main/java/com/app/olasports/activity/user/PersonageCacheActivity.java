/*
 * Shows the combined size of the app cache directory and the FileUtils.getFilePath directory, and
 * deletes their contents on request. Clearing empties both directories, then recomputes the size
 * shown. size and clear both walk each tree recursively.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.utils.FileUtils;

import java.io.File;

/**
 * 清除缓存：显示并清除应用缓存目录和 OLAsports 文件夹中的文件
 */
public class PersonageCacheActivity extends Activity implements View.OnClickListener {
	private TextView tv_cache_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_cache_activity);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.btn_cache_clear).setOnClickListener(this);
		showSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_cache_clear:
			// self is false for the roots, so the two directories remain and only their contents
			// go.
			clear(getCacheDir(), false);
			clear(new File(FileUtils.getFilePath()), false);
			showSize();
			Toast.makeText(this, "缓存已清除", Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void showSize() {
		// For example, 1024 bytes in the cache and 2048 in the other folder give 3072 bytes, which
		// formatFileSize shows as about 3 KB.
		tv_cache_size.setText(Formatter.formatFileSize(this, size(getCacheDir()) + size(new File(FileUtils.getFilePath()))));
	}

	/**
	 * A file counts its length and a directory the sum of its children. listFiles is null for a
	 * plain file or an unreadable directory, which ends the recursion there.
	 */
	private long size(File f) {
		long size = f.isFile() ? f.length() : 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				size += size(file);
			}
		}
		return size;
	}

	/** 删除 f 中的所有文件，self 为 true 时连同 f 本身 */
	private void clear(File f, boolean self) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children are deleted first because File.delete removes a directory only when it
				// is empty.
				clear(file, true);
			}
		}
		if (self) {
			// The delete result is ignored, so anything left behind is simply counted again by
			// showSize.
			f.delete();
		}
	}
}
