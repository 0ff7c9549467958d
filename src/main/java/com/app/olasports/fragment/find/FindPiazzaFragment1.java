/*
 * Drives a pull-to-refresh feed of topic posts with praise (like), collect, comment, image-viewer
 * and share actions. getFind pages the list from the server and keeps two parallel lists, data for
 * posts and praise for each post's praise entries. The list adapter reports taps back through the
 * handler as numbered messages. The handler records the row index in the shared position field,
 * and the action methods (setPraise, setCollect, imgDialog, shareDialog and the three share
 * methods) all read the post from that field. Network callbacks update the shared lists and
 * refresh the adapter.
 */
package com.app.olasports.fragment.find;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.find.FindCommentActivity;
import com.app.olasports.activity.find.LikeListActivity;
import com.app.olasports.adapter.FindPiazzaListAdapter1;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.entity.PraiseDataEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPiazzaFragment1 extends Fragment implements View.OnClickListener {
	private PullToRefreshListView lv_list;
	private View appointView;
	private ListView actualListView;
	private FindPiazzaListAdapter1 adapter;
	/**
	 * One entry per post, in server order; index i here matches index i in praise.
	 */
	private List<FindPiazzaEntity> data;
	/**
	 * Praise entries for each post, parallel to data; each entry carries its post's total praise
	 * count copied from praise_data.
	 */
	private List<List<PraiseDataEntity>> praise;
	/**
	 * True until the first successful load; while true, onResume does not reload and getFind
	 * builds fresh lists instead of appending.
	 */
	private boolean isOne = true;
	private Gson gson = new Gson();
	private Intent intent;
	private AlertDialog mDlg;
	private ImageView[] image;
	private ViewPager vp_pager;
	private List<String> imageNames;
	/**
	 * Set by the praise and collect handler cases so the next getFind success scrolls back to the
	 * touched row.
	 */
	private boolean isBounce = false;
	/**
	 * Paging cursor sent to the server: 0 asks for the first page, a post id asks for the page
	 * after it, and -1 means the last page was short and nothing more will load.
	 */
	private int last_id;
	/**
	 * Marks a full reload (pull-to-refresh or resume), so the next response replaces the lists
	 * instead of appending to them.
	 */
	private boolean isUpdate = false;
	/**
	 * Row index of the last post acted on; set by handler messages and read by every action
	 * method.
	 */
	private int position = 0;
	/**
	 * Index of the tapped image within a post, used as the first page of the image viewer.
	 */
	private int gridId = 0;
	private IWXAPI api;
	private Timer timer;
	private Tencent mTencent;
	private IWeiboShareAPI sinaApi;
	private String pid = "0";

	/**
	 * Inflates the layout, wires refresh, paging and item-click listeners, then shows the loading
	 * dialog and starts the first fetch; the dialog is closed in getFind's callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.find_piazza_fragment, container, false);
		lv_list = (PullToRefreshListView) appointView.findViewById(R.id.lv_list);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(appointView.getContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新下拉刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull resets the cursor and drops the current list so the response rebuilds it
				// from the first page.
				last_id = 0;
				data = null;
				isUpdate = true;
				getFind();
			}
		});
		lv_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// -1 is set by getFind when a page held fewer than 20 posts, so no request is sent
				// and only a notice is shown.
				if (last_id == -1) {
					Toast.makeText(appointView.getContext(), "已无数据加载！", Toast.LENGTH_LONG).show();
				} else {
					getFind();
					Log.d("debug", "data:" + data);
				}
			}
		});
		actualListView = lv_list.getRefreshableView();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item click toggles the adapter's setLin state and redraws the list, the same
				// as handler message 8.
				adapter.setLin();
				adapter.notifyDataSetChanged();
			}
		});

		WhirlDialog.createLoadingDialog(appointView.getContext(), "find");
		getFind();
		return appointView;
	}

	private void cache() {
		String cache = SaveUtils.getData(appointView.getContext(), "FindPiazza");
		try {
			JSONArray json = new JSONArray(cache);
			data = new ArrayList<FindPiazzaEntity>();
			praise = new ArrayList<List<PraiseDataEntity>>();
			FindPiazzaEntity fp;
			PraiseDataEntity p;
			for (int i = 0; i < json.length(); i++) {
				fp = gson.fromJson(json.get(i).toString(), FindPiazzaEntity.class);
				data.add(fp);
			}
			for (int i = 0; i < json.length(); i++) {
				List<PraiseDataEntity> pd = new ArrayList<PraiseDataEntity>();
				JSONObject praise_data = json.getJSONObject(i).getJSONObject("praise_data");
				String count = praise_data.getString("count");
				JSONArray jsonp = praise_data.getJSONArray("list");

				for (int j = 0; j < jsonp.length(); j++) {
					p = gson.fromJson(jsonp.getJSONObject(j).toString(), PraiseDataEntity.class);
					p.setCount(count);
					pd.add(p);
				}
				praise.add(pd);
			}
			adapter = new FindPiazzaListAdapter1(appointView.getContext(), data, praise, handler);
			actualListView.setAdapter(adapter);
			if (!isOne) {
				adapter.notifyDataSetChanged();
			} else {
				isOne = false;
			}
			if (position + 1 < data.size() - 1) {
				actualListView.setSelection(position + 1);
			} else {
				actualListView.setSelection(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page of posts for the current user starting after last_id, merges it into data
	 * and praise according to isUpdate and isOne, advances the cursor, and stores the page under
	 * the "FindPiazza" key.
	 */
	private void getFind() {
		HttpUtils http = new HttpUtils(); // 创建对象
		// GET responses may be served from the HTTP cache for 100 ms, so repeated requests within
		// that window can return the same page.
		http.configCurrentHttpCacheExpiry(100); // 设置缓存
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/api/topic/getList?uid=" + LoginUtils.getUserId(appointView.getContext()) + "&last_id=" + last_id,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						// The raw body goes through StringUtils.resultAes before it is parsed as
						// JSON.
						result = StringUtils.resultAes(result);
						WhirlDialog.closeDialog();
						try {
							Log.d("debug", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only status "1" changes any state; other statuses just end the
							// refresh indicator below.
							if (mJson.getString("status").equals("1")) {
								FindPiazzaEntity fp;
								PraiseDataEntity p;
								JSONArray json = mJson.getJSONObject("data").getJSONArray("list");
								// Reload replaces both lists, the first load creates them, and a
								// later page appends; the null check covers a reload that cleared
								// data without setting isUpdate.
								if (isUpdate) {

									data = null;
									praise = null;
									data = new ArrayList<FindPiazzaEntity>();
									praise = new ArrayList<List<PraiseDataEntity>>();
								} else if (isOne) {
									data = new ArrayList<FindPiazzaEntity>();
									praise = new ArrayList<List<PraiseDataEntity>>();
									isOne = false;
								} else {
									if (data == null) {
										data = new ArrayList<FindPiazzaEntity>();
										praise = new ArrayList<List<PraiseDataEntity>>();
									}
								}
								// Posts are parsed first; the second loop then builds the praise
								// list for each post in the same order, keeping both lists
								// index-aligned.
								for (int i = 0; i < json.length(); i++) {
									fp = gson.fromJson(json.get(i).toString(), FindPiazzaEntity.class);
									data.add(fp);
								}
								for (int i = 0; i < json.length(); i++) {
									List<PraiseDataEntity> pd = new ArrayList<PraiseDataEntity>();
									JSONObject praise_data = json.getJSONObject(i).getJSONObject("praise_data");
									String count = praise_data.getString("count");
									JSONArray jsonp = praise_data.getJSONArray("list");
									for (int j = 0; j < jsonp.length(); j++) {
										p = gson.fromJson(jsonp.getJSONObject(j).toString(), PraiseDataEntity.class);
										p.setCount(count);
										pd.add(p);
									}
									praise.add(pd);
								}
								// 满页时记录最后一条的id，否则标记为没有更多数据
								if (json.length() == 20) {
									// A full page of 20 moves the cursor to the last post's id,
									// e.g. if the last post has id "357", the next request sends
									// last_id=357; 13 posts would set -1 instead.
									last_id = Integer.valueOf(data.get(data.size() - 1).getId());
								} else {
									last_id = -1;
								}
								// The adapter is created once, from the first lists it sees; later
								// pages reach it through setData.
								if (adapter == null) {
									adapter = new FindPiazzaListAdapter1(appointView.getContext(), data, praise, handler);
									lv_list.setAdapter(adapter);
								}
								// After the branch above, isOne is still true only when a reload
								// finished before the first load, in which case setData is skipped
								// and the flag is cleared here.
								if (!isOne) {
									if (isUpdate) {
										for (int i = 0; i < data.size(); i++) {
											Log.d("debug", "data" + i + ":" + data.get(i).getComments_nums());
										}
										isUpdate = false;
										adapter.setData(data, praise);
									} else {
										adapter.setData(data, praise);
									}

								} else {
									isOne = false;
								}

								if (isBounce) {
									// With position 3 and 10 posts, 4 < 9, so row 4 is selected;
									// near the end of the list the row itself is selected.
									if (position + 1 < data.size() - 1) {
										actualListView.setSelection(position + 1);
									} else {
										actualListView.setSelection(position);
									}
									isBounce = false;
								}
								// Only the JSON array of this latest page is saved, overwriting
								// any earlier value.
								SaveUtils.save(appointView.getContext(), "FindPiazza", json.toString());
							}

						} catch (JSONException e) {
							WhirlDialog.closeDialog();
							e.printStackTrace();
						}
						// Runs on both success and JSON failure so the pull-to-refresh spinner
						// always stops.
						lv_list.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						WhirlDialog.closeDialog();
						Log.d("debug", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
						lv_list.onRefreshComplete();
					}
				});
	}

	/**
	 * Coming back to the fragment reloads from the first page, but only once the initial load has
	 * completed; the page-start call pairs with the page-end call in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		position = 0;
		if (!isOne) {
			last_id = 0;
			data = null;
			isUpdate = true;
			getFind();
		}
		MobclickAgent.onPageStart("findpiazza");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("findpiazza");
	}

	// Handler数据更新
	Handler handler = new Handler() {
		// Receives the adapter's row events; the integer in msg.what picks the action and msg.obj
		// carries the row index, sometimes joined with a second value as "index,value". All cases
		// are ignored while data is null.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (data == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// 刷新数据
				adapter.notifyDataSetChanged();
				break;
			// Resets pid and remembers the row without taking any other action.
			case 2:
				pid = "0";
				position = (Integer) msg.obj;
				break;
			// obj is "row,flag"; flag "0" adds a praise and any other value removes it, e.g. "5,1"
			// calls setPraise(true) for row 5.
			case 3:
				// 点赞或取消点赞
				String st[] = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				Log.e("debug", "obj:" + msg.obj);
				position = Integer.valueOf(st[0]);
				isBounce = true;
				if (st[1].equals("0")) {
					setPraise(false);
				} else {
					setPraise(true);
				}
				break;
			// Passes the tapped image index to the adapter and redraws the list.
			case 4:
				gridId = (Integer) msg.obj;
				adapter.setGridId(gridId);
				adapter.notifyDataSetChanged();
				break;
			// Opens the comment screen with both the post and its praise list, so that screen can
			// show who praised it.
			case 5:
				// 打开评论页，带上点赞列表
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(), FindCommentActivity.class);
				intent.putExtra("comment", (Serializable) data.get(position));
				intent.putExtra("praise", (Serializable) praise.get(position));
				startActivity(intent);
				break;
			// Opens the comment screen with only the post.
			case 6:
				// 打开评论页
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(), FindCommentActivity.class);
				intent.putExtra("comment", (Serializable) data.get(position));
				startActivity(intent);
				break;
			// obj is "row,flag" as in case 3: "0" adds the post to collections, any other value
			// removes it.
			case 7:
				// 收藏
				String st1[] = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				Log.e("debug", "obj:" + msg.obj);
				position = Integer.valueOf(st1[0]);
				isBounce = true;
				if (st1[1].equals("0")) {
					setCollect(false);
				} else {
					setCollect(true);
				}
				break;
			case 8:
				adapter.setLin();
				adapter.notifyDataSetChanged();
				break;
			// obj is "row,image", e.g. "2,1" opens row 2's images on the second one, labelled
			// "2/N".
			case 9:
				// 图片对话框
				String st2[] = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				position = Integer.valueOf(st2[0]);
				gridId = Integer.valueOf(st2[1]);
				imgDialog();
				break;
			// Opens the share sheet for the given row.
			case 10:
				position = (Integer) msg.obj;
				shareDialog();
				break;
			// Opens the like list for the post, passing only its id.
			case 11:
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(), LikeListActivity.class);
				intent.putExtra("id", data.get(position).getId());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sizes a ListView to show all its rows without scrolling: each row view is built and measured
	 * with unspecified constraints, then the dividers between rows are added.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Shows the current post's images full-screen in a ViewPager inside a transparent dialog,
	 * starting at gridId, with a page counter that follows swipes.
	 */
	@SuppressLint("NewApi")
	private void imgDialog() {
		imageNames = data.get(position).getImgs_data();
		mDlg = new AlertDialog.Builder(appointView.getContext(), R.style.Transparent).create(); // 先得到构造器
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);
		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		final TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		// The counter is 1-based, so gridId 0 of 4 images reads "1/4".
		tv_text.setText((gridId + 1) + "/" + imageNames.size());
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		image = new ImageView[imageNames.size()];
		String uri;
		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(appointView.getContext());
			// The viewer loads the original-size images, while the share methods use the
			// small-size path.
			uri = "http://api.example/uploads/images/topic/img/original" + imageNames.get(i);
			bit.display(imageView, uri);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping any image closes the viewer.
					mDlg.dismiss();
				}
			});
			image[i] = imageView;
		}
		vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
		vp_pager.setCurrentItem(gridId);
		window.setGravity(Gravity.CENTER);
		vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				tv_text.setText((page + 1) + "/" + imageNames.size());
			}

			@Override
			public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	// 点赞
	private void setPraise(final boolean isRemove) {
		// Sends an add or delete praise request for the post at position; on success it updates
		// the post's is_praise flag, praise count and praise list locally instead of reloading the
		// feed.
		HttpUtils http = new HttpUtils(); // 创建对象
		http.configCurrentHttpCacheExpiry(0); // 设置缓存
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		// The post and its praise list are captured now, so the response updates these objects
		// even if position changes before it arrives.
		final FindPiazzaEntity item = data.get(position);
		final List<PraiseDataEntity> listP = praise.get(position);
		String url;
		if (isRemove) {
			url = "http://api.example/api/topic/delPraise";
		} else {
			url = "http://api.example/api/topic/addPraise";
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				result = StringUtils.resultAes(result);
				try {
					Log.d("debug", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// On success the count moves by one, e.g. praise "7" becomes "6" on removal or
					// "8" on adding.
					if (mJson.getString("status").equals("1")) {
						int imgNum;
						if (isRemove) {
							item.setIs_praise("0");
							imgNum = Integer.valueOf(item.getPraise()) - 1;
							for (int i = 0; i < listP.size(); i++) {
								// Removal drops the current user's entries from the list shown
								// under the post.
								if (listP.get(i).getC_uid().equals(LoginUtils.getUserId(appointView.getContext()))) {
									listP.remove(i);
								}
							}
						} else {
							// Adding puts the current user's id, name and avatar at the front, so
							// they appear first under the post.
							item.setIs_praise("1");
							imgNum = Integer.valueOf(item.getPraise()) + 1;
							PraiseDataEntity pd = new PraiseDataEntity();
							pd.setC_uid(LoginUtils.getUserId(appointView.getContext()));
							pd.setC_name(LoginUtils.getUserName(appointView.getContext()));
							pd.setC_avatar(LoginUtils.getUserAvatar(appointView.getContext()));
							listP.add(0, pd);
						}
						item.setPraise(imgNum + "");
						adapter.notifyDataSetChanged();

					}

					// The server's msg is shown whatever the status, so failures are reported to
					// the user too.
					Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("debug", "msg:" + error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	// 收藏
	private void setCollect(final boolean isRemove) {
		// Sends an add or delete collect request for the post at position and, on status "1", only
		// flips its is_collect flag between "1" and "0" before redrawing.
		HttpUtils http = new HttpUtils(); // 创建对象
		http.configCurrentHttpCacheExpiry(0); // 设置缓存
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		final FindPiazzaEntity item = data.get(position);
		String url;
		if (isRemove) {
			url = "http://api.example/api/topic/delCollect";
		} else {
			url = "http://api.example/api/topic/addCollect";
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				result = StringUtils.resultAes(result);
				try {
					Log.d("debug", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						if (isRemove) {
							item.setIs_collect("0");
						} else {
							item.setIs_collect("1");
						}
						adapter.notifyDataSetChanged();
					}

					Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("debug", "msg:" + error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shares the post to WeChat as a webpage link; flag picks the scene (timeline or chat), and
	 * the message is sent only after the first image has loaded or failed to load.
	 */
	private void wxShare(final int flag) {
		// An empty string marks a post without images; it is checked before sending so that case
		// skips image loading.
		String img = data.get(position).getImgs_data().isEmpty() ? "" : "http://api.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		api = WXAPIFactory.createWXAPI(appointView.getContext(), "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		Log.d("debug", img);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.portal.example";
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
		msg.description = data.get(position).getContent();
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// The thumbnail is the loaded bitmap cropped to a 100-pixel center square; without
				// a bitmap no thumbnail is attached.
				Bitmap bm = bitmap == null ? null : ImageUtils.centerSquareScaleBitmap(bitmap, 100);
				msg.thumbData = bm == null ? null : Util.bmpToByteArray(bm, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				// A failed image load still sends the share, just without a thumbnail.
				onLoadCompleted(container, uri, null, null, null);
			}
		};
		if (img.equals("")) {//无图直接分享
			callBack.onLoadCompleted(iv, img, null, null, null);
		} else {
			bit.display(iv, img, callBack);
		}

	}

	/**
	 * Builds a transaction tag from the type plus the current time in milliseconds, e.g. "webpage"
	 * followed by the millis, or just the millis when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Shares the post to QQ as a default-type link with title, summary and the post's first small
	 * image URL, which is empty for posts without images.
	 */
	private void qqShare() {
		String img = data.get(position).getImgs_data().isEmpty() ? "" : "http://api.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
		Bundle bun = new Bundle();
		bun.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		bun.putString(QQShare.SHARE_TO_QQ_TITLE, "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！");
		bun.putString(QQShare.SHARE_TO_QQ_SUMMARY, data.get(position).getContent());
		bun.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
		bun.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://www.portal.example");
		bun.putString(QQShare.SHARE_TO_QQ_APP_NAME, "DemoApp");
		Log.e("debug", img);
		mTencent.shareToQQ(getActivity(), bun, null);
		
	}

	/**
	 * Shares the post to Weibo as text plus an optional image; as with WeChat, the request is sent
	 * from the image-load callback.
	 */
	private void sinaShare() {
		final String img = data.get(position).getImgs_data().isEmpty() ? "" : "http://api.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		String appKey = "YOUR_SINA_APP_KEY";
		sinaApi = WeiboShareSDK.createWeiboAPI(appointView.getContext(), appKey);
		sinaApi.registerApp();
		final ImageObject imageobj = new ImageObject();
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				if (bitmap != null) {
					imageobj.setImageObject(bitmap);
				}
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

				TextObject textObject = new TextObject();
				String des = data.get(position).getContent();
				String title = "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
				String mUrl = "http://www.portal.example";
				// Content of 100 or more characters is cut to its first 100 followed by "...";
				// e.g. a 150-character post keeps 100 characters.
				if (des.length() < 100) {
					textObject.text = title + "\n" + des + "\n" + mUrl;
				} else {
					textObject.text = title + "\n" + des.subSequence(0, 100) + "..." + "\n" + mUrl;
				}
				textObject.actionUrl = "http://www.portal.example";
				textObject.description = "http://www.portal.example";
				weiboMessage.textObject = textObject;
				// The image object is attached only when a bitmap arrived; otherwise the post goes
				// out as text.
				weiboMessage.imageObject = bitmap == null ? null : imageobj;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaApi.sendRequest(getActivity(), request);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				onLoadCompleted(container, uri, null, null, null);
			}
		};
		if (img.equals("")) {//无图直接分享
			callBack.onLoadCompleted(iv, img, null, null, null);
		} else {
			bit.display(iv, img, callBack);
		}
		// Called right after the load has been started, not from inside the callback.
		bit.clearCache(img);

	}

	/**
	 * Shows a bottom sheet with four share buttons (WeChat timeline, WeChat chat, QQ, Weibo); each
	 * button closes the sheet before sharing the post at position.
	 */
	private void shareDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(appointView.getContext()).create(); // 先得到构造器
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);
		// 为获取屏幕宽、高
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕信息
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// On a 1920 px tall screen the sheet is 576 px high and as wide as the screen.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(p); // 设置生效
		ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// WXSceneTimeline posts to the user's timeline, while the next button uses
				// WXSceneSession for a chat.
				wxShare(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
		wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				wxShare(SendMessageToWX.Req.WXSceneSession);
			}
		});
		ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				qqShare();
			}
		});
		ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				sinaShare();
			}
		});

		// Anchors the sheet to the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
	}

}
