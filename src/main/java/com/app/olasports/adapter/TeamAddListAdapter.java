/*
 * Supplies team rows with avatar, name and two text buttons whose labels come from the
 * constructor, which makes it the base for the followed and joined team lists. A click posts a
 * message to the shared handler with the button number as what and the row position as obj. The
 * data list is package-visible so a subclass can swap it.
 */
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
 * 我创建的球队：头像、队名、“邀请”（what=1）和“解散”（what=2）按钮
 */
public class TeamAddListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-visible so TeamFocusListAdapter can replace it; a replacement must be followed by
	 * notifyDataSetChanged to redraw.
	 */
	List<TeamEntity> data;
	private Handler handler;
	/** 两个按钮的文字；btn2 为 null 时隐藏第二个按钮 */
	private String btn1, btn2;

	public TeamAddListAdapter(Context context, List<TeamEntity> data, Handler handler) {
		this(context, data, handler, "邀请", "解散");
	}

	/**
	 * Package-private, so only classes in this package pick custom labels; passing null for btn2
	 * hides the second button on every row.
	 */
	TeamAddListAdapter(Context context, List<TeamEntity> data, Handler handler, String btn1, String btn2) {
		this.btn1 = btn1;
		this.btn2 = btn2;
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
		// The avatar value is appended to a fixed base path with no separator added.
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1,
				"http://teams.example/uploads/images/team/avatar/original" + data.get(position).getAvatar());
		viewHolder.tv_text1.setText(data.get(position).getName());
		viewHolder.tv_btn1.setText(btn1);
		// A new listener per bind captures the final position, so a recycled row reports its
		// current row; example: the first button at position 4 sends what 1, obj 4.
		viewHolder.tv_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, position);
			}
		});
		// Visibility is set on every bind so a reused row follows the current label setting.
		viewHolder.tv_btn2.setVisibility(btn2 == null ? View.GONE : View.VISIBLE);
		viewHolder.tv_btn2.setText(btn2);
		viewHolder.tv_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, position);
			}
		});
		return convertView;
	}

	private void send(int what, int position) {
		// obtainMessage takes a Message from the handler's pool with the handler as target; the
		// position is autoboxed into obj.
		handler.sendMessage(handler.obtainMessage(what, position));
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1, tv_btn1, tv_btn2;
	}
}
