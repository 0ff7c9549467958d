/*
 * Binds conversation summaries to rows, looking up the entry at the row position on each bind and
 * pushing its avatar URL, title, info and time text into the cached holder views. Avatar loading
 * goes through ImageUtils with the entity's URL used unchanged, unlike the team adapters, which
 * prepend a base path.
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
import com.app.olasports.entity.NewsMsgEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

/**
 * 私信会话列表：每行显示对方头像、名字、最近一条私信和时间
 */
public class NewsMsgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<NewsMsgEntity> msgs;

	private Context context;

	public NewsMsgListAdapter(Context context, List<NewsMsgEntity> msgs, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.msgs = msgs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_msg_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The URL is passed as stored, so it must already be a complete address.
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, msgs.get(position).getM_avatar_url());
		// All three texts are set on every bind because a recycled row still shows the previous
		// conversation's values.
		viewHolder.tv_text1.setText(msgs.get(position).getM_tit());
		viewHolder.tv_text2.setText(msgs.get(position).getM_info());
		viewHolder.tv_text3.setText(msgs.get(position).getTime_txt());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1;
		TextView tv_text2;
		TextView tv_text3;
	}
}
