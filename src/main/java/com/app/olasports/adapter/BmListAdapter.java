/*
 * Renders player rows with a rounded avatar and a name for any list of BmEntity subtypes. The
 * bounded wildcard lets subclasses pass lists of their own entity types unchanged. Rows are
 * recycled through a ViewHolder kept in the view tag.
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
import com.app.olasports.entity.BmEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

/**
 * 比赛详情里的球员（报名、进球等）：头像和名字
 */
public class BmListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This list is read-only through the wildcard, and getView only calls getAvatar and getName on
	 * its elements.
	 */
	private List<? extends BmEntity> data;
	private Context context;

	public BmListAdapter(Context context, List<? extends BmEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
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
	 * A new row gets its ImageView and TextView cached once in a ViewHolder; a recycled row only
	 * has its image and text replaced.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_bm_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is a fixed host prefix, then the entity's avatar path, then "big.png".
		// The context kept by the constructor is passed to ImageUtils.setRadiusImageViewbg.
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img, "http://api.matchday.example/" + data.get(position).getAvatar() + "big.png");
		viewHolder.tv_text1.setText(data.get(position).getName());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img;
		TextView tv_text1;
	}
}
