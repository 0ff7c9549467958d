/*
 * Lists team names for a dialog, finding the text view on every bind instead of caching a holder;
 * getItem returns the TeamEntity, so a caller can read more than the name after a pick.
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
 * The user's teams in a choose-a-team dialog, one name per row.
 */
public class TeamListDialogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TeamEntity> data;

	public TeamListDialogAdapter(Context context, List<TeamEntity> data) {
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
		// Inflates only when nothing is recycled; a reused row keeps its layout and only its name
		// text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_list_dialog_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text1)).setText(data.get(position).getName());
		return convertView;
	}
}
