/*
 * Shows BaoMingEntity sign-ups through BmListAdapter's avatar-and-name rows, only narrowing the
 * list type.
 */
package com.app.olasports.adapter;

import android.content.Context;

import com.app.olasports.entity.BaoMingEntity;

import java.util.List;

/**
 * 报名球员的横向列表：头像和名字
 */
public class MatchBmAdapter extends BmListAdapter {

	public MatchBmAdapter(Context context, List<BaoMingEntity> data) {
		super(context, data);
	}
}
