/*
 * Scans DCIM and Pictures once in onCreate, filling imgs before the adapter and empty label are
 * set up; the list is not rescanned while the screen is open. A tap starts FindPostActivity with
 * the chosen path, also returns it as RESULT_OK, then finishes.
 */
package com.app.olasports.localalbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.olasports.R;
import com.app.olasports.activity.find.FindPostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册：列出手机相册（DCIM、Pictures）里的图片，选中一张交给发帖页 FindPostActivity（extra "filePath"）
 */
public class DynamicPost extends Activity {
	private List<String> imgs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_post);
		// Depth 2 collects files in the folder and up to two levels below it: DCIM/a/b/x.jpg is
		// found, DCIM/a/b/c/x.jpg is not.
		find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 2);
		find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 2);
		findViewById(R.id.tv_empty).setVisibility(imgs.isEmpty() ? View.VISIBLE : View.GONE);
		GridView gv_list = (GridView) findViewById(R.id.gv_list);
		gv_list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public Object getItem(int position) {
				return imgs.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.find_img_list_item, parent, false);
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the
				// pixels; each getView decodes the file again.
				opts.inSampleSize = 4;
				((ImageView) convertView).setImageBitmap(BitmapFactory.decodeFile(imgs.get(position), opts));
				return convertView;
			}
		});
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DynamicPost.this, FindPostActivity.class);
				intent.putExtra("filePath", imgs.get(position));
				startActivity(intent);
				// Setting the result before finish lets a caller that used startActivityForResult
				// get the same path; a plain start ignores it.
				setResult(RESULT_OK, new Intent().putExtra("filePath", imgs.get(position)));
				finish();
			}
		});
	}

	private void find(File dir, int depth) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, so that folder is simply
		// skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory() && depth > 0) {
				find(f, depth - 1);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				imgs.add(f.getPath());
			}
		}
	}
}
