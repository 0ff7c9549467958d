package com.app.olasports.adapter;

import android.content.Context;

/**
 * The choices of a filter pop-up (types, weekdays, ages, positions), one text per row.
 */
public class MatchTypeAdapter extends RegisterDataListAdapter {

	public MatchTypeAdapter(Context context, String[] data) {
		super(context, data);
	}
}
