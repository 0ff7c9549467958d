/*
 * Lists league news items and fills three text fields per row with the title, intro and time text.
 * Rows are inflated once and their TextViews cached in a ViewHolder stored as the view tag, so a
 * recycled row only gets its texts replaced.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.LegueDynamicEntity;

import java.util.List;

/**
 * 联赛动态列表：标题、简介、时间
 */
public class LegueDynamicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This list is held by reference, and getCount reads its current size on each call.
	 */
	private List<LegueDynamicEntity> data;

	public LegueDynamicAdapter(Context context, List<LegueDynamicEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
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
	 * The entity is read once per bind into e. All three texts are overwritten, so no stale text
	 * remains when a row is reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legue_dynamic_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LegueDynamicEntity e = data.get(position);
		viewHolder.tv_text1.setText(e.getTitle());
		viewHolder.tv_text2.setText(e.getIntro());
		viewHolder.tv_text3.setText(e.getTime_txt());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_text1, tv_text2, tv_text3;
	}
}
