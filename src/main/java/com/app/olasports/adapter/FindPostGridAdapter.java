/*
 * Draws the image picker for a new post. Entries whose img equals "add" show the add-image icon,
 * and the others are decoded from their local file path. A tap on any cell, the add cell included,
 * sends what=1 with the boxed position, and the receiver tells the cases apart through the data.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.olasports.R;
import com.app.olasports.entity.PostImgEntity;

import java.util.List;

/**
 * 发帖的图片格子：已选的图片，最后一格 "add" 为添加按钮；点击一格发送 what=1（位置）
 */
public class FindPostGridAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<PostImgEntity> data;
	private Handler handler;

	public FindPostGridAdapter(Context context, List<PostImgEntity> data, Handler handler) {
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

	/**
	 * The file is decoded from its path on each bind. img must be non-null because equals is
	 * called on it. The tag is reset on every bind, so a recycled cell reports its current
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_img_list_item, null);
		}
		ImageView iv = (ImageView) convertView;
		if (data.get(position).getImg().equals("add")) {
			iv.setImageResource(R.drawable.ic_find_add_img);
		} else {
			iv.setImageBitmap(BitmapFactory.decodeFile(data.get(position).getImg()));
		}
		iv.setTag(position);
		iv.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = v.getTag();
		handler.sendMessage(msg);
	}
}
