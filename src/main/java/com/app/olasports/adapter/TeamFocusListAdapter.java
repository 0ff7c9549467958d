/*
 * Reuses the parent's rows and messages under its own labels; setData swaps in a new list and
 * redraws.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;

import com.app.olasports.entity.TeamEntity;

import java.util.List;

/**
 * 我关注的球队：头像、队名、“取消关注”（what=1）和“申请加入”（what=2）按钮
 */
public class TeamFocusListAdapter extends TeamAddListAdapter {

	public TeamFocusListAdapter(Context context, List<TeamEntity> data, Handler handler) {
		super(context, data, handler, "取消关注", "申请加入");
	}

	/**
	 * Replaces the reference, not the contents, so the old list is no longer read.
	 */
	public void setData(List<TeamEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
