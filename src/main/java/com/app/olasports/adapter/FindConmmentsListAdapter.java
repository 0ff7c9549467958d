/*
 * Lists a post's comments as "name：" and content pairs, and turns a tap on any row into a handler
 * message. Every row reports the same post, the one given by setPos, rather than the tapped
 * comment's index.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.FindPiazzaCommentsEntity;

import java.util.List;

/**
 * 帖子的评论列表，点击一条评论发送 what=6（帖子的位置），打开评论页
 */
public class FindConmmentsListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<FindPiazzaCommentsEntity> data;
	private Handler handler;
	/**
	 * This is the post position sent with every click. It stays 0 until setPos is called.
	 */
	private int pos;

	public FindConmmentsListAdapter(Context context, List<FindPiazzaCommentsEntity> data, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.handler = handler;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * A null list counts as empty, so the adapter can be built before any comments are set.
	 */
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both texts are rewritten and the listener is reattached on every bind, so recycled rows show
	 * the current comment.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_comments_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text1)).setText(data.get(position).getUname() + "：");
		((TextView) convertView.findViewById(R.id.tv_text2)).setText(data.get(position).getContent());
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Sends what=6 with pos boxed as an Integer; the tapped view itself is not consulted.
	 */
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 6;
		msg.obj = pos;
		handler.sendMessage(msg);
	}
}
