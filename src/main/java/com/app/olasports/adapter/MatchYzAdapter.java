/*
 * Lists teams that have answered a match, with avatar and name. What the third column shows
 * depends on rank: for rank 0 or 3 it shows the answer time, and for rank 1 it shows a confirm
 * button. A confirm tap by rank 1 reaches the host screen as a Handler message carrying the row
 * position; a tap by rank 0 only shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.entity.YzTeamEntity;
import com.app.olasports.utils.ImageUtils;

import java.util.List;

public class MatchYzAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private LayoutInflater inflater;
	private List<YzTeamEntity> data;
	private Context context;
	private int rank; // 身份判断：0是队员，1是队长
	private Message msg;
	private Handler handler;

	public MatchYzAdapter(Context context, List<YzTeamEntity> data, int rank,
			Handler handler) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		this.rank = rank;
		this.handler = handler;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_yz_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_img);
			viewHolder.tv_text1 = (TextView) convertView
					.findViewById(R.id.tv_text1);
			viewHolder.tv_text2 = (TextView) convertView
					.findViewById(R.id.tv_text2);
			viewHolder.tv_text3 = (TextView) convertView
					.findViewById(R.id.tv_text3);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		String url = "http://sports-app.example/uploads/images/team/avatar/original"
				+ data.get(position).getAvatar();
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img, url);
		viewHolder.tv_text1.setText(data.get(position).getName());

		// Rank 0 and rank 3 render the same way; any other value changes neither tv_text2 nor
		// tv_text3, so a recycled row keeps the state it had at its earlier position.
		if (rank == 0) {
			viewHolder.tv_text2.setVisibility(View.GONE);
			viewHolder.tv_text3.setVisibility(View.VISIBLE);
			viewHolder.tv_text3.setText(data.get(position).getYztime());
		} else if (rank == 1) {
			viewHolder.tv_text2.setText("确认");
			// The position is stored as an Integer tag, and onClick passes it unchanged as
			// msg.obj.
			viewHolder.tv_text2.setTag(position);
			viewHolder.tv_text2.setBackgroundResource(R.drawable.radius_bg7);
			viewHolder.tv_text2.setVisibility(View.VISIBLE);
			viewHolder.tv_text3.setVisibility(View.GONE);
		} else if(rank==3){
			viewHolder.tv_text2.setVisibility(View.GONE);
			viewHolder.tv_text3.setVisibility(View.VISIBLE);
			viewHolder.tv_text3.setText(data.get(position).getYztime());
		}
		// The listener is attached for every rank, which lets onClick show the toast for rank 0.
		viewHolder.tv_text2.setOnClickListener(this);
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_img;
		TextView tv_text1;
		TextView tv_text2;
		TextView tv_text3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text2:
			// The check repeats the rank test because the listener is shared; rank 3 falls through
			// and nothing happens.
			if (rank == 0) {
				Toast.makeText(context, "非队长无法确认应战球队！", Toast.LENGTH_LONG)
						.show();
			} else if (rank == 1) {
				msg = new Message();
				msg.what = 1;
				// obj is the Integer position tag set in getView for rank 1.
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}

	}

}
