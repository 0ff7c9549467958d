/*
 * Binds one match row per entry in matchTeam: date, weekday, place, start and end time, team name,
 * fee, the two match-type labels and the player count. It also shows a nested horizontal player
 * list and, for matches that have started, a review section with the MVP avatar and a nested goal
 * list. The lists matchTeam, mUsers, mvps and goals are read at the same position, so they must
 * stay parallel. Taps on the share icon and the team avatar are forwarded to the owning screen as
 * Handler messages carrying the row index.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.MatchGoalEntity;
import com.app.olasports.entity.MatchMvpEntity;
import com.app.olasports.entity.MatchTeamEntity;
import com.app.olasports.entity.MatchUserEntity;
import com.app.olasports.entity.ScoreEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.HorizontalListView;

import java.util.List;

public class MatchTeamListAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private List<MatchTeamEntity> matchTeam;
	/**
	 * Parallel to matchTeam: entry i holds the players of match i, and its size is what tv_text10
	 * shows as the player count.
	 */
	private List<List<MatchUserEntity>> mUsers;
	private List<ScoreEntity> score;
	private List<MatchMvpEntity> mvps;
	/**
	 * Parallel to matchTeam: entry i holds the goals of match i; an empty entry hides the review
	 * only if the MVP name check also passes.
	 */
	private List<List<MatchGoalEntity>> goals;
	private Context context;
	private Handler handler;
	/**
	 * A single field reused by onClick; a new Message is built before every send, so an earlier
	 * message is never changed after it is queued.
	 */
	private Message msg;

	/**
	 * The lists are kept by reference, so changes made by the caller show after
	 * notifyDataSetChanged; mUsers must have an entry for every matchTeam index, and mvps and
	 * goals for every started match.
	 */
	public MatchTeamListAdapter(Context context,
			List<MatchTeamEntity> matchTeam,
			List<List<MatchUserEntity>> mUsers, List<ScoreEntity> score,
			List<MatchMvpEntity> mvps, List<List<MatchGoalEntity>> goals,
			Handler handler) {
		inflater = LayoutInflater.from(context);
		this.matchTeam = matchTeam;
		this.handler = handler;
		this.mUsers = mUsers;
		this.score = score;
		this.mvps = mvps;
		this.goals = goals;
		this.context = context;
	}

	@Override
	public int getCount() {
		return matchTeam.size();
	}

	@Override
	public Object getItem(int position) {
		return matchTeam.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so visibility and
		// text-size changes made for one started match (tv_text5 gone, ll_lin2 shown, larger
		// tv_text4) never carry over to another row.
		convertView = inflater.inflate(R.layout.match_team_list_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_share = (ImageView) convertView
				.findViewById(R.id.iv_share);
		viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		viewHolder.iv_mvpimg = (ImageView) convertView
				.findViewById(R.id.iv_mvpimg);
		viewHolder.tv_text1 = (TextView) convertView
				.findViewById(R.id.tv_text1);
		viewHolder.tv_text2 = (TextView) convertView
				.findViewById(R.id.tv_text2);
		viewHolder.tv_text3 = (TextView) convertView
				.findViewById(R.id.tv_text3);
		viewHolder.tv_text4 = (TextView) convertView
				.findViewById(R.id.tv_text4);
		viewHolder.tv_text5 = (TextView) convertView
				.findViewById(R.id.tv_text5);
		viewHolder.tv_text6 = (TextView) convertView
				.findViewById(R.id.tv_text6);
		viewHolder.tv_text7 = (TextView) convertView
				.findViewById(R.id.tv_text7);
		viewHolder.tv_text8 = (TextView) convertView
				.findViewById(R.id.tv_text8);
		viewHolder.tv_text9 = (TextView) convertView
				.findViewById(R.id.tv_text9);
		viewHolder.tv_text10 = (TextView) convertView
				.findViewById(R.id.tv_text10);
		viewHolder.hlv_list = (HorizontalListView) convertView
				.findViewById(R.id.hlv_list);
		viewHolder.hlv_list2 = (HorizontalListView) convertView
				.findViewById(R.id.hlv_list2);
		viewHolder.tv_mvpname = (TextView) convertView
				.findViewById(R.id.tv_mvpname);
		viewHolder.ll_lin2 = (LinearLayout) convertView
				.findViewById(R.id.ll_lin2);
		convertView.setTag(viewHolder);

		viewHolder.ll_lin3 = (LinearLayout) convertView
				.findViewById(R.id.ll_lin3);
		viewHolder.ll_lin4 = (LinearLayout) convertView
				.findViewById(R.id.ll_lin4);
		convertView.setTag(viewHolder);

		// set data
		viewHolder.iv_share.setTag("" + position);
		viewHolder.iv_share.setOnClickListener(this);
		// The avatar value is appended straight after the base path, so any separator must already
		// be part of the value.
		String url = "http://sports-app.example/uploads/images/team/avatar/original"
				+ matchTeam.get(position).getAvatar();
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img, url);
		viewHolder.iv_img.setTag("" + position);
		viewHolder.iv_img.setOnClickListener(this);

		// 格式化时间
		viewHolder.tv_text1.setText(DateUtils.getDateToString("MM月dd日", Long
				.valueOf(matchTeam.get(position).getGdate() + "000")));

		// Gdate is treated as Unix seconds; appending "000" turns it into milliseconds, e.g.
		// "1500000000" becomes 1500000000000L; a non-numeric value throws NumberFormatException.
		String date = DateUtils.getDateToString("yyyy-MM-dd",
				Long.valueOf(matchTeam.get(position).getGdate() + "000"));
		// The formatted day is passed back to DateUtils.getWeek, and its result is prefixed to
		// build the weekday label.
		date = "星期" + DateUtils.getWeek(date);
		viewHolder.tv_text2.setText(date);

		viewHolder.tv_text3.setText(matchTeam.get(position).getPlace());

		date = DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam
				.get(position).getGtime_start() + "000"));
		viewHolder.tv_text4.setText(date);
		date = DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam
				.get(position).getGtime_end() + "000"));
		viewHolder.tv_text5.setText(date);

		viewHolder.tv_text6.setText(matchTeam.get(position).getTeamname());
		// 本方费用
		viewHolder.tv_text7.setText(matchTeam.get(position).getGp_price());
		// 表示x v x
		int gp_type = Integer.valueOf(matchTeam.get(position).getGp_type()) - 1;
		// The server value is 1-based, so "2" gives index 1; values outside 1..3, such as "0" or
		// "4", fall back to index 0 rather than overflow the array.
		if (gp_type <= 2 && gp_type >= 0) {
			viewHolder.tv_text8.setText(UrlUtils.gp_type[gp_type]);
		} else {
			viewHolder.tv_text8.setText(UrlUtils.gp_type[0]);
		}
		// 比赛类型
		int gp = Integer.valueOf(matchTeam.get(position).getGp()) - 1;
		// Same 1-based to 0-based mapping as gp_type, with index 0 as the fallback.
		if (gp <= 2 && gp >= 0) {
			viewHolder.tv_text9.setText(UrlUtils.gp[gp]);
            Log.d("jack","gp:"+gp);
		} else {
			viewHolder.tv_text9.setText(UrlUtils.gp[0]);
		}
		// 人数
		viewHolder.tv_text10.setText(mUsers.get(position).size() + "");

		// 已开赛
		if (getTimeType(position) == 1) {
			// 有精彩回顾
			boolean isMvp = StringUtils.isNull(mvps.get(position).getName());
			// The review is skipped only when there are no goals and StringUtils.isNull reports
			// the MVP name as empty; either goals or an MVP name is enough to show it.
			if (goals.get(position).size() <= 0 && isMvp) {
				// 没回顾
			} else {
				// 有回顾
				viewHolder.tv_text4.setTextSize(25);
				// With the review shown, only the start time stays visible, and setTextSize(25)
				// enlarges it.
				viewHolder.tv_text5.setVisibility(View.GONE);
				// 更改比赛时间字体大小
				viewHolder.ll_lin2.setVisibility(View.VISIBLE);
				// The MVP avatar path is wrapped between the site root and the "big.png" suffix,
				// unlike the team avatar path.
				url = "http://sports-app.example/" + mvps.get(position).getAvatar()
						+ "big.png";
				ImageUtils.setRadiusImageViewbg(context,
						viewHolder.iv_mvpimg, url);
				viewHolder.tv_mvpname.setText(mvps.get(position).getName());
				// Each started row gets its own goal adapter over goals.get(position), which is
				// built again on every getView call.
				MatchScoreHListAdapter adapter = new MatchScoreHListAdapter(
						context, goals.get(position));
				viewHolder.hlv_list2.setAdapter(adapter);
			}
		}

		// 球员列表
		if (mUsers.get(position).size() > 0) {
			// The player strip is shown or hidden in both branches, so its state always matches
			// the current list size.
			viewHolder.ll_lin4.setVisibility(View.VISIBLE);
			MatchHListAdapter mhAdapter = new MatchHListAdapter(context,
					mUsers.get(position));
			viewHolder.hlv_list.setAdapter(mhAdapter);
		} else {
			viewHolder.ll_lin4.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 比赛开赛间判断
	private int getTimeType(int pos) {
		// Rebuilds "yyyy-MM-dd HH:mm" from gdate and gtime_start (both seconds), and returns
		// whatever DateUtils.compareDate gives; getView treats only 1 as "started".
		String time = DateUtils.getDateToString("yyyy-MM-dd",
				Long.valueOf(matchTeam.get(pos).getGdate() + "000"))
				+ " "
				+ DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam
						.get(pos).getGtime_start() + "000"));
		return DateUtils.compareDate(time);
	}

	public class ViewHolder {
		ImageView iv_share;
		ImageView iv_img;
		TextView tv_text1;
		TextView tv_text2;
		TextView tv_text3;
		TextView tv_text4;
		TextView tv_text5;
		TextView tv_text6;
		TextView tv_text7;
		TextView tv_text8;
		TextView tv_text9;
		TextView tv_text10;
		HorizontalListView hlv_list;
		HorizontalListView hlv_list2;
		ImageView iv_mvpimg;
		TextView tv_mvpname;
		LinearLayout ll_lin2;
		LinearLayout ll_lin3;
		LinearLayout ll_lin4;
	}

	@Override
	public void onClick(View v) {
		// Share taps send what=1 and avatar taps send what=2, both with the row index as obj.
		switch (v.getId()) {
		case R.id.iv_share:
			// The tag was stored as a String in getView, so it is parsed back to an int here.
			int id = Integer.valueOf((String) v.getTag());
			msg = new Message();
			msg.what = 1;
			msg.obj = id;
			handler.sendMessage(msg);
			break;
		case R.id.iv_img:
			int id1 = Integer.valueOf((String) v.getTag());
			msg = new Message();
			msg.what = 2;
			msg.obj = id1;
			handler.sendMessage(msg);
			break;

		default:
			break;
		}

	}

}
