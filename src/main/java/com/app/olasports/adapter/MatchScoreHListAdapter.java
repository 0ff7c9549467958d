/*
 * Shows MatchGoalEntity scorers through BmListAdapter's avatar-and-name rows, adding only a
 * narrower list type.
 */
package com.app.olasports.adapter;

import android.content.Context;

import com.app.olasports.entity.MatchGoalEntity;

import java.util.List;

/**
 * 本场进球的横向列表：进球球员的头像和名字
 */
public class MatchScoreHListAdapter extends BmListAdapter {

	public MatchScoreHListAdapter(Context context, List<MatchGoalEntity> data) {
		super(context, data);
	}
}
