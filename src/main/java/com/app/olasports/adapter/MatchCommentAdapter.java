/*
 * Lists match comments with a rounded avatar, name, time and content. Each row's views are found
 * once and kept in a ViewHolder set as the view tag, and later binds reuse them and only replace
 * the image and texts. The context from the constructor is kept for
 * ImageUtils.setRadiusImageViewbg.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.MatchCommentEntitiy;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

/**
 * 比赛评论列表：头像、名字、时间和内容
 */
public class MatchCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MatchCommentEntitiy> data;
	private Context context;

	public MatchCommentAdapter(Context context, List<MatchCommentEntitiy> data) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is a fixed host prefix, then the commenter's avatar path, then "big.png".
		// It has the same shape as in BmListAdapter but uses a different host.
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img, "http://server.example/" + data.get(position).getAvatar() + "big.png");
		viewHolder.tv_name.setText(data.get(position).getName());
		// The time is shown as getTime returns it, without any formatting here.
		viewHolder.tv_time.setText(data.get(position).getTime());
		viewHolder.tv_content.setText(data.get(position).getContent());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
