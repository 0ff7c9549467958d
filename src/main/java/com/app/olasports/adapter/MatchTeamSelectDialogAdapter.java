/*
 * Lists teams in a selection dialog, showing each team's name and square avatar. It uses the
 * standard ViewHolder reuse pattern, so views are looked up once per inflated row.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

public class MatchTeamSelectDialogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TeamEntity> data;
	private Context context;

	public MatchTeamSelectDialogAdapter(Context context, List<TeamEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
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
		// Only a new row is inflated and has its children looked up; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_team_dialog_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_text1 = (TextView) convertView
					.findViewById(R.id.tv_text1);
			viewHolder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		}
		// Every field is set on each call, so a recycled row never keeps the previous team's name
		// or image.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		Log.e("jack", "name:" + data.get(position).getName());
		viewHolder.tv_text1.setText(data.get(position).getName());
		String tBg = "http://sports-app.example/uploads/images/team/avatar/original"
				+ data.get(position).getAvatar();
		// Uses setImageViewbg rather than the rounded variant used by the other adapters.
		ImageUtils.setImageViewbg(context, viewHolder.iv_img, tBg);

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img;
		TextView tv_text1;
	}

}
