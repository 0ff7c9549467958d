package com.app.olasports.fragment.find.league;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.app.olasports.R;
import com.app.olasports.entity.LegueMatchEntity;
import com.google.gson.Gson;

import java.util.List;

/**
 * Inflates the same layout as LegueHomeFragment but binds no views, because init does nothing. The
 * lms list is never filled here.
 */
public class LegueMatchFragment extends Fragment implements OnClickListener {
	private View appointView;
	private Gson gson = new Gson();
	private List<LegueMatchEntity> lms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		appointView = inflater.inflate(R.layout.legue_home_fragment,
				container, false);
		init();
		return appointView;
	}

	private void init() {
	}

	private void getMatch() {
	}


	@Override
	public void onClick(View v) {

	}

}
