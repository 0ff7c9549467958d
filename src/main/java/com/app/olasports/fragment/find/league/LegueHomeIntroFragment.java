/*
 * Inflates the league introduction layout and keeps a reference to its text view.
 */
package com.app.olasports.fragment.find.league;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.olasports.R;

/**
 * 赛事介绍界面
 */
public class LegueHomeIntroFragment extends Fragment implements OnClickListener {
	private View appointView;
	private TextView tv_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		appointView = inflater.inflate(R.layout.legue_homeintro_fragment, container,
				false);
		init();
		return appointView;
	}

	private void init() {
		// The text view is looked up here; this class sets no text on it.
		tv_text = (TextView) appointView.findViewById(R.id.tv_text);
	}

	@Override
	public void onClick(View v) {
		
	}

}
