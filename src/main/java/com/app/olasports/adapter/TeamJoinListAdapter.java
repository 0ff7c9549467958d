/*
 * Gets rows, avatar loading and clicks from TeamAddListAdapter; the null second label makes the
 * parent hide that button on every row.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;

import com.app.olasports.entity.TeamEntity;

import java.util.List;

/**
 * 我加入的球队：头像、队名和“退出”按钮（handler 收到 what=1, obj=位置）
 */
public class TeamJoinListAdapter extends TeamAddListAdapter {

	public TeamJoinListAdapter(Context context, List<TeamEntity> data, Handler handler) {
		super(context, data, handler, "退出", null);
	}
}
