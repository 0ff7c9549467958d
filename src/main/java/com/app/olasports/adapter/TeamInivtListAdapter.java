/*
 * Lists contacts as "name—phone" rows grouped under the first letter of each name's pinyin
 * spelling, with an invite icon on every row. A letter header appears on the first row and
 * wherever the letter changes from the previous row, so the contacts are expected to be sorted by
 * that spelling. Tapping an invite icon sends message what 1 to the caller's Handler with the row
 * position.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.ContactMember;
import com.app.olasports.utils.PinyinUtils;

import java.util.List;

public class TeamInivtListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;

	private List<ContactMember> data;

	private Context context;
	private Handler handler;

	public TeamInivtListAdapter(Context context, List<ContactMember> data,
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = v;
		if (view == null) {
			view = inflater.inflate(R.layout.team_inivt_list_item, null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
			viewHolder.tv_py = (TextView) view.findViewById(R.id.tv_py);
			viewHolder.tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
			viewHolder.iv_invite = (ImageView) view.findViewById(R.id.iv_invite);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The converted spelling must be non-empty, since substring(0, 1) takes its first
		// character as the section letter.
		String currentCatalog = PinyinUtils.converterToFirstSpell(
				data.get(position).getUserName()).substring(0, 1);

		if (position == 0) {
			viewHolder.tv_py.setVisibility(View.VISIBLE);
			viewHolder.tv_py.setText(currentCatalog);
		} else {
			String pre_catalog = PinyinUtils.converterToFirstSpell(
					data.get(position - 1).getUserName()).substring(0, 1);
			// Example: spellings beginning Z, Z, L show the header on rows 0 and 2 only. Header
			// text is written only when the header is shown.
			if (currentCatalog.equals(pre_catalog)) {
				viewHolder.tv_py.setVisibility(View.GONE);
			} else {
				viewHolder.tv_py.setVisibility(View.VISIBLE);
				viewHolder.tv_py.setText(currentCatalog);
			}
		}

		viewHolder.tv_text1.setText(data.get(position).getUserName() + "—"
				+ data.get(position).getPhoneNum());

		// onClick reads this position back and sends it as the message obj.
		viewHolder.iv_invite.setTag(position);
		viewHolder.iv_invite.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_invite:
			Message msg = new Message();msg.what = 1;msg.obj = (Integer) v.getTag();
			handler.sendMessage(msg);
			break;
		}
	}

	public class ViewHolder {
		TextView tv_py;
		TextView tv_text1;
		ImageView iv_invite;
	}
}
