/*
 * Shows YzTeamEntity names in single-text rows from the shared area layout, with a cached holder,
 * replacing the label of the first row with a cancel text.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.YzTeamEntity;

import java.util.List;

/**
 * 确认应战的球队列表：第一行是"取消"，其后每行一支应战球队（与调用方的 index 对应）
 */
public class YzDialogListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<YzTeamEntity> data;

	public YzDialogListAdapter(Context context, List<YzTeamEntity> data) {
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
		// The row count equals the list size, so entry 0's name is never shown; example: three
		// entries give rows "取消", name of entry 1, name of entry 2, while getItem(0) still returns
		// entry 0.
		viewHolder.tv_text1.setText(position == 0 ? "取消" : data.get(position).getName());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_text1;
	}
}
