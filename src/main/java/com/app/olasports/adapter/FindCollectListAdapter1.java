/*
 * Collected-posts rows using the newer message codes and "position,state" tags, with no delete
 * button shown.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;

import com.app.olasports.entity.FindPiazzaEntity;

import java.util.List;

/**
 * 我的收藏列表
 */
public class FindCollectListAdapter1 extends FindRowListAdapter {

	public FindCollectListAdapter1(Context context, List<FindPiazzaEntity> data, Handler handler) {
		super(context, data, handler, false, false);
	}
}
