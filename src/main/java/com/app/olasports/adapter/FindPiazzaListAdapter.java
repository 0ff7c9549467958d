/*
 * Old-style row settings for the main post feed, with the older message codes and no delete
 * button.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;

import com.app.olasports.entity.FindPiazzaEntity;

import java.util.List;

/**
 * 旧版广场列表
 */
public class FindPiazzaListAdapter extends FindRowListAdapter {

	public FindPiazzaListAdapter(Context context, List<FindPiazzaEntity> data, Handler handler) {
		super(context, data, handler, true, false);
	}
}
