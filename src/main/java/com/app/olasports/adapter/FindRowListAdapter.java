/*
 * Builds one post row with avatar, author, time, text, counts, one large image and praise,
 * collect, share, delete and comment controls, and routes every tap to the handler as a Message.
 * Two constructor flags shape it: old picks the older message codes and tag formats, and del shows
 * the delete button. getView stores each control's data in its view tag, and onClick reads that
 * tag back together with the view id to pick what and obj. setGridId chooses which image of each
 * post is shown large.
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

import com.app.olasports.R;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子行（find_piazza_list_item1），供收藏、我的帖子等列表共用。点击转给 handler：
 * 3 赞，7 收藏，10 分享，5 打开评论页（旧版为 2 就地评论），9 大图 "位置,下标"（旧版为 4，obj 为图片列表加位置），
 * 2 删除（我的帖子）。新版赞、收藏的 obj 为 "位置,is_praise/is_collect"，旧版为位置。
 */
public class FindRowListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private List<FindPiazzaEntity> data;
	private Handler handler;
	private BitmapUtils bit;
	/**
	 * old switches codes and tags as described in the class comment; del only controls whether
	 * iv_del is visible.
	 */
	private boolean old, del;
	/**
	 * Index of the image shown in iv_show, shared by all rows; a row with fewer images falls back
	 * to 0.
	 */
	private int gridId = 0;

	public FindRowListAdapter(Context context, List<FindPiazzaEntity> data, Handler handler, boolean old, boolean del) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.handler = handler;
		this.old = old;
		this.del = del;
		bit = new BitmapUtils(context);
	}

	public void setGridId(int gridId) {
		this.gridId = gridId;
	}

	public void setLin() {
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

	/**
	 * Every bind rewrites all texts, icons and tags, so a recycled row never keeps the previous
	 * post's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_piazza_list_item1, null);
		}
		FindPiazzaEntity fp = data.get(position);
		ImageUtils.setRadiusImageViewbg(context, (ImageView) convertView.findViewById(R.id.iv_img1), "http://media.example/" + fp.getAvatar() + "big.png");
		((TextView) convertView.findViewById(R.id.tv_text1)).setText(fp.getUname());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(fp.getTime_txt());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(fp.getContent());
		((TextView) convertView.findViewById(R.id.tv_num1)).setText(fp.getPraise());
		((TextView) convertView.findViewById(R.id.tv_num2)).setText(fp.getComments_nums());
		((TextView) convertView.findViewById(R.id.tv_num4)).setText(fp.getPraise() + " 赞");
		// The image grid and ll_lin1 are always hidden here, and only the single large image can
		// show.
		convertView.findViewById(R.id.nsg_grid).setVisibility(View.GONE);
		convertView.findViewById(R.id.ll_lin1).setVisibility(View.GONE);
		ImageView iv_show = (ImageView) convertView.findViewById(R.id.iv_show);
		// For example, gridId 3 with two images gives img 0, and with five images gives 3. With no
		// images img is 0 and iv_show is hidden, but it is still tagged below.
		int img = gridId < fp.getImgs_data().size() ? gridId : 0;
		if (fp.getImgs_data().size() > 0) {
			iv_show.setVisibility(View.VISIBLE);
			bit.display(iv_show, "http://media.example/uploads/images/topic/img/original" + fp.getImgs_data().get(img));
		} else {
			iv_show.setVisibility(View.GONE);
		}
		ImageView iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
		// is_praise "0" shows the unpraised icon and anything else shows the praised one.
		// is_collect is compared with "1".equals, so a null value shows the off icon.
		iv_img2.setImageResource(fp.getIs_praise().equals("0") ? R.drawable.ic_match_img11 : R.drawable.ic_match_img15);
		ImageView iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
		iv_collect.setImageResource("1".equals(fp.getIs_collect()) ? R.drawable.ic_find_collect_on : R.drawable.ic_find_collect_off);
		convertView.findViewById(R.id.iv_del).setVisibility(del ? View.VISIBLE : View.GONE);
		// In new mode, position 5 with is_praise "0" gives the tag "5,0", which tells the handler
		// the state being toggled. In old mode the tag is the bare Integer position.
		bind(convertView, R.id.iv_img2, old ? position : position + "," + fp.getIs_praise());
		bind(convertView, R.id.iv_collect, old ? position : position + "," + fp.getIs_collect());
		bind(convertView, R.id.iv_show, position + "," + img);
		// Share, content text, comment area, iv_img3 and delete all carry the bare position; their
		// view ids decide the message code.
		for (int id : new int[] { R.id.iv_share, R.id.tv_content, R.id.ll_comment, R.id.iv_img3, R.id.iv_del }) {
			bind(convertView, id, position);
		}
		return convertView;
	}

	private void bind(View row, int id, Object tag) {
		View v = row.findViewById(id);
		v.setTag(tag);
		v.setOnClickListener(this);
	}

	/**
	 * Both what and obj come from the tapped view's id and tag.
	 */
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.obj = v.getTag();
		switch (v.getId()) {
		case R.id.iv_img2:
			msg.what = 3;
			break;
		case R.id.iv_collect:
			msg.what = 7;
			break;
		case R.id.iv_share:
			msg.what = 10;
			break;
		case R.id.iv_del:
			msg.what = 2;
			break;
		case R.id.iv_show:
			// The tag is "position,img". Old mode copies the post's image list and appends the
			// position string as the last element, e.g. [a, b, "5"], so the receiver gets the
			// images and the row in one list. Copying leaves the entity's own list unchanged.
			String[] st = String.valueOf(v.getTag()).split(",");
			if (old) {
				List<String> imgs = new ArrayList<String>(data.get(Integer.valueOf(st[0])).getImgs_data());
				imgs.add(st[0]);
				msg.what = 4;
				msg.obj = imgs;
			} else {
				msg.what = 9;
			}
			break;
		// Content text, comment area and iv_img3 land here. 5 opens the comment page, while old
		// mode sends 2, the same code the delete button uses.
		default:
			msg.what = old ? 2 : 5;
			break;
		}
		handler.sendMessage(msg);
	}
}
