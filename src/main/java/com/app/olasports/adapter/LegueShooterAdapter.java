/*
 * Fills the league top-scorer list with rank, player, team and goal count per row. The rank comes
 * from position + 1, so the list has to arrive sorted by goals. The other fields are copied as
 * text from the entity, and rows reuse a ViewHolder kept in the view tag.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.LegueShooterEntity;

import java.util.List;

/**
 * 联赛射手榜：名次、球员、球队、进球数
 */
public class LegueShooterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LegueShooterEntity> data;

	public LegueShooterAdapter(Context context, List<LegueShooterEntity> data) {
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
	 * Four text views are cached on first inflate; each bind reads the entity once and overwrites
	 * all four.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legue_shooter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
			viewHolder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LegueShooterEntity e = data.get(position);
		// For example, the third entry, position 2, shows "3". Equal goal counts still get
		// different ranks, because only the position counts.
		viewHolder.tv_text1.setText((position + 1) + "");
		viewHolder.tv_text2.setText(e.getName());
		viewHolder.tv_text3.setText(e.getTeam_name());
		viewHolder.tv_text4.setText(e.getNum());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_text1, tv_text2, tv_text3, tv_text4;
	}
}
