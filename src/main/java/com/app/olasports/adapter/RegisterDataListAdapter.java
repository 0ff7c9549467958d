/*
 * Shows a string array as single-text rows, using the area list item layout; MatchTypeAdapter
 * extends it without changes. getItem returns the raw string, so callers cast it to String to read
 * the picked option.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;


/**
 * 选项列表：每行显示一个文字选项
 */
public class RegisterDataListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Kept as passed; the row count is its length, so a zero-length array shows no rows.
	 */
	private String[] items;

	public RegisterDataListAdapter(Context context, String[] items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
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
		// Set on each bind; a recycled row would otherwise keep an older option.
		viewHolder.tv_text1.setText(items[position]);
		return convertView;
	}
	public class ViewHolder {
		TextView tv_text1;
	}
}
