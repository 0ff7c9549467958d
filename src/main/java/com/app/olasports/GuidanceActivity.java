/*
 * Shows a three-page introduction on the first launch only, then hands over to WelcomeActivity.
 * onCreate checks the "isone" flag in the "guidance" preferences; while it is true, init fills a
 * ViewPager with one inflated layout per pics entry and primes the dot indicators, then the flag
 * is cleared. As the pager's listener, the activity moves the lit dot and replays the zoom on each
 * selected page, and it leaves when the user swipes past the last page.
 */
package com.app.olasports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.olasports.adapter.GuidanceAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends Activity implements
		android.view.View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private GuidanceAdapter vpAdapter;
	private List<View> views;
	private boolean misScrolled = false;

	/**
	 * One layout per page; its length also sets how many dots are read from the indicator layout.
	 */
	private static final int[] pics = { R.layout.guidance_img1,
			R.layout.guidance_img2, R.layout.guidance_img3 };

	private ImageView[] dots;
	private int currentIndex;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance_activity);
		sp = getSharedPreferences("guidance", Activity.MODE_PRIVATE);
		// Defaults to true, so a fresh install with no stored value shows the pages.
		boolean guidance = sp.getBoolean("isone", true);
		if(guidance){
			init();
			// 首次启动后不再显示引导页
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("isone",false);
			ed.commit();
		}else{
			startActivity(new Intent(GuidanceActivity.this,WelcomeActivity.class));
			finish();
		}
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		initDots();
		for (int i = 0; i < pics.length; i++) {
			View view = inflater.inflate(pics[i], null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_img);
			setAnimation(iv);
			views.add(view);
		}
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new GuidanceAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	/**
	 * 动画使用
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void setAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.amplify);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * 初始化底部的点
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[pics.length];
		// 循环获取点
		for (int i = 0; i < pics.length; i++) {
			// Relies on the indicator layout holding at least pics.length ImageView children in
			// page order; with fewer, getChildAt returns null.
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setTag(i);
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.ic_dot_on);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_dot_off);
			}
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case 0:
			// 在最后一页停止滑动且未发生滚动时进入欢迎页
			if (vp.getCurrentItem() == vp.getAdapter().getCount()-1  && !misScrolled){
				startActivity(new Intent(GuidanceActivity.this,WelcomeActivity.class));
				finish();
			}
			misScrolled = true;
			break;
		case 1:
			misScrolled = false;
			break;
		case 2:
			misScrolled = true;
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 切换底部点的状态
		for (int i = 0; i < dots.length; i++) {
			if (position == i) {
				dots[i].setBackgroundResource(R.drawable.ic_dot_on);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_dot_off);
			}
		}
		// 设置ImageView的动画
		ImageView iv = (ImageView) views.get(position).findViewById(R.id.iv_img);
		setAnimation(iv);
	}

}
