/*
 * Lists team members by name in the area_list_item row layout. The single text view in each row is
 * looked up once and kept in a tagged ViewHolder. getCount and getItem read the caller's list
 * directly, so an empty list yields no rows.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamUserEntity;

import java.util.List;

public class TeamUserListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<TeamUserEntity> teamUsers;

	public TeamUserListAdapter(Context context, List<TeamUserEntity> teamUsers) {
		inflater = LayoutInflater.from(context);
		this.teamUsers = teamUsers;
	}

	@Override
	public int getCount() {
		return teamUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return teamUsers.get(position);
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
		// The text is set on every bind, so a recycled row always shows the name for its new
		// position.
		viewHolder.tv_text1.setText(teamUsers.get(position).getName());
		return convertView;
	}
	public class ViewHolder {
		TextView tv_text1;
	}
}
