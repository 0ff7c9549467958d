/*
 * Supplies a grid of drawable resources chosen once in the constructor. Tag 2 gives nine
 * team-clothes images and any other tag gives twelve recommended emblems. getItem returns the
 * resource id boxed as an Integer, so a click position maps straight back to its drawable.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.olasports.R;

/**
 * 推荐队徽（tag=1）或队服颜色（tag=2）的宫格，顺序与 TeamCreateActivity 的 emblemData / teamClothes 一致
 */
public class EmblemListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This array is fixed after construction, and position indexes directly into it.
	 */
	private int[] data;

	public EmblemListAdapter(Context context, int tag) {
		inflater = LayoutInflater.from(context);
		// Only the exact value 2 selects the clothes set; 1, 0 or any other int falls through to
		// the emblem set.
		if (tag == 2) {
			data = new int[] { R.drawable.team_clothes_01, R.drawable.team_clothes_02, R.drawable.team_clothes_03,
					R.drawable.team_clothes_04, R.drawable.team_clothes_05, R.drawable.team_clothes_06,
					R.drawable.team_clothes_07, R.drawable.team_clothes_08, R.drawable.team_clothes_09 };
		} else {
			data = new int[] { R.drawable.tuijianduihui__1, R.drawable.tuijianduihui__2, R.drawable.tuijianduihui__3,
					R.drawable.tuijianduihui__4, R.drawable.tuijianduihui__5, R.drawable.tuijianduihui__6,
					R.drawable.tuijianduihui__7, R.drawable.tuijianduihui__8, R.drawable.tuijianduihui__9,
					R.drawable.tuijianduihui__10, R.drawable.tuijianduihui__11, R.drawable.tuijianduihui__12 };
		}
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * There is no ViewHolder, so the ImageView is looked up on every bind. The image is always
	 * reset, so a recycled cell never keeps another position's drawable.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.emblem_list_item, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_img1)).setImageResource(data[position]);
		return convertView;
	}
}
