/*
 * Renders a message conversation, reading the logged-in user id once in the constructor, so a
 * later login change only shows up in a new adapter. Rows reuse holders kept in their tags, and
 * every bind rewrites alignment and both texts.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.NewsMsgChatEntity;
import com.app.olasports.utils.LoginUtils;

import java.util.List;

/**
 * 私信对话：自己发的靠右，对方发的靠左，显示发送者、内容和时间
 */
public class NewsMsgChatListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<NewsMsgChatEntity> chats;

	/**
	 * Compared with each message's uid through equals, so it must be non-null by the time rows are
	 * bound.
	 */
	private String uid;

	public NewsMsgChatListAdapter(Context context, List<NewsMsgChatEntity> chats) {
		inflater = LayoutInflater.from(context);
		this.chats = chats;
		uid = LoginUtils.getUserId(context);
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_msgchat_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_lin = (LinearLayout) convertView.findViewById(R.id.ll_lin);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsMsgChatEntity chat = chats.get(position);
		// Gravity on the row's LinearLayout places its children; it is set on every bind because a
		// recycled row may carry the other side's alignment.
		viewHolder.ll_lin.setGravity(uid.equals(chat.getUid()) ? Gravity.RIGHT : Gravity.LEFT);
		// Example: name "A" and time text "t" display as "A  t", separated by two spaces.
		viewHolder.tv_text1.setText(chat.getName() + "  " + chat.getTime_txt());
		viewHolder.tv_text2.setText(chat.getContent());
		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_lin;
		TextView tv_text1;
		TextView tv_text2;
	}
}
