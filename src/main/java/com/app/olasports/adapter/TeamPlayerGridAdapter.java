/*
 * Fills a grid of team members. Each cell shows a rounded avatar, the member name and a secondary
 * image that the isShow flag shows or hides for all cells at once. Avatar taps reach the caller's
 * Handler as message what 1 with a "group,position" string. Here group is the itemId set by the
 * owning list, so one Handler can tell which grid was tapped. setItemId and setShow must be called
 * before cells bind, because getView reads both fields.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.TeamUserEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

public class TeamPlayerGridAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;

	private List<TeamUserEntity> teamUsers;

	private boolean isShow = false;

	private Context context;

	private int itemId;

	private Handler handler;

	private Message msg;

	public TeamPlayerGridAdapter(Context context, List<TeamUserEntity> teamUsers, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.teamUsers = teamUsers;
		this.context = context;
		this.handler = handler;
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
			convertView = inflater.inflate(R.layout.team_player_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
			convertView.setTag(viewHolder);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar URL places the member's avatar path between a fixed host prefix and a
		// "big.png" suffix.
		String url = "http://media.example/" + teamUsers.get(position).getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
		// Example: with itemId 2 and position 5 the tag is "2,5", which onClick passes on
		// unchanged.
		viewHolder.iv_img1.setTag(itemId + "," + position);
		viewHolder.iv_img1.setOnClickListener(this);
		// Set on each bind so recycled cells follow the current flag.
		if (isShow) {
			viewHolder.iv_img2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_img2.setVisibility(View.GONE);
		}
		viewHolder.tv_text1.setText(teamUsers.get(position).getName());
		return convertView;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * This argument-free overload returns the group index. It is separate from BaseAdapter's
	 * getItemId(position), which returns the position.
	 */
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public class ViewHolder {
		private ImageView iv_img1;
		private ImageView iv_img2;
		private TextView tv_text1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_img1:
			msg = new Message();
			msg.what = 1;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		}
	}
}
