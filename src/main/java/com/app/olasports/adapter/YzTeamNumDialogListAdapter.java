/*
 * Lists the given TeamEntity names one per row using the shared single-text layout and a cached
 * holder; getItem returns the TeamEntity at that row, so a caller can read its fields after a
 * pick.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamEntity;

import java.util.List;

/**
 * 选择以哪支球队应战：每行一支我创建的球队
 */
public class YzTeamNumDialogListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TeamEntity> data;

	public YzTeamNumDialogListAdapter(Context context, List<TeamEntity> data) {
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
		// Rewritten on each bind so a recycled row shows the current team; an empty list gives no
		// rows.
		viewHolder.tv_text1.setText(data.get(position).getName());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_text1;
	}
}
