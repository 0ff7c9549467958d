/*
 * Shows count identical guess rows from find_guess_list_item with no data bound to them. getItem
 * and getItemId both just return the position.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.olasports.R;

/**
 * 竞猜列表（count 条竞猜图）
 */
public class FindGuessListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int count;

	public FindGuessListAdapter(Context context, int count) {
		inflater = LayoutInflater.from(context);
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows carry no per-position content, so a recycled view is returned as it is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_guess_list_item, null);
		}
		return convertView;
	}
}
