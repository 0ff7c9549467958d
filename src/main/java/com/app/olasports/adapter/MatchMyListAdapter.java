/*
 * Renders a list of matches in two row layouts chosen by each entry's gtype: value 2 uses the
 * appointment-match layout and any other value uses the team layout. Each row is built from the
 * matchTeam entry at its position and the entries at that same position in the parallel lists of
 * players, captains, goals and MVPs, so those lists must line up index for index with matchTeam.
 * Timestamps arrive as second counts held in strings and are turned into milliseconds before
 * formatting. Taps on the share and avatar images are not handled here: onClick wraps the row
 * position in a Message and posts it to the supplied Handler.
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
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.HorizontalListView;

import java.util.List;

/**场次列表适配器*/
public class MatchMyListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	/**
	 * Drives the row count; entry i of every list below describes the same match as entry i here.
	 */
	private List<MatchTeamEntity> matchTeam;
	private List<List<MatchUserEntity>> mUsers;//球员
	private List<List<YzTeamEntity>> yzs;//队长
	private List<List<MatchGoalEntity>> goals;//进球信息
	private List<MatchMvpEntity> mvps;//最佳球员信息
	private Context context;
	/**
	 * id and msg are overwritten on every click, so they only hold the last tap.
	 */
	private int id;//设置tag
	private Message msg;
	private Handler handler;
	private List<ScoreEntity>score;
	public MatchMyListAdapter(Context context, List<MatchTeamEntity> matchTeam,
		 List<List<MatchUserEntity>> mUsers,
		List<List<YzTeamEntity>> yzs,List<ScoreEntity>score,List<MatchMvpEntity> mvps, List<List<MatchGoalEntity>>goals,
		Handler handler) {
		inflater = LayoutInflater.from(context);
		this.matchTeam = matchTeam;
		this.mUsers = mUsers;
		this.context=context;
		this.yzs=yzs;
		this.score=score;
		this. mvps=mvps;
		this.goals=goals;
		this.handler=handler;
			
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
	public int getItemViewType(int position) {
		// Parses gtype as an int, so a non-numeric gtype throws NumberFormatException; getView
		// compares the result with 2 to pick the layout.
		return Integer.valueOf(matchTeam.get(position).getGtype());
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		View view;
		
		// Each call inflates a fresh row and never reuses convertView, so the holder always
		// matches the layout of the current position.
		if(getItemViewType(position) == 2){//约战列表
			ViewHolder viewHolder1 = new ViewHolder();
			view = inflater.inflate(R.layout.match_appoint_list_item, null);
			viewHolder1.iv_share=(ImageView) view.findViewById(R.id.iv_share);
			viewHolder1.iv_img1=(ImageView)view.findViewById(R.id.iv_img1);
			viewHolder1.iv_img2=(ImageView) view.findViewById(R.id.iv_img2);
			viewHolder1.iv_mvpimg=(ImageView) view.findViewById(R.id.iv_mvpimg);
			viewHolder1.tv_text1=(TextView) view.findViewById(R.id.tv_text1);
			viewHolder1.tv_text2=(TextView) view.findViewById(R.id.tv_text2);
			viewHolder1.tv_text3=(TextView) view.findViewById(R.id.tv_text3);
			viewHolder1.tv_text4=(TextView) view.findViewById(R.id.tv_text4);
			viewHolder1.tv_text5=(TextView) view.findViewById(R.id.tv_text5);
			viewHolder1.tv_text6=(TextView) view.findViewById(R.id.tv_text6);
			viewHolder1.tv_text7=(TextView) view.findViewById(R.id.tv_text7);
			viewHolder1.tv_text8=(TextView) view.findViewById(R.id.tv_text8);
			viewHolder1.tv_text9=(TextView) view.findViewById(R.id.tv_text9);
			viewHolder1.tv_text10=(TextView) view.findViewById(R.id.tv_text10);
			viewHolder1.tv_end_time=(TextView) view.findViewById(R.id.tv_end_time);
			viewHolder1.tv_end=(TextView) view.findViewById(R.id.tv_end);
			viewHolder1.tv_team_num=(TextView) view.findViewById(R.id.tv_team_num);
			viewHolder1.tv_mvpname=(TextView) view.findViewById(R.id.tv_mvpname);
			viewHolder1.hlv_list2=(HorizontalListView) view.findViewById(R.id.hlv_list2);
			viewHolder1.ll_lin1=(LinearLayout) view.findViewById(R.id.ll_lin1);
			view.setTag(viewHolder1);
			viewHolder1.ll_lin2=(LinearLayout) view.findViewById(R.id.ll_lin2);
			view.setTag(viewHolder1);
			viewHolder1.ll_lin3=(LinearLayout) view.findViewById(R.id.ll_lin3);
			view.setTag(viewHolder1);
		}else{//球队列表
			view= inflater.inflate(R.layout.match_team_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.iv_share=(ImageView) view.findViewById(R.id.iv_share);
			viewHolder.iv_img=(ImageView) view.findViewById(R.id.iv_img);
			viewHolder.iv_mvpimg=(ImageView) view.findViewById(R.id.iv_mvpimg);
			viewHolder.tv_text1=(TextView) view.findViewById(R.id.tv_text1);
			viewHolder.tv_text2=(TextView) view.findViewById(R.id.tv_text2);
			viewHolder.tv_text3=(TextView) view.findViewById(R.id.tv_text3);
			viewHolder.tv_text4=(TextView) view.findViewById(R.id.tv_text4);
			viewHolder.tv_text5=(TextView) view.findViewById(R.id.tv_text5);
			viewHolder.tv_text6=(TextView) view.findViewById(R.id.tv_text6);
			viewHolder.tv_text7=(TextView) view.findViewById(R.id.tv_text7);
			viewHolder.tv_text8=(TextView) view.findViewById(R.id.tv_text8);
			viewHolder.tv_text9=(TextView) view.findViewById(R.id.tv_text9);
			viewHolder.tv_text10=(TextView) view.findViewById(R.id.tv_text10);
			viewHolder.hlv_list=(HorizontalListView) view.findViewById(R.id.hlv_list);
			viewHolder.hlv_list1=(HorizontalListView) view.findViewById(R.id.hlv_list1);
			viewHolder.hlv_list2=(HorizontalListView) view.findViewById(R.id.hlv_list2);
			viewHolder.tv_mvpname=(TextView) view.findViewById(R.id.tv_mvpname);
			viewHolder.ll_lin2=(LinearLayout) view.findViewById(R.id.ll_lin2);
			view.setTag(viewHolder);
			viewHolder.ll_lin3=(LinearLayout) view.findViewById(R.id.ll_lin3);
			viewHolder. ll_lin4=(LinearLayout) view.findViewById(R.id.ll_lin4);
			view.setTag(viewHolder);
			
		}
		// Both branches stored their holder as the view tag; reading it back lets the filling code
		// below use one variable for either layout.
		viewHolder=(ViewHolder) view.getTag();
		if(getItemViewType(position) == 2){//约战列表
			viewHolder.iv_share.setTag(""+position);//设置tag进行标识操作
			viewHolder.iv_share.setOnClickListener(this);
			// The team avatar path is appended to a fixed base address, and ImageUtils loads the
			// result into a rounded image.
			String url ="http://media.example/uploads/images/team/avatar/original"+matchTeam.get(position).getAvatar();
			ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);
			viewHolder.iv_img1.setTag(""+position);
			viewHolder.iv_img1.setOnClickListener(this);
			// Appending "000" to the second count multiplies it by 1000, so "1500000000" becomes
			// the millisecond value 1500000000000 that DateUtils formats.
			viewHolder.tv_text1.setText(DateUtils.getDateToString("MM月dd日", Long
					.valueOf(matchTeam.get(position).getGdate() + "000")));
			String date = DateUtils.getDateToString("yyyy-MM-dd", Long
					.valueOf(matchTeam.get(position).getGdate() + "000"));
			// The weekday is worked out from the date text and prefixed with 星期 to form the
			// weekday label.
			date="星期"+DateUtils.getWeek(date);
			viewHolder.tv_text2.setText(date);
			viewHolder.tv_text3.setText(matchTeam.get(position).getPlace());
			date = DateUtils.getDateToString("HH:mm", Long
					.valueOf(matchTeam.get(position).getGtime_start() + "000"));
			viewHolder. tv_text4.setText(date);
			date = DateUtils.getDateToString("HH:mm", Long
					.valueOf(matchTeam.get(position).getGtime_end() + "000"));
			viewHolder.tv_text5.setText(date);
			viewHolder.tv_text6.setText(matchTeam.get(position).getTeamname());
			viewHolder.iv_img2.setTag(""+position);
			viewHolder.iv_img2.setOnClickListener(this);
			 // Reads the first captain in this row's yzs list, so for gtype 2 rows that inner list
			 // must hold at least one entry or get(0) throws.
			 url ="http://media.example/uploads/images/team/avatar/original"+yzs.get(position).get(0).getAvatar();
			 Log.e("devtag",url);
				ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img2, url);
				// For status "2" the finish-time and team-count views are hidden, and a reminder
				// to rate the MVP and goals within 24 hours is shown.
				if(matchTeam.get(position).getStatus().equals("2")){				
					viewHolder.ll_lin1.setVisibility(View.GONE);
					viewHolder.tv_end.setVisibility(View.GONE);
					viewHolder.tv_end_time.setText("请在比赛结束后24小时内对本场比赛最佳球员及进球进行评选统计");
					viewHolder.tv_team_num.setVisibility(View.GONE);
					viewHolder.tv_text7.setText(yzs.get(position).get(0).getName());
					viewHolder.ll_lin2.setVisibility(View.GONE);//mvp
					// The MVP block appears only when this match has goals. It shows the avatar
					// and name from mvps at this position and a horizontal list of the goals,
					// enlarges the start time and hides the end time.
					if (goals.get(position).size()>0) {//有进球显示本场最佳 和进球信息
						viewHolder.tv_text4.setTextSize(25);	
						viewHolder.tv_text5.setVisibility(View.GONE);
						viewHolder.ll_lin1.setVisibility(View.GONE);
						viewHolder.ll_lin2.setVisibility(View.VISIBLE);
						viewHolder.tv_text7.setText(yzs.get(position).get(0).getName());
						url="http://media.example/"+mvps.get(position).getAvatar()+"big.png";
						ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_mvpimg,url);
						viewHolder.tv_mvpname.setText(mvps.get(position).getName());
						MatchScoreHListAdapter adapter = new MatchScoreHListAdapter(context,goals.get(position));
						viewHolder.hlv_list2.setAdapter(adapter);
					}
					
				}
			viewHolder.tv_text8.setText(matchTeam.get(position).getGp_price());
			// gp_type is 1-based in the data and is shifted to a 0-based index. Anything outside
			// 0..2 falls back to entry 0: for example, "5" gives 4 and shows gp_type[0].
			int gp_type=Integer.valueOf(matchTeam.get(position).getGp_type())-1;
            if(gp_type<=2&&gp_type>=0){//超出范围时使用默认值
 			    viewHolder.tv_text9.setText(UrlUtils.gp_type[gp_type]);  } 
            else{
            	viewHolder.tv_text9.setText(UrlUtils.gp_type[0]);
              }
            // Uses the same 1-based mapping for gp, with index 0 as the fallback in this layout.
            int gp=Integer.valueOf(matchTeam.get(position).getGp())-1;
            if(gp<=2&&gp>=0){
                viewHolder.tv_text10.setText(UrlUtils.gp[gp]);
            }
            else{
            	viewHolder.tv_text10.setText(UrlUtils.gp[0]);
            }
			
		}else{//球队列表	
			viewHolder.iv_share.setTag(""+position);//设置tag进行标识操作
			viewHolder.iv_share.setOnClickListener(this);
			String url ="http://media.example/uploads/images/team/avatar/original"+matchTeam.get(position).getAvatar();
			ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img, url);
			viewHolder.iv_img.setTag(""+position);
			viewHolder.iv_img.setOnClickListener(this);
			viewHolder.tv_text1.setText(DateUtils.getDateToString("MM月dd日", Long
					.valueOf(matchTeam.get(position).getGdate() + "000")));
			String date = DateUtils.getDateToString("yyyy-MM-dd", Long
					.valueOf(matchTeam.get(position).getGdate() + "000"));
			date="星期"+DateUtils.getWeek(date);
			viewHolder.tv_text2.setText(date);
			viewHolder.tv_text3.setText(matchTeam.get(position).getPlace());
			date = DateUtils.getDateToString("HH:mm", Long
					.valueOf(matchTeam.get(position).getGtime_start() + "000"));
			viewHolder. tv_text4.setText(date);
			date = DateUtils.getDateToString("HH:mm", Long
					.valueOf(matchTeam.get(position).getGtime_end() + "000"));
			viewHolder.tv_text5.setText(date);
			viewHolder.tv_text6.setText(matchTeam.get(position).getTeamname());
			viewHolder.tv_text7.setText(matchTeam.get(position).getGp_price());
			// Unlike the appointment layout, gp_type indexes gp_type1 directly, with no offset and
			// no range check.
			viewHolder.tv_text8.setText(UrlUtils.gp_type1[Integer.valueOf(matchTeam.get(position).getGp_type()).intValue()]);
			int gp=Integer.valueOf(matchTeam.get(position).getGp())-1;
            if(gp<=2&&gp>=0){
                viewHolder.tv_text9.setText(UrlUtils.gp[gp]);
            }
            else{
            	// In the team layout an out-of-range gp shows gp[1], not gp[0].
            	viewHolder.tv_text9.setText(UrlUtils.gp[1]);
            }
            // tv_text10 shows how many players are listed for this match.
            viewHolder.tv_text10.setText(mUsers.get(position).size()+"");
			//球队列表
				if (getTimeType(position)==1) {//球队比赛已结束显示跟多信息
					Log.e("devtag","position:"+position);
					// isMvp holds StringUtils.isNull of the MVP name, so the block below appears
					// when there are goals or when that helper finds a name.
					boolean isMvp=StringUtils.isNull(mvps.get(position).getName());
					if (goals.get(position).size()>0||!isMvp) {//有进球或有最佳球员时显示本场最佳 和进球信息
						viewHolder.tv_text4.setTextSize(25);	
						viewHolder.tv_text5.setVisibility(View.GONE);
						viewHolder.ll_lin2.setVisibility(View.VISIBLE);
						url="http://media.example/"+mvps.get(position).getAvatar()+"big.png";
						ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_mvpimg,url);
						viewHolder.tv_mvpname.setText(mvps.get(position).getName());
						MatchScoreHListAdapter adapter = new MatchScoreHListAdapter(context,goals.get(position));
						viewHolder.hlv_list2.setAdapter(adapter);
					}
					}
				// The player strip is shown only when players exist; otherwise its container is
				// set to GONE so an empty list takes no space.
				if ((mUsers.get(position).size()>0)) {
					viewHolder.ll_lin4.setVisibility(View.VISIBLE);
					MatchHListAdapter mhAdapter = new MatchHListAdapter(context, mUsers.get(position));
					viewHolder.hlv_list.setAdapter(mhAdapter);
					}
				else{
					viewHolder.ll_lin4.setVisibility(View.GONE);
				}
			
		}
		return view;
	}
	//返回点击状态，比赛是否已结束
		private int getTimeType(int pos){
			int timeType = 0;
			// Joins the match date as "yyyy-MM-dd" and its end time as "HH:mm" into one
			// "yyyy-MM-dd HH:mm" string, and returns whatever DateUtils.compareDate yields for it.
			String time=DateUtils.getDateToString("yyyy-MM-dd", Long
					.valueOf(matchTeam.get(pos).getGdate() + "000"))+" "+
					DateUtils.getDateToString("HH:mm", Long
					.valueOf(matchTeam.get(pos).getGtime_end()+"000"));
			timeType=DateUtils.compareDate(time);
			return timeType;
		}
		/**
		 * One holder type serves both layouts. Each branch fills only the fields its own layout
		 * has and leaves the rest null.
		 */
		public class ViewHolder {
			ImageView iv_img;
			ImageView iv_share;
			ImageView iv_mvpimg;
			ImageView iv_img1;
			ImageView iv_img2;
			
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
			TextView tv_team_num;
			TextView tv_end_time;
			TextView tv_end;
			TextView tv_mvpname;
			
			HorizontalListView hlv_list;
			HorizontalListView hlv_list1;//比分
			HorizontalListView hlv_list2;
			LinearLayout ll_lin1;
			LinearLayout ll_lin2;
			LinearLayout ll_lin3;
			LinearLayout ll_lin4;
        }
		@Override
		public void onClick(View v) {
			// Each clickable image carries its row position as a String tag set in getView. The
			// view id picks the what code: 1 for share, 2 for iv_img and iv_img1, and 3 for
			// iv_img2, with the position sent as an Integer in obj.
			switch (v.getId()) {
			case R.id.iv_img://队长图片点击
				id=Integer.valueOf((String) v.getTag());
				msg=new Message();
				msg.what=2;	
				msg.obj=id;
				handler.sendMessage(msg);
				break;
			case R.id.iv_share:
				id=Integer.valueOf((String) v.getTag());
				msg=new Message();
				msg.what=1;	
				msg.obj=id;
				handler.sendMessage(msg);
				break;
			case R.id.iv_img1://队长图片点击
				id=Integer.valueOf((String) v.getTag());
				msg=new Message();
				msg.what=2;	
				msg.obj=id;
				handler.sendMessage(msg);
				break;
			case R.id.iv_img2://队长图片点击
				id=Integer.valueOf((String) v.getTag());
				msg=new Message();
				msg.what=3;	
				msg.obj=id;
				handler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	
}
