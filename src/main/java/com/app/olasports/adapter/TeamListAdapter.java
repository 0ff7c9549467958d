/*
 * Shows teams as rows of a circular avatar and the team name. Each avatar is fetched by an
 * adapter-owned xUtils BitmapUtils from a fixed avatar URL prefix joined with the team's avatar
 * path. The load callback crops the bitmap to a circle before setting it on the row's ImageView.
 * Rows are recycled through a tagged ViewHolder.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<TeamEntity> data;
	
	private BitmapUtils bit;

	public TeamListAdapter(Context context, List<TeamEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		bit = new BitmapUtils(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The image request is issued on every bind, so a recycled row asks for its new team's
		// avatar even when it already shows one.
		setImageView(viewHolder.iv_img1,data.get(position).getAvatar());
		viewHolder.tv_text1.setText(data.get(position).getName());
		return convertView;
	}
	
	/**
	 * The path is concatenated directly onto the prefix, so any separator has to be part of path
	 * itself.
	 */
	private void setImageView(final ImageView img, String path){
		bit.display(img,"http://media.example/uploads/images/team/avatar/original"+path,new BitmapLoadCallBack<View>(){

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// The loaded bitmap is passed through ImageUtils.toRoundBitmap, and the result is
				// set on the ImageView captured from this row's bind.
				Bitmap img_bit = ImageUtils.toRoundBitmap(bitmap);
				img.setImageBitmap(img_bit);
			}

			// A failed load sets nothing, so the ImageView keeps whatever it last displayed.
			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
				
			}
			
		});
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1;
	}
}
