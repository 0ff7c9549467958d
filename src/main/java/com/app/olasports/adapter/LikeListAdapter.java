/*
 * Binds a list of player entries to rows showing name, area, playing position, age and avatar, and
 * reports taps to the caller's Handler. A tap on the row sends what=2 and a tap on the action
 * button sends what=1, each with the row position as obj. The button is hidden on the row of the
 * logged-in user.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.LikeEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.UrlUtils;

import java.util.List;

public class LikeListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<LikeEntity> data;
	private Handler handler;
	private Message msg;

	public LikeListAdapter(Context context, final List<LikeEntity> data,
			Handler handler) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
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
		// A new view is inflated and its children cached only when convertView is null. The text,
		// avatar and button visibility are set again on every call, because recycled rows keep old
		// values.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_player_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ll_lin = (LinearLayout) convertView
					.findViewById(R.id.ll_lin);
			viewHolder.iv_img1 = (ImageView) convertView
					.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView
					.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView
					.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView
					.findViewById(R.id.tv_text3);
			viewHolder.tv_text4 = (TextView) convertView
					.findViewById(R.id.tv_text4);
			viewHolder.btn_button = (Button) convertView
					.findViewById(R.id.btn_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The tag carries the position into onClick, since one listener serves every row.
		viewHolder.ll_lin.setTag(position);
		viewHolder.ll_lin.setOnClickListener(this);
		// 姓名
		viewHolder.tv_text1.setText(data.get(position).getName());
		// 地区
		viewHolder.tv_text2.setText(data.get(position).getArea_text());
		// 显示位置，超出范围时用默认值
		int loc = Integer.valueOf(data.get(position).getPosition());
		if (loc != 0 && loc <= 6) {
			viewHolder.tv_text3.setText(UrlUtils.locations1[loc]);
		} else {
			viewHolder.tv_text3.setText(UrlUtils.locations1[1]);
		}
		// 显示年龄
		viewHolder.tv_text4.setText(data.get(position).getAge() + "岁");
		// 显示头像
		String url = "http://media.example/" + data.get(position).getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
		// 操作按钮，是自己时隐藏
		viewHolder.btn_button.setOnClickListener(this);
		viewHolder.btn_button.setTag(position);
		// The comparison is string equality between the stored user id and the row's id. A match
		// hides the button and any other id shows it, which also covers recycled rows.
		if (LoginUtils.getUserId(context).equals(data.get(position).getId())) {
			viewHolder.btn_button.setVisibility(View.GONE);
		} else {
			viewHolder.btn_button.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both cases send the Integer position set as the tag in getView: 2 for the row and 1 for
		// the button.
		switch (v.getId()) {
		case R.id.ll_lin:
			msg = new Message();
			msg.what = 2;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.btn_button:
			msg = new Message();
			msg.what = 1;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		}
	}

	private int pos;

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1, tv_text2, tv_text3, tv_text4;
		Button btn_button;
		LinearLayout ll_lin;
	}

}
