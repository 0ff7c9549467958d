/*
 * Shows, in a pull-to-refresh list, the topics the collect endpoint returns for the current user
 * id, and handles each item's actions: comment, like, uncollect, open comments, view images and
 * share. On creation it first fills the list from the JSON array saved under "FindCollect", then
 * fetches the list from the server, saves the new array and rebuilds the adapter. The adapter is
 * given the handler, whose message codes set the shared position (and gridId) before calling the
 * request or dialog method that reads them. Each HTTP response goes through StringUtils.resultAes
 * before being parsed as JSON with "status" and "msg" fields.
 */
package com.app.olasports.fragment.find;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.find.FindCommentActivity;
import com.app.olasports.adapter.FindCollectListAdapter1;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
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
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCollectFragment1 extends Fragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; its context is used for every dialog, toast, request and
	 * system service here, so those calls need onCreateView to have run first.
	 */
	private View appointView;
	/**
	 * Timer for the delayed keyboard toggle; only the newest one is kept, and any older one is
	 * cancelled first.
	 */
	private Timer timer;
	private PullToRefreshListView lv_list;
	private ListView actualListView;
	private RelativeLayout rl_piazza_content;
	private EditText et_piazza_content;
	private Button btn_piazza_content;
	private FindCollectListAdapter1 adapter;
	/**
	 * True until the first adapter has been built; later rebuilds also call notifyDataSetChanged.
	 */
	private boolean isOne = true;
	private Gson gson = new Gson();
	/**
	 * Index into data of the item being acted on; the handler sets it before every action, and
	 * onResume resets it to 0.
	 */
	private int position = 0;
	private int gridId = 0;// 表示第几张图片
	/**
	 * Current list entries; it is replaced by a new list, never changed in place, on each cache or
	 * server load.
	 */
	private List<FindPiazzaEntity> data;

	/**
	 * Handles item actions by message code; each case reads its index from msg.obj and stores it
	 * in the shared fields before the follow-up call.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 加载数据
				adapter.notifyDataSetChanged();
				break;
			case 2:// item评论
				// Opening the comment bar from an item always resets pid to "0" before the comment
				// is sent.
				pid = "0";
				position = (int) msg.obj;
				rl_piazza_content.setVisibility(View.VISIBLE);
				et_piazza_content.requestFocus();
				// A second tap within 300 ms cancels the pending toggle, so the keyboard is
				// toggled once, not twice.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				final Timer current = timer;
				// After 300 ms, once the bar is visible and focused, the soft keyboard is toggled
				// on the timer's thread.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_piazza_content
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Cancels its own timer after the single run so the timer's thread can
						// end.
						current.cancel();

					}
				}, 300);

				break;
			case 3:// item点赞
				// msg.obj is a comma-separated string whose first field is the item index, e.g.
				// "4,…" gives position 4.
				String str1[] = StringUtils.SplitSentence(
						String.valueOf(msg.obj), ",");
				Log.e("dev", "obj:" + msg.obj);
				position = Integer.valueOf(str1[0]);
				// is_praise "0" means not yet liked, so the add call is made; any other value
				// makes the delete call.
				if (data.get(position).getIs_praise().equals("0")) {// 没赞过
					setPraise(false);
				} else {// 赞过
					setPraise(true);
				}
				break;
			case 4:
				// Stores the chosen image index and hands it to the adapter before redrawing.
				gridId = (int) msg.obj;
				adapter.setGridId(gridId);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				position = (int) msg.obj;
				// Opens the comment screen with the whole entity passed as a Serializable extra
				// under "comment"; case 6 does the same.
				intent = new Intent(appointView.getContext(),
						FindCommentActivity.class);
				intent.putExtra("comment", (Serializable) data.get(position));
				startActivity(intent);
				break;
			case 6:
				position = (int) msg.obj;
				intent = new Intent(appointView.getContext(),
						FindCommentActivity.class);
				intent.putExtra("comment", (Serializable) data.get(position));
				startActivity(intent);
				break;
			case 7:// 取消收藏
				String str3[] = StringUtils.SplitSentence(
						String.valueOf(msg.obj), ",");
				position = Integer.valueOf(str3[0]);
				setCollect();
				break;
			case 8:
				// Closes the comment bar: resets the adapter state, clears the text, hides the
				// keyboard and the bar, then redraws.
				adapter.setLin();
				et_piazza_content.setText("");
				InputMethodManager imm = (InputMethodManager) appointView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_piazza_content.getWindowToken(),
						0);
				rl_piazza_content.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 9:// 点图片
				// msg.obj has the form "item,image", e.g. "3,1" gives position 3 and gridId 1, so
				// the dialog opens on the second image and shows "2/n".
				String str2[] = StringUtils.SplitSentence(
						String.valueOf(msg.obj), ",");
				position = Integer.valueOf(str2[0]);
				gridId = Integer.valueOf(str2[1]);
				imgDialog();
				break;
			case 10:// 分享
				position = (int) msg.obj;
				shareDialog();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Fills the list from the last saved server array so something shows before the network
	 * answer; if the saved text is not a valid JSON array, the exception is only printed and data
	 * and adapter stay unchanged.
	 */
	private void cache(){
		String result = "";
		result = SaveUtils.getData(appointView.getContext(),"FindCollect");
		try {
			JSONArray mDatas = new JSONArray(result);
			data = new ArrayList<FindPiazzaEntity>();
			for (int i = 0; i < mDatas.length(); i++) {
				FindPiazzaEntity fp = gson.fromJson(mDatas.get(i).toString(),
						FindPiazzaEntity.class);
				data.add(fp);

			}

			// A new adapter is built and set on every load instead of updating the old one.
			adapter = new FindCollectListAdapter1(
					appointView.getContext(), data, handler);
			lv_list.setAdapter(adapter);

			if (isOne == false) {
				adapter.notifyDataSetChanged();
			} else {
				isOne = false;
			}
			// Scrolls one row past position when that row is before the last; e.g. with 5 items,
			// position 2 selects row 3, while position 3 fails 4 < 4 and selects row 3 itself.
			if (position + 1 < data.size() - 1) {
				actualListView.setSelection(position + 1);
			} else {
				actualListView.setSelection(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.find_piazza_fragment,
				container, false);

		// The views must be found, and actualListView set, before cache() and getFind() run,
		// because both use lv_list and actualListView.
		lv_list = (PullToRefreshListView) appointView
				.findViewById(R.id.lv_list);

		rl_piazza_content = (RelativeLayout) appointView
				.findViewById(R.id.rl_piazza_content);
		et_piazza_content = (EditText) appointView
				.findViewById(R.id.et_piazza_content);
		btn_piazza_content = (Button) appointView
				.findViewById(R.id.btn_piazza_content);
		btn_piazza_content.setOnClickListener(this);

		// Back key handling for the comment box: the first Back only hides the keyboard if it was
		// showing.
		et_piazza_content.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				boolean flage = false;
				InputMethodManager imm = (InputMethodManager) appointView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow returns true when it hid a showing keyboard; then the
				// event is consumed. Otherwise the text is cleared, the bar hidden, and false lets
				// Back go on to the activity.
				if (imm.hideSoftInputFromWindow(
						et_piazza_content.getWindowToken(), 0)) {
					flage = true;
				} else {
					et_piazza_content.setText("");
					rl_piazza_content.setVisibility(View.GONE);
				}

				return flage;
			}
		});

		lv_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the current date and time, abbreviated, as the last-updated label
						// before reloading.
						String label = DateUtils.formatDateTime(appointView
								.getContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getFind();
					}
				});
		lv_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		actualListView = lv_list.getRefreshableView();
		// Tapping any row closes a pending comment: resets adapter state, clears the text and
		// hides the keyboard.
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setLin();
				et_piazza_content.setText("");
				InputMethodManager imm = (InputMethodManager) appointView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_piazza_content.getWindowToken(),
						0);
				adapter.notifyDataSetChanged();
			}
		});

		// Cached data first, then a server load that replaces it when it answers.
		cache();
		getFind();
		return appointView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting position here makes the next load scroll near the top instead of to the last
		// item used.
		position = 0;
		// Page tracking for analytics; onPause ends the same page name.
		MobclickAgent.onPageStart("findcollect");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 与onResume方法对应
		MobclickAgent.onPageEnd("findcollect");
	}

	/**
	 * 设置ListView的高
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Sums the measured height of every row plus one divider between each pair; e.g. 3 rows of
		// 100 px with 2 px dividers give 300 + 2 × 2 = 304.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * State of the full-screen image dialog, set on each imgDialog call.
	 */
	private List<String> imgs;
	private ViewPager vp_pager;
	private ImageView[] image;
	private AlertDialog mDlg;

	@SuppressLint("NewApi")
	private void imgDialog() {
		imgs = data.get(position).getImgs_data();
		mDlg = new AlertDialog.Builder(appointView.getContext(),
				R.style.Transparent).create();
		// The custom layout is set on the window after show(), so it replaces the dialog's default
		// content.
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);

		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		final TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		// Counter is 1-based: gridId 0 with 3 images shows "1/3".
		tv_text
				.setText(new StringBuilder()
						.append(gridId + 1)
						.append("/")
						.append(imgs.size())
						.toString());

		BitmapUtils bit = new BitmapUtils(appointView.getContext());

		image = new ImageView[imgs.size()];
		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(appointView.getContext());
			// Each image path is appended to the original-size image base path and loaded by
			// xUtils BitmapUtils.
			String uri = "http://backend.example/uploads/images/topic/img/original"
					+ imgs.get(i);

			bit.display(imageView, uri);
			// Tapping any image closes the whole dialog.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDlg.dismiss();

				}
			});

			image[i] = imageView;
		}
		vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
		// Opens the pager on the image that was tapped.
		vp_pager.setCurrentItem(gridId);
		window.setGravity(Gravity.CENTER);
		vp_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// Keeps the counter in step with swipes, again 1-based.
				tv_text.setText(new StringBuilder().append(page + 1)
						.append("/").append(imgs.size()).toString());
			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_piazza_content:
			// Sends only when StringUtils.isNull says the text is not empty; otherwise a toast
			// says the comment cannot be empty.
			boolean flage = StringUtils.isNull(et_piazza_content.getText()
					.toString());
			if (!flage) {
				rl_piazza_content.setVisibility(View.GONE);
				piazzaContent();
			} else {
				Toast.makeText(appointView.getContext(), "评论不能为空！",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	// 评论
	private String pid = "0";

	/**
	 * Posts the box text as a comment on the item at position, with user id, topic id and pid.
	 */
	private void piazzaContent() {
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 keeps the response from being cached, so each send reaches the server;
		// every request method here does the same.
		http.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params
				.addBodyParameter("uid", LoginUtils
						.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("content", et_piazza_content.getText()
				.toString());
		http.send(HttpMethod.POST, "http://backend.example/api/topic/comment",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("dev", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only status "1" clears the box, hides the keyboard and reloads the
							// list; the server's msg is shown either way.
							if (mJson.getString("status").equals("1")) {
								et_piazza_content.setText("");
								InputMethodManager imm = (InputMethodManager) appointView
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										et_piazza_content.getWindowToken(), 0);
								getFind();
							}
							Toast.makeText(appointView.getContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("dev", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 点赞
	private void setPraise(final boolean isPraised) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params
				.addBodyParameter("uid", LoginUtils
						.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		// The entity is captured now, so the callback updates this item even if position changes
		// before the answer arrives.
		final FindPiazzaEntity item = data.get(position);
		String url;
		if (isPraised) {
			url = "http://backend.example/api/topic/delPraise";
		} else {
			url = "http://backend.example/api/topic/addPraise";
		}
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						int praiseNum;
						if (isPraised) {
							item.setIs_praise("0");
							// The praise count is held as a string; e.g. "7" becomes "6" on unlike
							// or "8" on like, and is stored back as a string.
							praiseNum = Integer.valueOf(item
									.getPraise()) - 1;
						} else {
							item.setIs_praise("1");
							praiseNum = Integer.valueOf(item
									.getPraise()) + 1;
						}
						item.setPraise(
								new StringBuilder().append(praiseNum)
										.toString());
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 取消收藏
	private void setCollect() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params
				.addBodyParameter("uid", LoginUtils
						.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		String url;

		url = "http://backend.example/api/topic/delCollect";

		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// On success the list is reloaded so it matches the server's collection.
					if (mJson.getString("status").equals("1")) {
						et_piazza_content.setText("");
						getFind();
					}
					Toast.makeText(appointView.getContext(),
							mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Loads the current user's collection and replaces data, adapter and saved cache when status
	 * is "1".
	 */
	private void getFind() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		http.send(HttpMethod.GET, "http://backend.example/api/topic/collect?uid="
				+ LoginUtils.getUserId(appointView.getContext()),
				new RequestCallBack<java.lang.String>() {

					@Override
					public void onSuccess(
							ResponseInfo<java.lang.String> responseInfo) {
						String result = StringUtils
								.resultAes(responseInfo.result.toString());
						try {
							Log.d("dev", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								JSONArray mDatas = mJson.getJSONArray("data");
								data = new ArrayList<FindPiazzaEntity>();
								for (int i = 0; i < mDatas.length(); i++) {
									FindPiazzaEntity fp = gson.fromJson(mDatas.get(i)
											.toString(),
											FindPiazzaEntity.class);
									// Every entry from this list is marked collected, whatever the
									// server sent for it.
									fp.setIs_collect("1");
									data.add(fp);

								}

								adapter = new FindCollectListAdapter1(
										appointView.getContext(), data, handler);
								lv_list.setAdapter(adapter);

								if (isOne == false) {
									adapter.notifyDataSetChanged();
								} else {
									isOne = false;
								}
								if (position + 1 < data.size() - 1) {
									actualListView.setSelection(position + 1);
								} else {
									actualListView.setSelection(position);
								}
								// Saves the raw array under the key cache() reads, so the next
								// start shows this list at once.
								SaveUtils.save(appointView.getContext(),
										"FindCollect", mDatas.toString());
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}
						// Placed after the try/catch so the pull indicator stops even when parsing
						// fails; onFailure stops it too.
						lv_list.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("dev", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
						lv_list.onRefreshComplete();
					}

				});

	}

	private IWXAPI api;

	/**
	 * Gives each share request a distinct id from the current time in milliseconds, prefixed by
	 * type when it is not null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Path of the item's first image, or "" when it has none, so the share URL is just the base
	 * path.
	 */
	private String firstImg() {
		List<String> list = data.get(position).getImgs_data();
		return (list == null || list.isEmpty()) ? "" : list.get(0);
	}

	private Tencent mTencent;
	private Intent intent;

	private IWeiboShareAPI sinaApi;

	/**
	 * Shares the item as a web page link to the WeChat scene in flag; the request is sent only
	 * after the small thumbnail has loaded or failed.
	 */
	private void wxShare(final int flag) {
		String img = "http://backend.example/uploads/images/topic/img/small"
				+ firstImg();

		api = WXAPIFactory.createWXAPI(appointView.getContext(),
				"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.home.example";
		final WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
		msg.description = data.get(position).getContent();

		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// The loaded bitmap is passed to ImageUtils.centerSquareScaleBitmap with 100 for
				// the thumbnail; with no bitmap the thumbnail is left null.
				Bitmap bm = bitmap == null ? null : ImageUtils.centerSquareScaleBitmap(bitmap, 100);
				msg.thumbData = bm == null ? null : Util.bmpToByteArray(bm, true);

				Req req = new Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
				// A failed load goes through the same path with no bitmap, so the share is still
				// sent, just without a thumbnail.
				onLoadCompleted(container, uri, null, null, null);
			}

		});
	}

	/**
	 * Shares to QQ with title, summary, original-size first image and link; a null listener means
	 * no result is reported back here.
	 */
	private void qqShare() {
		String ww = "http://backend.example/uploads/images/topic/img/original"
				+ firstImg();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()
				.getApplicationContext());
		final Bundle bun = new Bundle();
		bun.putInt("req_type", 1);
		bun.putString("title",
				"用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！");
		bun.putString("summary", data.get(position)
				.getContent());
		bun.putString("imageUrl", ww);
		bun.putString("targetUrl", "http://www.home.example");
		bun.putString("appName", "DemoApp");
		Log.e("dev", ww);
		mTencent.shareToQQ(getActivity(), bun, null);

	}

	/**
	 * Shares to Weibo as text plus, when loaded, the original-size first image; the request waits
	 * for the image load to finish or fail.
	 */
	private void sinaShare() {
		String img = "http://backend.example/uploads/images/topic/img/original"
				+ firstImg();

		sinaApi = WeiboShareSDK.createWeiboAPI(appointView.getContext(),
				"YOUR_WEIBO_APP_KEY");
		sinaApi.registerApp();
		final ImageObject imageobj = new ImageObject();
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		bit.display(iv, img, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				if (bitmap != null) {
					imageobj.setImageObject(bitmap);
				}
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				
				String des = data.get(position).getContent();
				String title = "用户"+data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
				String mUrl = "http://www.home.example";
				
				// Content under 100 characters is used whole; longer content keeps its first 100
				// characters followed by "...", e.g. 150 characters become 100 plus "...".
				if (des.length()<100) {
					textObject.text = title + "\n" + des+"\n"+mUrl;
				}else{
					CharSequence ss = des.subSequence(0, 100);
					textObject.text = title+"\n"+ss+"..."+"\n"+mUrl;
				}
				textObject.actionUrl = "http://www.home.example";
				textObject.description = "http://www.home.example";
				weiboMessage.textObject = textObject;
				// The image object is attached only when a bitmap was loaded.
				weiboMessage.imageObject = bitmap == null ? null : imageobj;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaApi.sendRequest(getActivity(), request);
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
				onLoadCompleted(container, uri, null, null, null);
			}

		});

	}

	/**
	 * Bottom sheet of share targets; each button closes the dialog and then shares the item at
	 * position.
	 */
	private void shareDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(appointView
				.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// Height is 30% of the display, e.g. 1920 px gives 576, at full display width.
		params.height = (int) (display.getHeight() * 0.3);
		params.width = display.getWidth();
		window.setAttributes(params);

		ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Timeline and session scenes both use wxShare, passing the scene as flag.
				wxShare(SendMessageToWX.Req.WXSceneTimeline);

			}
		});
		ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
		wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				wxShare(SendMessageToWX.Req.WXSceneSession);
			}
		});
		ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				qqShare();

			}
		});
		ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
		sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				sinaShare();

			}
		});

		// Gravity is set last, after the size, to dock the dialog at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
	}
}
