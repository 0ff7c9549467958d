/*
 * Fills the league table with one team per row: rank, name, played, win/draw/loss, goals
 * for/against and points. The rank is not read from the entity but computed from the row position,
 * so the list must already be in table order.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.LegueRankingEntity;

import java.util.List;

/**
 * 联赛积分榜：名次、球队、场次、胜/平/负、进/失球、积分
 */
public class LegueRankingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LegueRankingEntity> data;

	public LegueRankingAdapter(Context context, List<LegueRankingEntity> data) {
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
	 * Six text views are cached in the ViewHolder on first inflate and reused on recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legue_ranking_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
			viewHolder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
			viewHolder.tv_text5 = (TextView) convertView.findViewById(R.id.tv_text5);
			viewHolder.tv_text6 = (TextView) convertView.findViewById(R.id.tv_text6);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LegueRankingEntity e = data.get(position);
		// Position 0 shows "1" and position 9 shows "10".
		viewHolder.tv_text1.setText((position + 1) + "");
		viewHolder.tv_text2.setText(e.getName());
		viewHolder.tv_text3.setText(e.getNum());
		// The counts are joined as given, e.g. win 3, draw 1, fail 0 give "3/1/0"; goals 8 and
		// lose_goal 2 give "8/2" on the next line.
		viewHolder.tv_text4.setText(e.getWin() + "/" + e.getDraw() + "/" + e.getFail());
		viewHolder.tv_text5.setText(e.getGoal() + "/" + e.getLose_goal());
		// The points text comes straight from getScore.
		viewHolder.tv_text6.setText(e.getScore());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_text1, tv_text2, tv_text3, tv_text4, tv_text5, tv_text6;
	}
}
