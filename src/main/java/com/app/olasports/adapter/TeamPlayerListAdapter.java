/*
 * Lists team members by name only, one text row each, reusing recycled rows through a tagged
 * ViewHolder. The adapter keeps the caller's list reference, so the count and rows follow that
 * list's current contents whenever the list view asks for them.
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

public class TeamPlayerListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<TeamUserEntity> teamUser;

	public TeamPlayerListAdapter(Context context, List<TeamUserEntity> teamUser) {
		inflater = LayoutInflater.from(context);
		this.teamUser = teamUser;
	}

	@Override
	public int getCount() {
		return teamUser.size();
	}

	@Override
	public Object getItem(int position) {
		return teamUser.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_player_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the member name is bound; no other member field appears in this row.
		viewHolder.tv_text1.setText(teamUser.get(position).getName());
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_text1;
	}
}
