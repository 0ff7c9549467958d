package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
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

/**
 * 我加入的球队：头像、队名和“退出”按钮（handler 收到 what=1, obj=位置）
 */
public class TeamJoinListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TeamEntity> data;
	private Handler handler;

	public TeamJoinListAdapter(Context context, List<TeamEntity> data, Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_home_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_btn1 = (TextView) convertView.findViewById(R.id.tv_btn1);
			viewHolder.tv_btn2 = (TextView) convertView.findViewById(R.id.tv_btn2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1,
				"http://teams.example/uploads/images/team/avatar/original" + data.get(position).getAvatar());
		viewHolder.tv_text1.setText(data.get(position).getName());
		viewHolder.tv_btn1.setText("退出");
		viewHolder.tv_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, position);
			}
		});
		viewHolder.tv_btn2.setVisibility(View.GONE);
		return convertView;
	}

	private void send(int what, int position) {
		handler.sendMessage(handler.obtainMessage(what, position));
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1, tv_btn1, tv_btn2;
	}
}
