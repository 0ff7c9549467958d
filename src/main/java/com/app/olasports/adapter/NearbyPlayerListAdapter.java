/*
 * Lists nearby players with avatar, name, area, playing position and age. The whole row, the
 * avatar and the button each store the row position as a tag and share one click listener. That
 * listener sends a Handler message with a different what code for each target and the position as
 * obj.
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
import com.app.olasports.entity.NearbyPlayerEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;

import java.util.List;

public class NearbyPlayerListAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private List<NearbyPlayerEntity> players;
	private Context context;
	private Handler handler;
	private Message msg;
	/**
	 * Holds the position of the last tap; onClick overwrites it before each message is sent.
	 */
	private int pos;

	public NearbyPlayerListAdapter(Context context,
			List<NearbyPlayerEntity> players, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.players = players;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_player_list_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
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
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Tags are set on every bind, so a recycled row always reports its current position, not
		// the one it was inflated for.
		viewHolder.ll_lin.setTag(position);
		viewHolder.ll_lin.setOnClickListener(this);
		viewHolder.tv_text1.setText(players.get(position).getName());
		viewHolder.tv_text2.setText(players.get(position).getArea_text());

		int p = 0;
		// An empty or null position string leaves p at 0; a non-numeric string throws
		// NumberFormatException.
		if (!StringUtils.isNull(players.get(position).getPosition()))
			p = Integer.valueOf(players.get(position).getPosition()) - 1;
		String loc;
		// The server value is 1-based: "3" gives p=2 and locations[2], while "7" gives p=6, which
		// is out of range and falls back to locations[0].
		if (p >= 0 && p <= 5) {
			loc = UrlUtils.locations[Integer.valueOf(p)];
		} else {
			loc = UrlUtils.locations[Integer.valueOf(0)];
		}
		viewHolder.tv_text3.setText(loc);
		viewHolder.tv_text4.setText(players.get(position).getAge() + "岁");

		// The avatar path sits between the site root and the "big.png" suffix.
		String url = "http://sports-app.example/"
				+ players.get(position).getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
		viewHolder.iv_img1.setOnClickListener(this);
		viewHolder.iv_img1.setTag(position);
		viewHolder.btn_button.setOnClickListener(this);
		viewHolder.btn_button.setTag(position);
		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_lin;
		ImageView iv_img1;
		TextView tv_text1;
		TextView tv_text2;
		TextView tv_text3;
		TextView tv_text4;
		Button btn_button;
	}

	@Override
	public void onClick(View v) {
		// The three tap targets map to what=1 for the avatar, 3 for the row and 2 for the button,
		// each with the Integer position as obj.
		switch (v.getId()) {
		case R.id.iv_img1:
			pos = (Integer) v.getTag();
			msg = new Message();
			msg.what = 1;
			msg.obj = pos;
			handler.sendMessage(msg);
			break;
		case R.id.ll_lin:
			pos = (Integer) v.getTag();
			msg = new Message();
			msg.what = 3;
			msg.obj = pos;
			handler.sendMessage(msg);
			break;
		case R.id.btn_button:
			pos = (Integer) v.getTag();
			msg = new Message();
			msg.what = 2;
			msg.obj = pos;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}

	}

}
