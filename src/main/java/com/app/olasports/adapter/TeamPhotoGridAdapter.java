/*
 * Fills a grid with one image cell per photo entity, building each image address from a fixed
 * medium-size base path plus the entity's img value and handing it to ImageUtils.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamPhotoEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

/**
 * 球队相册的宫格：每格一张照片（中图）
 */
public class TeamPhotoGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<TeamPhotoEntity> photos;

	public TeamPhotoGridAdapter(Context context, List<TeamPhotoEntity> photos) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells inflate only when none is recycled; the image view is looked up on every bind
		// since no holder is kept.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_photo_grid_item, null);
		}
		// No separator is inserted, so img must carry its own leading one.
		String url = "http://teamphotos.example/uploads/images/team/img/medium" + photos.get(position).getImg();
		ImageUtils.setImageViewbg(context, (ImageView) convertView.findViewById(R.id.iv_img), url);
		return convertView;
	}
}
