/*
 * Binds nearby teams to rows showing avatar, name and area text, plus a button whose label and
 * enabled state depend on each team's is_join flag. Each row caches its child views in a holder
 * stored as the row's tag, so recycled rows skip the lookups. The adapter is the single click
 * listener for every button; it reads the row from the button's tag, so the handler passed in must
 * be non-null before any button is tapped.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.NearbyTeamEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;

import java.util.List;

/**
 * 附近球队列表：按钮把行号以 what 1 发给 handler（加入球队）
 */
public class NearbyTeamListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<NearbyTeamEntity> teams;
	private Context context;
	private Handler handler;

	public NearbyTeamListAdapter(Context context, List<NearbyTeamEntity> teams, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.teams = teams;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_team_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.btn_button = (Button) convertView.findViewById(R.id.btn_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NearbyTeamEntity team = teams.get(position);
		viewHolder.tv_text1.setText(team.getName());
		viewHolder.tv_text2.setText(team.getArea_text());
		// The placeholder is set on every bind so a recycled row does not keep the previous team's
		// avatar when this team's avatar is empty.
		viewHolder.iv_img1.setImageResource(R.drawable.ic_launcher);
		// The avatar value is appended straight to a fixed base path, so it must supply its own
		// leading separator.
		if (!StringUtils.isNull(team.getAvatar()))
			ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1,
					"http://sportsapi.example/uploads/images/team/avatar/original" + team.getAvatar());
		// 已加入的球队不再显示加入按钮
		if ("1".equals(team.getIs_join())) {
			// "1".equals(...) also treats a null flag as not joined, and a disabled button
			// delivers no clicks, so joined teams never reach onClick.
			viewHolder.btn_button.setText("已加入");
			viewHolder.btn_button.setEnabled(false);
		} else {
			viewHolder.btn_button.setText("加入");
			// Both branches set text and enabled state because a recycled button may still hold
			// the other branch's values.
			viewHolder.btn_button.setEnabled(true);
		}
		// The tag is rewritten on every bind; otherwise a recycled button would report the row it
		// was first created for.
		viewHolder.btn_button.setTag(position);
		viewHolder.btn_button.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Example: tapping the third row sends what 1 with obj 2, an index into the list this
		// adapter shows.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = (Integer) v.getTag();
		handler.sendMessage(msg);
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1;
		TextView tv_text2;
		Button btn_button;
	}
}
