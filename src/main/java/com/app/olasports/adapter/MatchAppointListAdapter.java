/*
 * Binds a list of booked matches to list rows, one MatchTeamEntity per row, with a parallel list
 * of responding-team lists read at the same position. Each row shows the booking team's avatar,
 * date, weekday, place, time range, team name, price and two lookup labels. Its middle section
 * changes with the entry's status "0", "1" or "2". Clicks are not handled here: they become
 * Handler messages that carry the row position, and the owning screen acts on them. Rows with
 * status 1 or 2 need an entry in yzs at their position.
 */
package com.app.olasports.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.MatchTeamEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.UrlUtils;

import java.util.List;

/**
 * 预约赛程
 */
public class MatchAppointListAdapter extends BaseAdapter implements View.OnClickListener{
	private List<MatchTeamEntity> matchTeam;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Responding teams for each match, indexed in parallel with matchTeam.
	 */
	private List<List<YzTeamEntity>> yzs;
	private Handler handler;
	/**
	 * A fresh Message is created before every send, so this field only holds the most recent one.
	 */
	private Message msg;
	public MatchAppointListAdapter(Context context, List<MatchTeamEntity> matchTeam
			,List<List<YzTeamEntity>> yzs,Handler handler){
		super();
		this.inflater = LayoutInflater.from(context);
		this.matchTeam = matchTeam;
		this.context = context;
		this.yzs = yzs;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		// The row count comes only from matchTeam, so yzs must be at least as long wherever it is
		// indexed.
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
		// A new row is inflated on every call and convertView is not reused, so every field set
		// below starts from the layout's defaults.
		View view = inflater.inflate(R.layout.match_appoint_list_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_share = (ImageView) view.findViewById(R.id.iv_share);
		viewHolder.iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
		viewHolder.iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
		viewHolder.iv_mvpimg = (ImageView) view.findViewById(R.id.iv_mvpimg);
		
		viewHolder.tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
		viewHolder.tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
		viewHolder.tv_text3 = (TextView) view.findViewById(R.id.tv_text3);
		viewHolder.tv_text4 = (TextView) view.findViewById(R.id.tv_text4);
		viewHolder.tv_text5 = (TextView) view.findViewById(R.id.tv_text5);
		viewHolder.tv_text6 = (TextView) view.findViewById(R.id.tv_text6);
		viewHolder.tv_text7 = (TextView) view.findViewById(R.id.tv_text7);
		viewHolder.tv_text8 = (TextView) view.findViewById(R.id.tv_text8);
		viewHolder.tv_text9 = (TextView) view.findViewById(R.id.tv_text9);
		viewHolder.tv_text10 = (TextView) view.findViewById(R.id.tv_text10);
		viewHolder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		viewHolder.tv_end = (TextView) view.findViewById(R.id.tv_end);
		viewHolder.tv_team_num = (TextView) view.findViewById(R.id.tv_team_num);
		viewHolder.tv_mvpname = (TextView) view.findViewById(R.id.tv_mvpname);
		
		viewHolder.ll_lin1 = (LinearLayout) view.findViewById(R.id.ll_lin1);
		view.setTag(viewHolder);
		viewHolder.ll_lin2 = (LinearLayout) view.findViewById(R.id.ll_lin2);
		view.setTag(viewHolder);
		viewHolder.ll_lin3 = (LinearLayout) view.findViewById(R.id.ll_lin3);
		view.setTag(viewHolder);
		// Reads back the same holder object that was just stored as the tag.
		viewHolder = (ViewHolder) view.getTag();
		// The position is stored as a decimal String, because onClick parses it back with
		// Integer.valueOf.
		viewHolder.iv_share.setTag(position+"");
		viewHolder.iv_share.setOnClickListener(this);
		// The avatar value is appended straight onto the fixed base with no separator added.
		String url = "http://sports-app.example/uploads/images/team/avatar/original"+matchTeam.get(position).getAvatar();
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
		
		viewHolder.iv_img1.setTag(position+"");
		viewHolder.iv_img1.setOnClickListener(this);
		
		// gdate is in seconds, and appending "000" to its text multiplies it by 1000 to get
		// milliseconds, e.g. "1234" becomes 1234000.
		String date = DateUtils.getDateToString("MM月dd日", Long.valueOf(matchTeam.get(position).getGdate()+"000"));
		viewHolder.tv_text1.setText(date);
		date = DateUtils.getDateToString("yyyy-MM-dd", Long.valueOf(matchTeam.get(position).getGdate()+"000"));
		// The weekday is worked out from the yyyy-MM-dd text and prefixed with 星期.
		date = "星期"+DateUtils.getWeek(date);
		viewHolder.tv_text2.setText(date);
		viewHolder.tv_text3.setText(matchTeam.get(position).getPlace());
		date = DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam.get(position).getGtime_start()+"000"));
		viewHolder.tv_text4.setText(date);
		date = DateUtils.getDateToString("HH:mm", Long.valueOf(matchTeam.get(position).getGtime_end()+"000"));
		viewHolder.tv_text5.setText(date);
		viewHolder.tv_text6.setText(matchTeam.get(position).getTeamname());
		// Status is compared as a string. Any value other than "0", "1" or "2" leaves the middle
		// section as it was inflated.
		if(matchTeam.get(position).getStatus().equals("0")){//预约中..
			viewHolder.tv_text7.setText("等待中...");
			viewHolder.ll_lin1.setVisibility(View.GONE);
			viewHolder.tv_end_time.setText(matchTeam.get(position).getGsign_end());
			viewHolder.iv_img2.setImageResource(R.drawable.ic_teaminfo_img16);
		}else if(matchTeam.get(position).getStatus().equals("1")){//应战队伍战中
			viewHolder.ll_lin1.setVisibility(View.GONE);
			viewHolder.tv_end_time.setText(matchTeam.get(position).getGsign_end());
			viewHolder.iv_img2.setImageResource(R.drawable.ic_guess_img1);
			viewHolder.iv_img2.setTag(position+"");
			viewHolder.iv_img2.setOnClickListener(this);
			// Both branches show the list size, so an empty list displays "0" either way.
			if(yzs.get(position).size()>0){
				viewHolder.tv_team_num.setText(yzs.get(position).size()+"");
			}else{
				viewHolder.tv_team_num.setText("0");
			}
			viewHolder.tv_text7.setText(yzs.get(position).size()+"支球队应战中");
			viewHolder.ll_lin2.setVisibility(View.GONE);
		}else if(matchTeam.get(position).getStatus().equals("2")){//已应战支持他
			// Loads the same booking-team avatar that was already set above.
			url = "http://sports-app.example/uploads/images/team/avatar/original"+matchTeam.get(position).getAvatar();
			ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
			// Reads index 1, the second responding team, so this status needs at least two entries
			// in yzs at this position.
			url = "http://sports-app.example/uploads/images/team/avatar/original"+yzs.get(position).get(1).getAvatar();
			ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img2, url);
			viewHolder.ll_lin1.setVisibility(View.VISIBLE);
			viewHolder.tv_end.setVisibility(View.GONE);
			viewHolder.tv_end_time.setText("请在比赛结束后24小时内对本场比赛最佳球员及进球进行评选统计");
			viewHolder.tv_text7.setText(yzs.get(position).get(1).getName());
			viewHolder.ll_lin2.setVisibility(View.GONE);
		}
		
		viewHolder.tv_text8.setText(matchTeam.get(position).getGp_price());
		// gp_type is 1-based; values outside 1..3 fall back to the first entry
		int type =Integer.valueOf(matchTeam.get(position).getGp_type())-1;
		// For example, gp_type "3" gives index 2 and is shown, while "0" gives -1 and falls back.
		// Non-numeric text throws NumberFormatException.
		if(type<=2&&type>=0){
			viewHolder.tv_text9.setText(UrlUtils.gp_type[type]);
		}else{
			viewHolder.tv_text9.setText(UrlUtils.gp_type[0]);
		}
		// Uses the same 1-based mapping into UrlUtils.gp. For example, "5" gives 4, which is out
		// of range, so gp[0] is shown.
		int pos =Integer.valueOf(matchTeam.get(position).getGp())-1;
		if(pos<=2&&pos>=0){
			viewHolder.tv_text10.setText(UrlUtils.gp[pos]);
		}else{
			viewHolder.tv_text10.setText(UrlUtils.gp[0]);
		}
		return view;
	}
	/**
	 * Holds the views found in one inflated row. It is rebuilt on every getView call.
	 */
	public class ViewHolder{
		ImageView iv_share;
		ImageView iv_img1;
		ImageView iv_img2;
		ImageView iv_mvpimg;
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
		TextView tv_end_time;
		TextView tv_end;
		TextView tv_team_num;
		TextView tv_mvpname;
		LinearLayout ll_lin1;
		LinearLayout ll_lin2;
		LinearLayout ll_lin3;
	}

	@Override
	public void onClick(View v) {
		int position;
		// Message codes are 1 for share, 3 for the booking avatar and 2 for the second image. obj
		// carries the boxed row position.
		switch(v.getId()){
		case R.id.iv_share:
			position = Integer.valueOf((String)v.getTag());
			//分享
			msg = new Message(); 
			msg.what = 1;
			msg.obj = position;
			handler.sendMessage(msg);
			break;
		case R.id.iv_img1:
			 position = Integer.valueOf((String)v.getTag());
			//比赛详情
			msg = new Message(); 
			msg.what = 3;
			msg.obj = position;
			handler.sendMessage(msg);
			break;
		// Only status "1" rows register this listener on iv_img2, so this message comes only from
		// those rows.
		case R.id.iv_img2:
			 position = Integer.valueOf((String)v.getTag());
			//滑动到应战队列
			msg = new Message(); 
			msg.what = 2;
			msg.obj = position;
			handler.sendMessage(msg);
			break;
		}
	}
}
