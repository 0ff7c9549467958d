/*
 * Old-style row settings for the collected-posts list, using the older message codes and hiding
 * the delete button.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;

import com.app.olasports.entity.FindPiazzaEntity;

import java.util.List;

/**
 * 旧版收藏列表
 */
public class FindCollectListAdapter extends FindRowListAdapter {

	public FindCollectListAdapter(Context context, List<FindPiazzaEntity> data, Handler handler) {
		super(context, data, handler, true, false);
	}
}
