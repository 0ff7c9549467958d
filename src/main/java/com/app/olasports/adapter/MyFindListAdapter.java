/*
 * Shows one image cell per post in a grid, taking the picture at index gridId from each post's
 * image list. Changing gridId with setGridId and then refreshing the adapter switches every cell
 * to another picture index. Images are loaded asynchronously through xUtils BitmapUtils.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.olasports.R;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.entity.PraiseDataEntity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class MyFindListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FindPiazzaEntity> data;
	private List<List<PraiseDataEntity>> praise;
	private Context context;
	private boolean isOne = true;
	/**
	 * Index into each post's image list, shared by all rows; 0 shows each post's first picture.
	 */
	private int gridId = 0;
	private Message msg;
	private LinearLayout ll_lin1;
	private BitmapUtils bit;

	public MyFindListAdapter(Context context, List<FindPiazzaEntity> data,
			List<List<PraiseDataEntity>> praise) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.praise = praise;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Exposes the picture index so the host can read or change which image every cell shows.
	 */
	public int getGridId() {
		return gridId;
	}

	public void setGridId(int gridId) {
		this.gridId = gridId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teamphoto_grid_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView
					.findViewById(R.id.iv_img1);
			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// A post without a gridId-th picture (a text-only post) shows no image.
		if (data.get(position).getImgs_data().size() > gridId) {
			// The stored image path is appended straight after the base path, so any separator
			// must already be part of the value.
			String url = "http://sports-app.example/uploads/images/topic/img/original"
					+ data.get(position).getImgs_data().get(gridId);
			setImage(viewHolder.iv_img1, url);
		} else {
			// Clearing the drawable stops a recycled cell from showing a previous post's picture.
			viewHolder.iv_img1.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Each call creates a new BitmapUtils for the context; the completion callback sets the bitmap
	 * on the captured ImageView itself.
	 */
	private void setImage(final ImageView img, String url) {
		BitmapUtils bit = new BitmapUtils(context);
		bit.display(img, url, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				img.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {

			}

		});
	}

	/**
	 * Hides ll_lin1 only when it has been set; when it is null the call does nothing.
	 */
	public void setLin() {
		if (ll_lin1 != null)
			ll_lin1.setVisibility(View.GONE);
	}

	public class ViewHolder {
		ImageView iv_img1;

	}
}
