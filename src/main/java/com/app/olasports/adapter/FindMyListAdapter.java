/*
 * Old-style row settings for the user's own posts, with the older message codes and the delete
 * button shown.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;

import com.app.olasports.entity.FindPiazzaEntity;

import java.util.List;

/**
 * 旧版我的帖子列表（可删除）
 */
public class FindMyListAdapter extends FindRowListAdapter {

	public FindMyListAdapter(Context context, List<FindPiazzaEntity> data, Handler handler) {
		super(context, data, handler, true, true);
	}
}
