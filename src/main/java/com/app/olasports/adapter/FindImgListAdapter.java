/*
 * Shows a post's thumbnails in a grid and dims the one chosen by setImgid. Taps go to the handler
 * as what=9 with a "post,index" string. The post position is read from the parent grid's tag, so
 * that tag has to be set before rows bind.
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

import com.app.olasports.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 帖子的图片网格（小图），点击一张发送 what=9，obj 为 "帖子位置,图片下标"（网格的 tag 是帖子位置）
 */
public class FindImgListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<String> data;
	private Handler handler;
	private BitmapUtils bit;
	/**
	 * This starts at 0, so the first thumbnail stays dimmed until setImgid says otherwise.
	 */
	private int imgid = 0;

	public FindImgListAdapter(Context context, List<String> data, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.handler = handler;
		bit = new BitmapUtils(context);
	}

	/** 当前显示大图的下标，该小图半透明 */
	public void setImgid(int imgid) {
		this.imgid = imgid;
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

	/**
	 * The layout root is the ImageView itself, hence the direct cast. For example, with grid tag 4
	 * and position 2 the tag becomes "4,2"; alpha is 0.5 when the position equals imgid and 1
	 * otherwise.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_img_list_item, null);
		}
		ImageView iv = (ImageView) convertView;
		bit.display(iv, "http://media.example/uploads/images/topic/img/small" + data.get(position));
		iv.setAlpha(position == imgid ? 0.5f : 1f);
		iv.setTag(parent.getTag() + "," + position);
		iv.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 9;
		msg.obj = v.getTag();
		handler.sendMessage(msg);
	}
}
