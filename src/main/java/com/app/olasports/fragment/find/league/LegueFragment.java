/*
 * Hosts the league section. A row of five tabs swaps one of five child fragments into
 * R.id.fl_find_layout and sets the five tab icons according to the chosen tab. TYPE holds the
 * current tag: onCreateView shows it, starting at "home", and each tab click updates it and calls
 * showFragments. The five child fragments are created in init, and replace swaps the selected
 * instance into the container. onDetach nulls the support Fragment's private child-manager field
 * by reflection.
 */
package com.app.olasports.fragment.find.league;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.olasports.R;

import java.lang.reflect.Field;

public class LegueFragment extends Fragment implements View.OnClickListener{

	private View appointView;
	private LinearLayout ll_lin1,ll_lin2,ll_lin3,ll_lin4,ll_lin5;
	private ImageView iv_img1,iv_img2,iv_img3,iv_img4,iv_img5;
	/**
	 * Child fragment manager, set in onCreateView before init and showFragments use it.
	 */
	private FragmentManager fm;
	// 联赛首页碎片
	private Fragment legueHomeFragment;
	// 联赛赛程碎片
	private Fragment legueMatchFragment;
	// 联赛动态碎片
	private Fragment legueDynamicFragment;
	// 联赛积分碎片
	private Fragment legueRankingFragment;
	// 联赛射手碎片
	private Fragment legueShooterFragment;
	// 标签
	private String TYPE = "home";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.legue_fragment, container,false);
		fm=getChildFragmentManager();
		init();
		showFragments(TYPE);
		return appointView;
	}

	private void init(){
		iv_img1=(ImageView) appointView.findViewById(R.id.iv_img1);
		iv_img2=(ImageView) appointView.findViewById(R.id.iv_img2);
		iv_img3=(ImageView) appointView.findViewById(R.id.iv_img3);
		iv_img4=(ImageView) appointView.findViewById(R.id.iv_img4);
		iv_img5=(ImageView) appointView.findViewById(R.id.iv_img5);
		ll_lin1=(LinearLayout) appointView.findViewById(R.id.ll_lin1);
		ll_lin2=(LinearLayout) appointView.findViewById(R.id.ll_lin2);
		ll_lin3=(LinearLayout) appointView.findViewById(R.id.ll_lin3);
		ll_lin4=(LinearLayout) appointView.findViewById(R.id.ll_lin4);
		ll_lin5=(LinearLayout) appointView.findViewById(R.id.ll_lin5);
		ll_lin1.setOnClickListener(this);
		ll_lin2.setOnClickListener(this);
		ll_lin3.setOnClickListener(this);
		ll_lin4.setOnClickListener(this);
		ll_lin5.setOnClickListener(this);
		// Each onCreateView makes new child instances, so a recreated view never reuses the old
		// ones.
		legueHomeFragment = new LegueHomeFragment();
		legueMatchFragment = new LegueMatchFragment();
		legueDynamicFragment = new LegueDynamicFragment();
		legueRankingFragment = new LegueRankingFragment();
		legueShooterFragment = new LegueShooterFragment();
	}
	
	private void showFragments(String str) {
		FragmentTransaction trans = fm.beginTransaction();
		// The fragment is added under its tag string, so it can be looked up by tag in fm.
		trans.replace(R.id.fl_find_layout, getFragmentByTag(str), str);
		trans.commit();
		// Every branch sets all five icons. Each tab has a selected and an unselected image: tab 1
		// uses img10 or img9, tab 2 img6 or img5, tab 3 img2 or img1, tab 4 img4 or img3, tab 5
		// img8 or img7. For example, "dynamic" gives 9, 5, 2, 3, 7.
		if (str.equals("home")) {
			iv_img1.setImageResource(R.drawable.ic_legue_img10);
			iv_img2.setImageResource(R.drawable.ic_legue_img5);
			iv_img3.setImageResource(R.drawable.ic_legue_img1);
			iv_img4.setImageResource(R.drawable.ic_legue_img3);
			iv_img5.setImageResource(R.drawable.ic_legue_img7);
		}
		if (str.equals("add")) {
			iv_img1.setImageResource(R.drawable.ic_legue_img9);
			iv_img2.setImageResource(R.drawable.ic_legue_img6);
			iv_img3.setImageResource(R.drawable.ic_legue_img1);
			iv_img4.setImageResource(R.drawable.ic_legue_img3);
			iv_img5.setImageResource(R.drawable.ic_legue_img7);
		}
		if (str.equals("dynamic")) {
			iv_img1.setImageResource(R.drawable.ic_legue_img9);
			iv_img2.setImageResource(R.drawable.ic_legue_img5);
			iv_img3.setImageResource(R.drawable.ic_legue_img2);
			iv_img4.setImageResource(R.drawable.ic_legue_img3);
			iv_img5.setImageResource(R.drawable.ic_legue_img7);
		}
		if (str.equals("ranking")) {
			iv_img1.setImageResource(R.drawable.ic_legue_img9);
			iv_img2.setImageResource(R.drawable.ic_legue_img5);
			iv_img3.setImageResource(R.drawable.ic_legue_img1);
			iv_img4.setImageResource(R.drawable.ic_legue_img4);
			iv_img5.setImageResource(R.drawable.ic_legue_img7);
		}
		if (str.equals("shooter")) {
			iv_img1.setImageResource(R.drawable.ic_legue_img9);
			iv_img2.setImageResource(R.drawable.ic_legue_img5);
			iv_img3.setImageResource(R.drawable.ic_legue_img1);
			iv_img4.setImageResource(R.drawable.ic_legue_img3);
			iv_img5.setImageResource(R.drawable.ic_legue_img8);
		}

	}

	/**
	 * Maps a tag to its child fragment; "add" selects the match fragment, and an unknown tag gives
	 * null.
	 */
	private Fragment getFragmentByTag(String tag) {
		if ("home".equals(tag)) {
			return legueHomeFragment;
		} else if ("add".equals(tag)) {
			return legueMatchFragment;
		} else if ("dynamic".equals(tag)) {
			return legueDynamicFragment;
		} else if ("ranking".equals(tag)) {
			return legueRankingFragment;
		} else if ("shooter".equals(tag)) {
			return legueShooterFragment;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lin1:
			TYPE = "home";
			showFragments(TYPE);
			break;
		case R.id.ll_lin2:
			TYPE = "add";
			showFragments(TYPE);
			break;
		case R.id.ll_lin3:
			TYPE = "dynamic";
			showFragments(TYPE);
			break;
		case R.id.ll_lin4:
			TYPE = "ranking";
			showFragments(TYPE);
			break;
		case R.id.ll_lin5:
			TYPE = "shooter";
			showFragments(TYPE);
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// clear the cached child fragment manager via reflection
		try {
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	    } catch (NoSuchFieldException e) {
	        // A missing field or denied access is rethrown unchecked, so a support library without
	        // mChildFragmentManager fails here at detach time.
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
