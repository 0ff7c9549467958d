/*
 * Binds a feed of posts to list rows and forwards each tap to the caller's Handler as a Message.
 * getView fills each row with the poster's avatar, name and time, the post text, a large picture,
 * a picture grid, counts, up to four liker avatars and a nested comment list, and reuses row views
 * through ViewHolder tags. The Handler and the two parallel lists come in through the constructor.
 * setData swaps both lists and sends message 1. The static helpers size a ListView or GridView to
 * the full height of its children, so it can sit inside the outer scrolling list.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.entity.PraiseDataEntity;
import com.app.olasports.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Field;
import java.util.List;

public class FindPiazzaListAdapter1 extends BaseAdapter implements View.OnClickListener {
	/**
	 * Index into the current row's image list for the large picture. getView resets it to 0 after
	 * each row, so a value given to setGridId applies only to the next row drawn.
	 */
	private int gridId = 0;// 当前显示的图片下标
	private Handler handler;
	private Message msg;
	private LayoutInflater inflater;
	private List<FindPiazzaEntity> data;
	/**
	 * Created again each time a new row view is inflated; recycled rows use whichever instance was
	 * made last.
	 */
	private BitmapUtils bit;
	private Context context;
	private boolean isOne = true;

	/**
	 * Replaces both lists and sends what=1 to the handler. It does not call notifyDataSetChanged
	 * itself, so any refresh is left to whatever handles message 1.
	 */
	public void setData(List<FindPiazzaEntity> data, List<List<PraiseDataEntity>> praise) {
		this.data = data;
		this.praise = praise;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Parallel to data: praise.get(i) holds the likers of data.get(i). It is read only when that
	 * row's praise count is not "0", so it must have an entry at every such position.
	 */
	private List<List<PraiseDataEntity>> praise;

	public FindPiazzaListAdapter1(Context context, List<FindPiazzaEntity> data, List<List<PraiseDataEntity>> praise, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.praise = praise;
		this.context = context;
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

	public int getGridId() {
		return gridId;
	}

	public void setGridId(int gridId) {
		this.gridId = gridId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			bit = new BitmapUtils(context);
			convertView = inflater.inflate(R.layout.find_piazza_list_item1, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);// 头像
			viewHolder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);// 赞一个
			viewHolder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
			viewHolder.iv_show = (ImageView) convertView.findViewById(R.id.iv_show);// 动态动态显示大图
			viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);// 分享
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);// 姓名
			viewHolder.tv_num1 = (TextView) convertView.findViewById(R.id.tv_num1);// 赞的数量
			viewHolder.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);// 评论的数量
			viewHolder.tv_num3 = (TextView) convertView.findViewById(R.id.tv_num3);// 更多的评论
			viewHolder.tv_num4 = (TextView) convertView.findViewById(R.id.tv_num4);// 赞的数量
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);// 姓名
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);// 内容
			viewHolder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);// 评论list
			viewHolder.iv_pimg1 = (ImageView) convertView.findViewById(R.id.iv_pimg1);// 赞的图像
			viewHolder.iv_pimg2 = (ImageView) convertView.findViewById(R.id.iv_pimg2);// 赞的图像
			viewHolder.iv_pimg3 = (ImageView) convertView.findViewById(R.id.iv_pimg3);// 赞的图像
			viewHolder.iv_pimg4 = (ImageView) convertView.findViewById(R.id.iv_pimg4);// 赞的图像
			viewHolder.nsg_grid = (GridView) convertView.findViewById(R.id.nsg_grid);
			viewHolder.ll_lin1 = (LinearLayout) convertView.findViewById(R.id.ll_lin1);
			viewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 头像
		String url = "http://media.example/" + data.get(position).getAvatar() + "big.png";
		ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_img1, url);

		// 动态显示大图
		viewHolder.iv_show.setVisibility(View.VISIBLE);
		// The picture count is text, so Integer.valueOf throws on anything non-numeric. With "3"
		// images and gridId 2, the third entry of imgs_data is shown.
		if (Integer.valueOf(data.get(position).getImgs_nums()) > 0) {
			url = "http://media.example/uploads/images/topic/img/original" + data.get(position).getImgs_data().get(gridId);
			bit.display(viewHolder.iv_show, url);
			// The tag "position,gridId", for example "4,2", goes out with message 9, so the
			// handler knows both the row and which picture was tapped.
			viewHolder.iv_show.setTag(position + "," + gridId);
			viewHolder.iv_show.setOnClickListener(this);
		} else {
			viewHolder.iv_show.setVisibility(View.GONE);
		}

		// 姓名
		viewHolder.tv_text1.setText(data.get(position).getUname());
		// 时间
		viewHolder.tv_time.setText(data.get(position).getTime_txt());
		// 赞的数量
		viewHolder.tv_num1.setText(data.get(position).getPraise());
		viewHolder.tv_num4.setText(data.get(position).getPraise() + " 赞");
		viewHolder.tv_num4.setTag(position);
		viewHolder.tv_num4.setOnClickListener(this);
		// 评论数量
		viewHolder.tv_num2.setText(data.get(position).getComments_nums());
		// 查看所有评论
		viewHolder.tv_num3.setText("查看所有" + data.get(position).getComments_nums() + "条评论");
		// 主内容
		viewHolder.tv_content.setText(data.get(position).getContent());
		viewHolder.tv_content.setTag(position);
		viewHolder.tv_content.setOnClickListener(this);
		viewHolder.ll_comment.setTag(position);
		viewHolder.ll_comment.setOnClickListener(this);
		viewHolder.iv_share.setTag(position);
		viewHolder.iv_share.setOnClickListener(this);
		viewHolder.iv_img3.setTag(position);
		viewHolder.iv_img3.setOnClickListener(this);
		// 收藏
		ImageView iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
		// "0" shows the off icon and any other value shows the on icon. The tag "position,flag"
		// lets the handler know the state before the tap.
		iv_collect.setImageResource(data.get(position).getIs_collect().equals("0") ? R.drawable.ic_find_collect_off : R.drawable.ic_find_collect_on);
		iv_collect.setTag(position + "," + data.get(position).getIs_collect());
		iv_collect.setOnClickListener(this);

		// 多图时才显示图片网格
		if (data.get(position).getImgs_nums().equals("0") || data.get(position).getImgs_nums().equals("1")) {
			viewHolder.nsg_grid.setVisibility(View.GONE);
		} else {
			viewHolder.nsg_grid.setVisibility(View.VISIBLE);
			FindImgListAdapter adapter = new FindImgListAdapter(context, data.get(position).getImgs_data(), handler);
			viewHolder.nsg_grid.setAdapter(adapter);
			viewHolder.nsg_grid.setTag(position);
			adapter.setImgid(gridId);
		}
		// 点赞人的头像，最多显示四个
		if (!data.get(position).getPraise().equals("0")) {
			// All four avatar slots are hidden first, because a recycled row may still show
			// avatars from another post.
			viewHolder.iv_pimg1.setVisibility(View.GONE);
			viewHolder.iv_pimg2.setVisibility(View.GONE);
			viewHolder.iv_pimg3.setVisibility(View.GONE);
			viewHolder.iv_pimg4.setVisibility(View.GONE);
			Log.d("robin", "iv_pimg4");
			// The loop runs over every liker, but only indexes 0 to 3 fill a slot. With six
			// likers, the last two are skipped.
			for (int i = 0; i < praise.get(position).size(); i++) {
				if (i == 0) {
					viewHolder.iv_pimg1.setVisibility(View.VISIBLE);
					url = "http://media.example/" + praise.get(position).get(i).getC_avatar() + "big.png";
					ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_pimg1, url);
				} else if (i == 1) {
					viewHolder.iv_pimg2.setVisibility(View.VISIBLE);
					url = "http://media.example/" + praise.get(position).get(i).getC_avatar() + "big.png";
					ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_pimg2, url);
				} else if (i == 2) {
					viewHolder.iv_pimg3.setVisibility(View.VISIBLE);
					url = "http://media.example/" + praise.get(position).get(i).getC_avatar() + "big.png";
					ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_pimg3, url);
				} else if (i == 3) {
					viewHolder.iv_pimg4.setVisibility(View.VISIBLE);
					url = "http://media.example/" + praise.get(position).get(i).getC_avatar() + "big.png";
					ImageUtils.setRadiusImageViewbg(context, viewHolder.iv_pimg4, url);
				}
			}
		} else {
			viewHolder.iv_pimg1.setVisibility(View.GONE);
			viewHolder.iv_pimg2.setVisibility(View.GONE);
			viewHolder.iv_pimg3.setVisibility(View.GONE);
			viewHolder.iv_pimg4.setVisibility(View.GONE);
		}
		// 评论是否显示
		if (!data.get(position).getComments_nums().equals("0")) {
			// The nested comment list gets a new adapter that knows its row position. It is then
			// resized to its full height, because a ListView inside a list row would otherwise
			// show only part of its items.
			viewHolder.ll_lin1.setVisibility(View.VISIBLE);
			viewHolder.ll_lin1.setTag(position);
			viewHolder.ll_lin1.setOnClickListener(this);
			FindConmmentsListAdapter adapter = new FindConmmentsListAdapter(context, data.get(position).getComments(), handler);
			adapter.setPos(position);
			viewHolder.lv_list.setAdapter(adapter);
			this.setListViewH(viewHolder.lv_list);
		} else {
			viewHolder.ll_lin1.setVisibility(View.GONE);
		}
		// 赞
		viewHolder.iv_img2.setTag(position + "," + data.get(position).getIs_praise());
		viewHolder.iv_img2.setOnClickListener(this);
		if (data.get(position).getIs_praise().equals("0")) {
			viewHolder.iv_img2.setImageResource(R.drawable.ic_match_img11);
		} else {
			viewHolder.iv_img2.setImageResource(R.drawable.ic_match_img15);
		}
		// Resetting here means the large picture of every other row starts at its first image.
		gridId = 0;
		return convertView;
	}

	public void setLin() {
		if (ll_lin1 != null) {
			ll_lin1.setVisibility(View.GONE);
		}
	}

	private LinearLayout ll_lin1;

	@Override
	public void onClick(View v) {
		// Each tapped view carries its row position as its tag, or a "position,flag" string.
		// Message codes: 3 like, 5 open the post (picture, text, comment bar or comment block), 7
		// favourite, 9 large picture, 10 share, 11 like count.
		switch (v.getId()) {
		case R.id.iv_img2:
			msg = new Message();
			msg.what = 3;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.iv_img3:
			msg = new Message();
			msg.what = 5;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.iv_collect:
			msg = new Message();
			msg.what = 7;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.iv_share:
			msg = new Message();
			msg.what = 10;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.tv_content:
			msg = new Message();
			msg.what = 5;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.tv_num4:
			msg = new Message();
			msg.what = 11;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.ll_comment:
			msg = new Message();
			msg.what = 5;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.iv_show:
			msg = new Message();
			msg.what = 9;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		case R.id.ll_lin1:
			msg = new Message();
			msg.what = 5;
			msg.obj = v.getTag();
			handler.sendMessage(msg);
			break;
		}

	}

	// 动态设置listview的高度
	public static void setListViewH(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Measures every child with unspecified size, adds one divider between each pair, and
		// writes the sum into the layout params. Without an adapter the height is left alone.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// The margin cast requires the list's parent to give it MarginLayoutParams; other params
		// types throw ClassCastException.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three items of 40 px with a 2 px divider give 120 + 2 × 2 = 124.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Assumes three columns and measures only the first item of each row, adding no spacing
	 * between rows.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定列宽，有多少列
		int col = 3;
		// With 7 items, items 0, 3 and 6 are measured, so the height is the sum of three item
		// heights.
		int totalHeight = 0;
		// i每次加col，每一行只计算一次item的高度
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 获取listview的布局参数
		params.height = totalHeight;
		// 设置高度
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// 设置margin
		listView.setLayoutParams(params);
	}

	/**
	 * Reads the requested column count and horizontal spacing from GridView's private fields by
	 * reflection. It then sums one measured item height per row and adds the spacing between rows.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int rows;
		int columns = 0;
		int horizontalBorderHeight = 0;
		// The fields are GridView's own, so they are looked up there, also for a subclass. If the
		// lookup fails, columns stays 0 and the height is left as it is.
		Class<?> clazz = GridView.class;
		try {
			// 利用反射，取得每行显示的个数
			Field column = clazz.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			columns = (Integer) column.get(gridView);
			// 利用反射，取得横向分割线高度
			Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A count of 0 would make the row division below divide by zero, so the height is left
		// unchanged.
		if (columns == 0) {
			return;
		}
		// 判断数据总数除以每行个数是否整除。不能整除代表有多余，需要加一行
		if (listAdapter.getCount() % columns > 0) {
			rows = listAdapter.getCount() / columns + 1;
		} else {
			rows = listAdapter.getCount() / columns;
		}
		int totalHeight = 0;
		// Items 0 to rows−1 are measured, and their heights are taken as the heights of the rows.
		for (int i = 0; i < rows; i++) { // 只计算每项高度*行数
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Three rows of 100 px with 8 px spacing give 300 + 8 × 2 = 316.
		params.height = totalHeight + horizontalBorderHeight * (rows - 1);// 最后加上分割线总高度
		gridView.setLayoutParams(params);
	}

	/**
	 * This is the same sum as setListViewH, with dividers between items, but it leaves the margins
	 * untouched.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Holds the row's child views once they are found, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView iv_img1, iv_pimg1, iv_pimg2, iv_pimg3, iv_pimg4, iv_img2, iv_img3, iv_share, iv_show;
		TextView tv_text1, tv_num1, tv_num2, tv_num3, tv_num4, tv_time, tv_content;
		ListView lv_list;
		GridView nsg_grid;
		LinearLayout ll_lin1, ll_comment;
	}

}
