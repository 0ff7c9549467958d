/*
 * Plays a one-shot vertical bounce on a view: it starts offset by speed pixels on the y axis and
 * returns to its laid-out position with overshoot over time milliseconds.
 */
package com.app.olasports.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
	/**
	 * 
	 * 让指定的view从纵向偏移speed处回弹移动到原位置
	 * 
	 * @param view
	 * @param time
	 * @param speed
	 */
	@SuppressLint("NewApi")
	public static void setAnimation(View view, int time, int speed) {
		AnimationSet set = new AnimationSet(true);
		// Y runs from speed to 0 while X stays 0; speed 100 starts the view 100 pixels lower.
		TranslateAnimation animation = new TranslateAnimation(0,
				0, speed, 0);

		// 设置动画插值器
		animation.setInterpolator(new OvershootInterpolator());
		// 持续的时间
		animation.setDuration(time);
		// 将创建的TranslateAnimation添加到集合
		set.addAnimation(animation);
		// 停留在最后一张动画帧
		set.setFillAfter(true);
		// 让视图执行动画
		view.startAnimation(animation);

	}
}
