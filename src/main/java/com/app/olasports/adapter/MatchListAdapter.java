/*
 * Feeds a list view with match entries, drawing each row from one of two layouts chosen by the
 * entry's numeric gtype string. Types 1 and 3 share one layout and holder, which show a signup
 * strip filled by MatchBmAdapter; type 2 uses a second layout with team images and a status line.
 * getView parses gtype and status up front, inflates and binds the holder for that type, and then
 * fills it from the same entry. Taps on the row's first image are turned into Handler messages
 * that carry the row position, so the owning screen handles the action.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.MatchEntity;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.HorizontalListView;

import java.util.List;

/**
 * The adapter is also the click listener for views it binds, so every row's tappable image routes
 * to the single onClick below.
 */
public class MatchListAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, so changes made by the caller show up on the next refresh of
     * the list view.
     */
    private List<MatchEntity> data;
    /**
     * Receives the Message objects built in onClick; the what code tells the receiver which view
     * was tapped.
     */
    private Handler handler;
    /**
     * Refilled with a new Message on each click rather than reused, since a sent Message belongs
     * to the handler's queue.
     */
    private Message msg;
    private Context context;

    public MatchListAdapter(Context context, List<MatchEntity> data, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The server sends gtype as a string, so it is parsed here; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException, and getView switches on the returned 1, 2
        // or 3.
        return Integer.valueOf(data.get(position).getGtype());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of the two holders is filled, matching the type; the second switch reads the
        // same one, so both switches must keep the same case values.
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        int type = getItemViewType(position);
        switch (type) {
            case 1://队内比赛
                // Inflating with attachToRoot false lets the list view add the row itself while
                // the parent's layout params still apply.
                convertView = inflater.inflate(R.layout.match_list_item1, parent, false);
                holder1 = new ViewHolder1();
                holder1.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder1.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder1.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
                holder1.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
                holder1.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
                holder1.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
                holder1.tv_text5 = (TextView) convertView.findViewById(R.id.tv_text5);
                holder1.tv_text6 = (TextView) convertView.findViewById(R.id.tv_text6);
                holder1.tv_text8 = (TextView) convertView.findViewById(R.id.tv_text8);
                holder1.tv_text9 = (TextView) convertView.findViewById(R.id.tv_text9);
                holder1.tv_text10 = (TextView) convertView.findViewById(R.id.tv_text10);
                holder1.hlv_list = (HorizontalListView) convertView.findViewById(R.id.hlv_list);
                convertView.setTag(holder1);
                break;
            case 2://约战比赛
                convertView = inflater.inflate(R.layout.match_list_item, parent, false);
                holder = new ViewHolder();
                holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
                holder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
                holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
                holder.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
                holder.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
                holder.tv_text5 = (TextView) convertView.findViewById(R.id.tv_text5);
                holder.tv_text6 = (TextView) convertView.findViewById(R.id.tv_text6);
                holder.tv_text7 = (TextView) convertView.findViewById(R.id.tv_text7);
                holder.tv_text8 = (TextView) convertView.findViewById(R.id.tv_text8);
                holder.tv_text9 = (TextView) convertView.findViewById(R.id.tv_text9);
                holder.tv_text10 = (TextView) convertView.findViewById(R.id.tv_text10);
                convertView.setTag(holder);
                break;
            case 3://散兵踢球
                // Type 3 inflates the same layout as type 1, and the two differ only in colour,
                // label and the later branch.
                convertView = inflater.inflate(R.layout.match_list_item1, parent, false);
                holder1 = new ViewHolder1();
                holder1.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder1.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder1.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
                holder1.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
                holder1.tv_text3 = (TextView) convertView.findViewById(R.id.tv_text3);
                holder1.tv_text4 = (TextView) convertView.findViewById(R.id.tv_text4);
                holder1.tv_text5 = (TextView) convertView.findViewById(R.id.tv_text5);
                holder1.tv_text6 = (TextView) convertView.findViewById(R.id.tv_text6);
                holder1.tv_text8 = (TextView) convertView.findViewById(R.id.tv_text8);
                holder1.tv_text9 = (TextView) convertView.findViewById(R.id.tv_text9);
                holder1.tv_text10 = (TextView) convertView.findViewById(R.id.tv_text10);
                holder1.hlv_list = (HorizontalListView) convertView.findViewById(R.id.hlv_list);
                convertView.setTag(holder1);
                break;
        }
        // tempType1 and status are parsed from strings, so a malformed value throws
        // NumberFormatException before any binding happens.
        String tempType = data.get(position).getGtype();
        int tempType1 = Integer.valueOf(tempType);
        String status1 = data.get(position).getStatus();
        int status = Integer.valueOf(status1);
        switch (type) {
            case 1://队内比赛
                holder1.tv_type.setText("队内比赛");
                holder1.rl_bg.setBackgroundColor(context.getResources().getColor(R.color.match3));
                String url = "http://ola.example/uploads/images/team/avatar/original"
                        + data.get(position).getAvatar();
                // Adding "000" turns a seconds timestamp into milliseconds; for example, gdate
                // "1234" becomes 1234000L before formatting.
                holder1.tv_text1.setText(DateUtils.getDateToString("MM月dd日", Long.valueOf(data.get(position).getGdate() + "000")));
                // The date is formatted as yyyy-MM-dd so that DateUtils.getWeek can work out the
                // weekday, which is then shown after the 星期 prefix.
                String time = DateUtils.getDateToString("yyyy-MM-dd", Long.valueOf(data.get(position).getGdate() + "000"));
                time = "星期" + DateUtils.getWeek(time);
                holder1.tv_text2.setText(time);
                // pid is shown as is in the third text field.
                holder1.tv_text3.setText(data.get(position).getPid());
                String time_str1 = DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(position).getGtime_start() + "000"));
                holder1.tv_text4.setText(time_str1);
                String time_str2 = DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(position).getGtime_end() + "000"));
                holder1.tv_text5.setText(time_str2);
                holder1.tv_text6.setText("共" + data.get(position).getBmnums() + "人");
                holder1.tv_text8.setText(data.get(position).getGp_price());

                // gp_type is 1-based from the server and shifted to a 0-based index; "2" maps to
                // 1, while "0" (giving -1) or "5" (giving 4) fall back to 0, so the lookup into
                // UrlUtils.gp_type always uses 0, 1 or 2.
                int gp_type = Integer.valueOf(data.get(position).getGp_type()) - 1;
                if (gp_type > 2 || gp_type < 0) {
                    gp_type = 0;
                }
                holder1.tv_text9.setText(UrlUtils.gp_type[gp_type]);
                // Uses the same 1-based to 0-based clamp as gp_type, and the result indexes
                // UrlUtils.gp.
                int gp = Integer.valueOf(data.get(position).getGp()) - 1;
                if (gp > 2 || gp < 0) {
                    gp = 0;
                }
                holder1.tv_text10.setText(UrlUtils.gp[gp]);
                // Each bind creates a new MatchBmAdapter over the entry's signup users, so the
                // horizontal strip always shows the current row's list.
                MatchBmAdapter backAdapter = new MatchBmAdapter(context, data.get(position).getBmusers());
                holder1.hlv_list.setAdapter(backAdapter);
                break;
            case 2://约战比赛
                // The entry's avatar path is added to a fixed image base address, and the image is
                // loaded rounded into the first image view.
                String url2 = "http://ola.example/uploads/images/team/avatar/original"
                        + data.get(position).getAvatar();
                ImageUtils.setRadiusImageViewbg(context, holder.iv_img1, url2);
                // The position is stored as a String tag because onClick casts the tag to String
                // and parses it back into the row index.
                holder.iv_img1.setTag(position + "");
                holder.iv_img1.setOnClickListener(this);
                holder.tv_text1.setText(DateUtils.getDateToString("MM月dd日", Long.valueOf(data.get(position).getGdate() + "000")));
                String time2 = DateUtils.getDateToString("yyyy-MM-dd", Long.valueOf(data.get(position).getGdate() + "000"));
                time2 = "星期" + DateUtils.getWeek(time2);
                holder.tv_text2.setText(time2);
                holder.tv_text3.setText(data.get(position).getPid());
                String time_str3 = DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(position).getGtime_start() + "000"));
                holder.tv_text4.setText(time_str3);
                String time_str4 = DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(position).getGtime_end() + "000"));
                holder.tv_text5.setText(time_str4);
                // tv_text5 is made visible before the status branch, because a finished type-2
                // match hides it again below.
                holder.tv_text5.setVisibility(View.VISIBLE);
                holder.tv_text6.setText(data.get(position).getTeamname());

                holder.tv_text8.setText(data.get(position).getGp_price());

                int gp_type1 = Integer.valueOf(data.get(position).getGp_type()) - 1;
                if (gp_type1 > 2 || gp_type1 < 0) {
                    gp_type1 = 0;
                }
                holder.tv_text9.setText(UrlUtils.gp_type[gp_type1]);
                int gp1 = Integer.valueOf(data.get(position).getGp()) - 1;
                if (gp1 > 2 || gp1 < 0) {
                    gp1 = 0;
                } else {
                    Log.d("MatchList", "gp:" + gp1);
                }
                holder.tv_text10.setText(UrlUtils.gp[gp1]);
                holder.tv_type.setText("约战比赛");
                holder.rl_bg.setBackgroundColor(context.getResources().getColor(R.color.match1));
                // Status 0 shows a placeholder image with a waiting label, and status 1 keeps the
                // placeholder while showing how many teams have answered (yznum).
                if (status == 0) {
                    holder.iv_img2.setImageResource(R.drawable.ic_match_img18);
                    holder.tv_text7.setText("等待中");
                } else if (status == 1) {
                    holder.iv_img2.setImageResource(R.drawable.ic_match_img18);
                    holder.tv_text7.setText(data.get(position).getYznum() + "支球队应战");
                } else if (status == 2) {
                    String url1 = "http://ola.example/uploads/images/team/avatar/original"
                            + data.get(position).getYzteam().get(0).getAvatar();
                    ImageUtils.setRadiusImageViewbg(context, holder.iv_img2, url1);
                    holder.tv_text7.setText(data.get(position).getYzteam().get(0).getName());
                    String isend = data.get(position).getIsend();
                    // When isend is "1", the start time field is reused for the score, for example
                    // fnum 3 and ynum 1 show "3 : 1", and the end time is hidden.
                    if (isend.equals("1")) {
                        holder.tv_text4.setText(data.get(position).getFnum() + " : "
                                + data.get(position).getYnum());
                        holder.tv_text5.setVisibility(View.GONE);
                    }
                }
                break;
            case 3://散兵踢球
                // Type 3 binds the same fields as type 1 in the same way, and only the background
                // colour and label differ.
                holder1.rl_bg.setBackgroundColor(context.getResources().getColor(R.color.match2));
                holder1.tv_type.setText("散兵踢球");
                String url3 = "http://ola.example/uploads/images/team/avatar/original"
                        + data.get(position).getAvatar();
                holder1.tv_text1.setText(DateUtils.getDateToString("MM月dd日", Long.valueOf(data.get(position).getGdate() + "000")));
                String time3 = DateUtils.getDateToString("yyyy-MM-dd", Long.valueOf(data.get(position).getGdate() + "000"));
                time3 = "星期" + DateUtils.getWeek(time3);
                holder1.tv_text2.setText(time3);
                holder1.tv_text3.setText(data.get(position).getPid());
                String time_str5 = DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(position).getGtime_start() + "000"));
                holder1.tv_text4.setText(time_str5);
                String time_str6 = DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(position).getGtime_end() + "000"));
                holder1.tv_text5.setText(time_str6);
                holder1.tv_text6.setText("共" + data.get(position).getBmnums() + "人");
                holder1.tv_text8.setText(data.get(position).getGp_price());

                int gp_type2 = Integer.valueOf(data.get(position).getGp_type()) - 1;
                if (gp_type2 > 2 || gp_type2 < 0) {
                    gp_type2 = 0;
                }
                holder1.tv_text9.setText(UrlUtils.gp_type[gp_type2]);
                // Applies the same clamp as in the other branches, and the debug log runs only
                // when gp was already within 1..3.
                int gp2 = Integer.valueOf(data.get(position).getGp()) - 1;
                if (gp2 > 2 || gp2 < 0) {
                    gp2 = 0;
                } else {
                    Log.d("MatchList", "gp:" + gp2);
                }
                holder1.tv_text10.setText(UrlUtils.gp[gp2]);
                MatchBmAdapter backAdapter2 = new MatchBmAdapter(context, data.get(position).getBmusers());
                holder1.hlv_list.setAdapter(backAdapter2);
                break;
        }

        // The view is returned with its holder attached as the tag.
        return convertView;
    }

    /**
     * Holder for the type-2 layout, which has two team images and a tv_text7 status line that the
     * other layout lacks.
     */
    public class ViewHolder {
        RelativeLayout rl_bg;
        ImageView iv_img1;
        ImageView iv_img2;
        TextView tv_type;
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
    }

    /**
     * Holder for the layout shared by types 1 and 3, with no images or tv_text7 but with the
     * signup strip.
     */
    public class ViewHolder1 {
        RelativeLayout rl_bg;
        TextView tv_type;
        TextView tv_text1;
        TextView tv_text2;
        TextView tv_text3;
        TextView tv_text4;
        TextView tv_text5;
        TextView tv_text6;
        TextView tv_text8;
        TextView tv_text9;
        TextView tv_text10;
        HorizontalListView hlv_list;
    }

    /**
     * Joins the match day and start time into one "yyyy-MM-dd HH:mm" string, both from second
     * timestamps turned into milliseconds, and returns the int result of DateUtils.compareDate for
     * it.
     */
    private int getTimeType(int pos) {
        String timeStart = DateUtils.getDateToString("yyyy-MM-dd",
                Long.valueOf(data.get(pos).getGdate() + "000"));
        timeStart = timeStart + " " + DateUtils.getDateToString("HH:mm", Long.valueOf(data.get(pos).getGtime_start() + "000"));
        return DateUtils.compareDate(timeStart);
    }

    @Override
    public void onClick(View v) {
        int pos;
        switch (v.getId()) {
            case R.id.iv_share:
                // Any view handled here must have a numeric String tag, or the cast or the parse
                // throws.
                pos = Integer.valueOf((String) v.getTag());
                msg = new Message();
                msg.what = 1;
                msg.obj = pos;
                handler.sendMessage(msg);
                break;
            case R.id.iv_img1:
                pos = Integer.valueOf((String) v.getTag());
                msg = new Message();
                msg.what = 2;
                msg.obj = pos;
                handler.sendMessage(msg);
                break;
        }

    }


}
