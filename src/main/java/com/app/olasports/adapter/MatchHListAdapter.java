/*
 * Shows MatchUserEntity players through BmListAdapter's avatar-and-name rows, adding only a
 * narrower list type.
 */
package com.app.olasports.adapter;

import android.content.Context;

import com.app.olasports.entity.MatchUserEntity;

import java.util.List;

/**
 * 队内赛报名球员的横向列表：头像和名字
 */
public class MatchHListAdapter extends BmListAdapter {

	public MatchHListAdapter(Context context, List<MatchUserEntity> data) {
		super(context, data);
	}
}
