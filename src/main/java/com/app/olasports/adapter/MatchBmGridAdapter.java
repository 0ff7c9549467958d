/*
 * Shows MatchGetBmEntity players through BmListAdapter's avatar-and-name rows, adding only a
 * narrower list type.
 */
package com.app.olasports.adapter;

import android.content.Context;

import com.app.olasports.entity.MatchGetBmEntity;

import java.util.List;

/**
 * 一方球队报名球员的网格：头像和名字
 */
public class MatchBmGridAdapter extends BmListAdapter {

	public MatchBmGridAdapter(Context context, List<MatchGetBmEntity> data) {
		super(context, data);
	}
}
