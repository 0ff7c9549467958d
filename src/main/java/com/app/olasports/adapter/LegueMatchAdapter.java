/*
 * Lists league fixtures as home team, a centre field, away team and time, using a ViewHolder
 * cached in the view tag. The centre field shows VS or the score, decided per row from the home
 * score alone.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.LegueMatchEntity;
import com.app.olasports.utils.StringUtils;

import java.util.List;

/**
 * 联赛赛程：主队、比分（未开赛显示 VS）、客队、时间
 */
public class LegueMatchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LegueMatchEntity> data;

	public LegueMatchAdapter(Context context, List<LegueMatchEntity> data) {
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
	 * Row views are found once per inflated row; each bind after that only sets the four texts
	 * from the entity at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legue_match_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
			viewHolder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LegueMatchEntity e = data.get(position);
		viewHolder.tv_text1.setText(e.getA_name());
		// When StringUtils.isNull(a_score) is true the row shows "VS". Otherwise both scores are
		// joined, e.g. a_score "2" and b_score "1" give "2 : 1". Only a_score takes part in the
		// choice.
		viewHolder.tv_text2.setText(StringUtils.isNull(e.getA_score()) ? "VS" : e.getA_score() + " : " + e.getB_score());
		viewHolder.tv_text3.setText(e.getB_name());
		viewHolder.tv_text4.setText(e.getTime_txt());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_text1, tv_text2, tv_text3, tv_text4;
	}
}
