/*
 * Reuses RegisterDataListAdapter unchanged and passes the array of duration strings straight to
 * it.
 */
package com.app.olasports.adapter;

import android.content.Context;

/**
 * 比赛时长列表：每行一个时长
 */
public class MatchJHListAdapter extends RegisterDataListAdapter {

	public MatchJHListAdapter(Context context, String[] data) {
		super(context, data);
	}
}
