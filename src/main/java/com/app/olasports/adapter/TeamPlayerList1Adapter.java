/*
 * Shows team members grouped by playing position, one row per group with a heading and an embedded
 * grid. Each bind builds a fresh TeamPlayerGridAdapter for its group. That adapter gets the row
 * index as its itemId, plus the shared isShow flag and Handler. The grid is then sized to fit all
 * its cells inside the list row.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamUserEntity;
import com.app.olasports.utils.UrlUtils;

import java.util.List;

public class TeamPlayerList1Adapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<List<TeamUserEntity>> data;

	private Context context;

	private boolean isShow = false;
	
	private Handler handler;
	
	public TeamPlayerList1Adapter(Context context, List<List<TeamUserEntity>> data, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.handler = handler;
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
			convertView = inflater.inflate(R.layout.team_player_pager, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.gv_grid = (GridView) convertView.findViewById(R.id.gv_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each group must hold at least one member, because the first member's user_place minus
		// one indexes UrlUtils.locations. A place of "3" picks entry 2; "0" gives -1 and falls
		// back to entry 0.
		int i = Integer.valueOf(data.get(position).get(0).getUser_place()) - 1;
		if (i > -1) {
			viewHolder.tv_text.setText(UrlUtils.locations[i]);
		} else {
			viewHolder.tv_text.setText(UrlUtils.locations[0]);
		}
		TeamPlayerGridAdapter adapter = new TeamPlayerGridAdapter(context, data.get(position),handler);
		adapter.setItemId(position);
		adapter.setShow(isShow);
		viewHolder.gv_grid.setAdapter(adapter);
		setListViewHeightBasedOnChildren(viewHolder.gv_grid, data.get(position));

		return convertView;
	}

	public static void setListViewHeightBasedOnChildren(GridView listView, List<TeamUserEntity> tdata) {
		// Height is 200 px per row of three cells. For example, 7 members gives ceil(7 / 3.0) = 3
		// rows and a height of 600.
		double h = Math.ceil(tdata.size() / 3.0f);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = (int) (h * 200);
		// This cast needs the grid's layout params to be MarginLayoutParams. A margin of 10 is
		// applied on every side.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * A new value reaches the grids only when rows rebind, since getView copies it into each new
	 * grid adapter.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public class ViewHolder {
		private GridView gv_grid;
		private TextView tv_text;
	}

}
