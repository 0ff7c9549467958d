package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;

/**
 * The choices of a filter pop-up (types, weekdays, ages, positions), one text per row.
 */
public class MatchTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] data;

	public MatchTypeAdapter(Context context, String[] data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_type_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text1)).setText(data[position]);
		return convertView;
	}
}
