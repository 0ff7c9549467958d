/*
 * Binds news entries to rows with a rounded avatar, a title, info, a time and an action button
 * whose label and visibility depend on the entry's numeric type. Button taps go back to the
 * caller's Handler as message what 1 carrying the row position, so the owning screen decides what
 * each type opens. Because rows are recycled through a tagged ViewHolder, every view property is
 * reset on each bind.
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
import com.app.olasports.entity.NewsEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;

import java.util.List;

public class NewsListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;

	private List<NewsEntity> news;

	private Context context;

	private Handler handler;

	private Message msg;

	public NewsListAdapter(Context context, List<NewsEntity> news,
			Handler handler) {
		inflater = LayoutInflater.from(context);
		this.news = news;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
			viewHolder.ll_lin = (LinearLayout) convertView.findViewById(R.id.ll_lin);

			viewHolder.btn_show = (Button) convertView.findViewById(R.id.btn_show);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The type string must parse as an integer; it chooses the button group below.
		int type = Integer.valueOf(news.get(position).getType());

		String url = news.get(position).getM_avatar_url();
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
		viewHolder.tv_text1.setText(news.get(position).getM_tit());
		viewHolder.tv_text2.setText(news.get(position).getM_info());
		// The add time decides whether the time text is shown. Otherwise the field is cleared so a
		// recycled row does not keep an older time.
		if (!StringUtils.isNull(news.get(position).getAddtime())) {
			viewHolder.tv_text3.setText(news.get(position).getTime_txt());
		} else {
			viewHolder.tv_text3.setText("");
		}

		// onClick forwards this position tag. Registering a listener also makes the button
		// clickable, so the setClickable(false) for a handled type 24 entry must stay after this
		// call.
		viewHolder.btn_show.setTag(position);
		viewHolder.btn_show.setOnClickListener(this);
		// recycled rows may have the button hidden
		viewHolder.btn_show.setVisibility(View.VISIBLE);

		if (type == 12 || type == 15 || type == 22 || type == 24 || type == 25 || type == 29 || type == 211 || type == 212
				|| type == 213 || type == 214 || type == 215) {
			String hand = news.get(position).getIs_handle();
			// For type 24, any is_handle other than "0" shows "已招募" and disables clicks. Every
			// other listed type, and type 24 with "0", gets "查看".
			if (type == 24 && !hand.equals("0")) {
				viewHolder.btn_show.setText("已招募");
				viewHolder.btn_show.setClickable(false);
			} else {
				viewHolder.btn_show.setText("查看");
				viewHolder.btn_show.setClickable(true);
			}

		} else if (type == 218) {// 活动统计
			viewHolder.btn_show.setText("统计");
			viewHolder.btn_show.setClickable(true);
		} else if (type == 210 || type == 216 || type == 217) {
			viewHolder.btn_show.setText("报名");
			viewHolder.btn_show.setClickable(true);
		} else {
			// Types outside every listed group hide the button entirely.
			viewHolder.btn_show.setVisibility(View.GONE);
			viewHolder.btn_show.setClickable(true);
		}

		return convertView;
	}

	/**
	 * Each tap allocates a new Message into the msg field. Its obj is the Integer position set in
	 * getView, e.g. 3 for the fourth row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show:
			msg = new Message();
			msg.obj = v.getTag();
			msg.what = 1;
			handler.sendMessage(msg);
			break;
		}
	}

	public class ViewHolder {
		ImageView iv_img1;
		TextView tv_text1;
		TextView tv_text2;
		TextView tv_text3;
		Button btn_show;
		LinearLayout ll_lin;
	}
}
