/*
 * Lists the teams signed up for a league, each with an emblem image and a name, and recycles rows
 * through a ViewHolder kept in the view tag. The emblem URL is UrlUtils.OLA_URL followed by the
 * entity's avatar path. It is passed to one BitmapUtils instance created per adapter.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.LegueBmTeamEntity;
import com.app.olasports.utils.UrlUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 报名参与联赛的球队：队徽和队名
 */
public class LegueBmteamAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LegueBmTeamEntity> data;
	private BitmapUtils bit;

	public LegueBmteamAdapter(Context context, List<LegueBmTeamEntity> data) {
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

	/**
	 * BitmapUtils.display is called on every bind, recycled rows included, so the emblem view is
	 * pointed at the current team's URL each time. The name text is replaced the same way.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legue_bmteam_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bit.display(viewHolder.iv_img1, UrlUtils.OLA_URL + data.get(position).getAvatar());
		viewHolder.tv_text1.setText(data.get(position).getName());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1;
	}
}
