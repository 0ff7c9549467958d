/*
 * Backs a list of activity regions. Each row inflates area_list_item once, caches its TextView in
 * a ViewHolder stored as the view tag, and fills it with the entity's region name. The list is
 * kept by reference, not copied, so later changes to it show up on the next getView.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.AreaEntity;

import java.util.List;

/**
 * 活动区域列表：每行显示区域名
 */
public class AreaListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<AreaEntity> areas;

	public AreaListAdapter(Context context, List<AreaEntity> areas) {
		inflater = LayoutInflater.from(context);
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row takes its holder from getTag and skips findViewById. A fresh row creates and
	 * attaches a holder, so every row that reaches setText has one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.area_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_text1.setText(areas.get(position).getRegion_name());
		return convertView;
	}
	public class ViewHolder {
		TextView tv_text1;
	}
}
