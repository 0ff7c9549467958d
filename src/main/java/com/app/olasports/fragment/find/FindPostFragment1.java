/*
 * Shows a pull-to-refresh list of the user's posts and handles the actions taken on them. The list
 * is first filled from a JSON array saved on the device, then replaced by a fresh server list,
 * which is saved back under the same key. The row adapter reports taps by sending Messages to
 * handler. Each handler case stores the tapped row in the shared position field (and an image
 * index in gridId) and then starts an action: delete, praise, collect, open comments, view images
 * or share. Those actions read data.get(position), so position must be set before them, and a
 * successful delete or comment reloads the whole list through getFind.
 */
package com.app.olasports.fragment.find;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.app.olasports.adapter.FindMyListAdapter1;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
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

public class FindPostFragment1 extends Fragment implements OnClickListener {

	private View appointView;
	private Button btn_piazza_content;
	private EditText et_piazza_content;
	private ListView actualListView;
	private RelativeLayout rl_piazza_content;
	private PullToRefreshListView lv_list;
	private List<FindPiazzaEntity> data;
	private FindMyListAdapter1 adapter;
	private Gson gson = new Gson();
	private Intent intent;
	/**
	 * True until the first list fill. Only fills after that call notifyDataSetChanged on the newly
	 * set adapter.
	 */
	private boolean isOne = true;
	private AlertDialog mDlg;
	private ViewPager vp_pager;
	private ImageView[] image;
	private List<String> imgUrls;
	private Timer timer;
	/**
	 * Index into data of the post being acted on. Handler cases write it, and the delete, comment,
	 * praise, collect, image and share actions read it. onResume resets it to 0, and each list
	 * fill scrolls to it.
	 */
	private int position = 0;
	/**
	 * Index of the tapped image inside one post's image list. The viewer dialog uses it as its
	 * starting page.
	 */
	private int gridId = 0;// 用于记录点击位置
	private IWXAPI api;
	private Tencent mTencent;
	private IWeiboShareAPI sinaApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.find_piazza_fragment,
				container, false);
		lv_list = (PullToRefreshListView) appointView.findViewById(R.id.lv_list);
		rl_piazza_content = (RelativeLayout) appointView.findViewById(R.id.rl_piazza_content);
		et_piazza_content = (EditText) appointView.findViewById(R.id.et_piazza_content);
		btn_piazza_content = (Button) appointView.findViewById(R.id.btn_piazza_content);
		btn_piazza_content.setOnClickListener(this);
		et_piazza_content.setOnKeyListener(new android.view.View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isOk = false;
				// Only a back-key press (ACTION_DOWN) is handled here; every other key event is
				// passed on unconsumed.
				if (keyCode != KeyEvent.KEYCODE_BACK
						|| event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				InputMethodManager imm = (InputMethodManager) appointView.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow returns true only when a keyboard was actually hidden.
				// The first back press closes the keyboard and consumes the event. A later press,
				// with the keyboard already gone, clears the text, hides the comment bar and
				// returns false so normal back handling still runs.
				isOk = imm.hideSoftInputFromWindow(et_piazza_content.getWindowToken(), 0);
				if (!isOk) {
					et_piazza_content.setText("");
					rl_piazza_content.setVisibility(View.GONE);
				}
				return isOk;
			}
		});
		// 定义下拉刷新
		lv_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新业务
				String label = DateUtils.formatDateTime(
						appointView.getContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Shows the time of this refresh as the "last updated" text in the pull header,
				// formatted with abbreviated date and time.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getFind();// 下拉刷新业务
			}
		});

		// Reaching the last row does nothing; the list does not page further.
		lv_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					public void onLastItemVisible() {
					}
				});
		// The inner ListView, kept so both fills can call setSelection(position) on it.
		actualListView = lv_list.getRefreshableView();
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			Log.d("dev", "aaaaaaaaaaa-------------------------------");
				// Row taps call setLin on the adapter, clear and close the comment input, then
				// redraw. This matches what handler message 8 does, except that the comment bar is
				// not hidden here.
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
		// The saved copy is shown first so the list is not empty while the network request from
		// getFind is still running.
		cache();
		getFind();
		return appointView;
	}

	private void cache() {
		// Reads the array that getFind saved under "FindPost". If the text does not parse as a
		// JSON array, the exception is only printed and no adapter is set here.
		String json = SaveUtils.getData(appointView.getContext(), "FindPost");
		try {
			JSONArray arr = new JSONArray(json);
			data = new ArrayList<FindPiazzaEntity>();
			for (int i = 0; i < arr.length(); i++) {
				FindPiazzaEntity fp = gson.fromJson(arr.get(i).toString(),
						FindPiazzaEntity.class);
				data.add(fp);
			}
			// A new adapter is built around the new list, with handler passed in so rows can send
			// their tap messages back to this fragment.
			adapter = new FindMyListAdapter1(appointView.getContext(), data,
					handler);
			lv_list.setAdapter(adapter);
			if (!isOne) {
				adapter.notifyDataSetChanged();
			} else {
				isOne = false;
			}
			actualListView.setSelection(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getFind() {
		HttpUtils http = new HttpUtils();
		// An expiry of 0 stops HttpUtils from answering from its own cache, so each refresh
		// reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		// s_user=1 is sent alongside the logged-in user id; the server side decides what the list
		// then contains.
		http.send(HttpRequest.HttpMethod.GET,"http://api.teamplay.example/api/topic/GetList?uid="
				+LoginUtils.getUserId(appointView.getContext())+"&s_user=1", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response body is passed through StringUtils.resultAes before being
						// parsed as JSON.
						String result = StringUtils
								.resultAes(responseInfo.result.toString());
						JSONObject mJson;
						try {
							Log.d("dev", "result" + result);
							mJson = new JSONObject(result);
							// Status "1" counts as success. Any other status leaves the current
							// list, adapter and saved copy unchanged.
							if (mJson.getString("status").equals("1")) {
								JSONArray arr = mJson.getJSONObject("data")
										.getJSONArray("list");
								data = new ArrayList<FindPiazzaEntity>();
								for (int i = 0; i < arr.length(); i++) {
									FindPiazzaEntity fp = gson.fromJson(
											arr.get(i).toString(),
											FindPiazzaEntity.class);
									data.add(fp);
								}
								adapter = new FindMyListAdapter1(
										appointView.getContext(), data,
										handler);
								lv_list.setAdapter(adapter);
								if (!isOne) {
									adapter.notifyDataSetChanged();
								} else {
									isOne = false;
								}
								actualListView.setSelection(position);
								// Only a successfully parsed server list is saved, so the next
								// cache() call shows it.
								SaveUtils.save(appointView.getContext(),
										"FindPost", arr.toString());
							}
						} catch (JSONException e) {
							lv_list.onRefreshComplete();
							e.printStackTrace();
						}
						lv_list.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						lv_list.onRefreshComplete();
						Log.d("dev", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(),
								"网络无响应", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Deletes the post at position. handler case 2 sets position and then shows delDialog, and
	 * only that dialog's confirm button calls this.
	 */
	private void getDelPost() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,
		"http://api.teamplay.example/api/topic/DelTopic/"+data.get(position).getId()
		+"?uid="+LoginUtils.getUserId(appointView.getContext()),
		new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				JSONObject mJson;
				try {
					Log.d("dev", "result" + result);
					mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// After a successful delete the whole list is fetched again rather than
						// the row being removed locally. The server's msg is shown as a toast
						// whatever the status was.
						getFind();
					}
					Toast.makeText(appointView.getContext(),mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Log.d("dev", "msg:" + error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment returns to the front, the index goes back to the first row, so
		// the next fill scrolls to the top.
		this.position = 0;
		// Starts the "findpost" analytics page record; onPause ends it with the same name.
		MobclickAgent.onPageStart("findpost");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("findpost");
	}

	/**
	 * Sets a ListView's height to the total height of all its rows plus the dividers between them.
	 * Each row is built with getView and measured with unspecified width and height. For example,
	 * 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@SuppressLint("NewApi")
	private void imgDialog() {
		// Takes the image paths of the post at position. handler case 9 sets position and gridId
		// just before calling this.
		imgUrls = data.get(position).getImgs_data();
		mDlg = new AlertDialog.Builder(appointView.getContext(),
				R.style.Transparent).create();
		// The dialog is shown before setContentView, so the window's content is replaced by the
		// custom layout.
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);
		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		final TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		// The counter is 1-based. Opening at gridId 2 in a post with 5 images shows "3/5".
		tv_text.setText((gridId + 1) + "/" + imgUrls.size());
		final BitmapUtils bit = new BitmapUtils(appointView.getContext());
		image = new ImageView[imgUrls.size()];
		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(appointView.getContext());
			// The viewer loads the "original" size of each image. The share methods use the
			// "small" size.
			String uri = "http://api.teamplay.example/uploads/images/topic/img/original" + imgUrls.get(i);
			bit.display(imageView, uri);
			// Tapping any image closes the viewer.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDlg.dismiss();
				}
			});
			image[i] = imageView;
		}
		vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
		vp_pager.setCurrentItem(gridId);
		window.setGravity(Gravity.CENTER);
		vp_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				tv_text.setText((page + 1) + "/" + imgUrls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_piazza_content:
			// An empty comment only raises a "comment cannot be empty" toast. Otherwise the input
			// bar is hidden and the comment is posted.
			boolean bool = StringUtils.isNull(et_piazza_content.getText()
					.toString());
			if (bool) {
				Toast.makeText(appointView.getContext(), "评论不能为空！",
						Toast.LENGTH_LONG).show();
			} else {
				rl_piazza_content.setVisibility(View.GONE);
				piazzaContent();
			}
			break;
		}
	}

	/**
	 * Sent as the pid of every comment. Its only assignment in this class is this initializer.
	 */
	private String pid = "0";

	private void piazzaContent() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		// The comment attaches to the post at position. The text is read here, before the request
		// starts, and is cleared only after the server returns success.
		params.addBodyParameter("tid", data.get(position).getId());
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("content", et_piazza_content.getText()
				.toString());

		http.send(HttpRequest.HttpMethod.POST, "http://api.teamplay.example/api/topic/comment", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result.toString());
						JSONObject mJson;
						try {
							Log.d("dev", "result" + result);
							mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								et_piazza_content.setText("");
								InputMethodManager imm = (InputMethodManager) appointView
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										et_piazza_content.getWindowToken(), 0);
								// After a comment is accepted, the input is cleared, the keyboard
								// is closed and the list is reloaded.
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
						Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * bool true means the post is already praised, so the praise is removed; false adds one. The
	 * caller in handler case 3 derives bool from the flag the row sent.
	 */
	private void setPraise(final boolean bool) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());

		// The entity is captured now, so the callback updates this post even if position changes
		// while the request is running.
		final FindPiazzaEntity item = data.get(position);
		String url = "";
		if (bool) {
			url = "http://api.teamplay.example/api/topic/delPraise";
		} else {
			url = "http://api.teamplay.example/api/topic/addPraise";
		}

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						JSONObject mJson;
						try {
							Log.d("dev", "result" + result);
							mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								int imgNum = 0;
								if (bool) {
									item.setIs_praise("0");
									// The count is kept as a string. A successful removal on a
									// count of "5" stores "4"; an addition stores "6".
									imgNum = Integer.valueOf(item
											.getPraise()) - 1;
								} else {
									item.setIs_praise("1");
									imgNum = Integer.valueOf(item
											.getPraise()) + 1;
								}
								item.setPraise(imgNum + "");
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
						Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Works like setPraise, but with the collect endpoints, and there is no count to change. bool
	 * true removes the collect.
	 */
	private void setCollect(final boolean bool) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());

		String url = "";
		if (bool) {
			url = "http://api.teamplay.example/api/topic/delCollect";
		} else {
			url = "http://api.teamplay.example/api/topic/addCollect";
		}

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						JSONObject mJson;
						try {
							Log.d("dev", "result" + result);
							mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								// A successful collect change also clears the comment input.
								et_piazza_content.setText("");
								if (bool) {
									// Unlike setPraise, the entity is looked up by position when
									// the response arrives, not when the request was sent.
									data.get(position).setIs_collect("0");
								} else {
									data.get(position).setIs_collect("1");
								}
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
						Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Receives the adapter's row events. msg.what picks the action, and msg.obj carries either an
	 * Integer row index or a comma-joined string.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				position = (Integer) msg.obj;
				delDialog();
				break;
			case 3:
				// msg.obj is "row,flag". For example, "4,0" sets position to 4 and adds a praise,
				// because flag "0" means not yet praised. Any other flag removes the praise.
				String[] pra = StringUtils.SplitSentence(String.valueOf(msg.obj),
						",");
				Log.e("dev", "obj:" + msg.obj);
				position = Integer.valueOf(pra[0]);
				if (pra[1].equals("0")) {
					setPraise(false);// 点赞
				} else {
					setPraise(true);// 取消赞
				}
				break;
			// 点击图片
			case 4:
				// Only records which image was tapped and lets the adapter redraw. The viewer
				// itself is opened by case 9.
				gridId = (Integer) msg.obj;
				adapter.setGridId(gridId);
				adapter.notifyDataSetChanged();
				break;
			case 5:
				// 点击评论
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(),
						FindCommentActivity.class);
				// The whole post entity is handed to the comment screen as a Serializable extra.
				// Cases 5 and 6 do the same thing.
				intent.putExtra("comment",
						(Serializable) data.get(position));
				startActivity(intent);
				break;
			case 6:
				position = (Integer) msg.obj;
				intent = new Intent(appointView.getContext(),
						FindCommentActivity.class);
				intent.putExtra("comment",
						(Serializable) data.get(position));
				startActivity(intent);
				break;
			case 7:
				// Same "row,flag" format as case 3. Flag "0" adds a collect, and any other value
				// removes it.
				String[] collect = StringUtils.SplitSentence(String.valueOf(msg.obj),
						",");
				Log.e("dev", "obj:" + msg.obj);
				position = Integer.valueOf(collect[0]);
				if (collect[1].equals("0")) {
					setCollect(false);// 收藏
				} else {
					setCollect(true);// 取消收藏
				}
				break;
			case 8:
				// Resets the comment state and hides the input bar, in addition to what a row tap
				// does.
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
			case 9:
				// msg.obj is "row,image". For example, "2,1" opens the viewer on post 2 at its
				// second image.
				String[] imgs = StringUtils.SplitSentence(String.valueOf(msg.obj),
						",");
				position = Integer.valueOf(imgs[0]);
				gridId = Integer.valueOf(imgs[1]);
				imgDialog();
				break;
			case 10:
				position = (Integer) msg.obj;
				shareDialog();
				break;
			}
		}
	};

	/**
	 * flag becomes the WeChat request scene. shareDialog passes 0 for the chat button and 1 for
	 * the moments button. The post's first image is used, so the post needs at least one image.
	 */
	private void wxShare(final int flag) {
		String img = "http://api.teamplay.example/uploads/images/topic/img/small"
				+ data.get(position).getImgs_data().get(0);
		api = WXAPIFactory.createWXAPI(appointView.getContext(),
				"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.teamplay.example";
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
		msg.description = data.get(position).getContent();
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		// The request is only sent once the thumbnail has loaded. If loading fails, nothing is
		// shared.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			public void onLoadCompleted(View view, String url, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// The thumbnail is cut to a centred square scaled to 100 and converted to bytes
				// before being attached to the message.
				Bitmap bm = ImageUtils.centerSquareScaleBitmap(bitmap, 100);
				msg.thumbData = Util.bmpToByteArray(bm, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}

			@Override
			public void onLoadFailed(View view, String url, Drawable drawable) {

			}
		});

	}

	private String buildTransaction(final String type) {
		// Gives each request a distinct id, such as "webpage" followed by the current millisecond
		// count, or the count alone when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void qqShare() {
		String img = "http://api.teamplay.example/uploads/images/topic/img/small"
				+ data.get(position).getImgs_data().get(0);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()
				.getApplicationContext());
		Bundle bun = new Bundle();
		// The QQ share is sent as a Bundle of title, summary, image URL, target link and app name.
		// The listener is null, so the result of the share is not reported back here.
		bun.putInt("req_type", 1);
		bun.putString("title",
				data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！");
		bun.putString("summary", data.get(position)
				.getContent());
		bun.putString("imageUrl", img);
		bun.putString("targetUrl",
				"http://www.teamplay.example");
		bun.putString("appName", "TeamPlay");
		Log.e("dev", img);
		mTencent.shareToQQ(getActivity(), bun, null);
	}

	private void sinaShare() {
		final String img = "http://api.teamplay.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		sinaApi = WeiboShareSDK
				.createWeiboAPI(appointView.getContext(), "YOUR_WEIBO_APP_KEY");
		sinaApi.registerApp();
		final ImageObject imageobj = new ImageObject();
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		ImageView iv = new ImageView(appointView.getContext());
		// As with WeChat, the Weibo request is sent only after the small first image has loaded.
		// On failure nothing is sent.
		bit.display(iv, img, new BitmapLoadCallBack<View>() {
			public void onLoadCompleted(View view, String url, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
				imageobj.setImageObject(bitmap);
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				StringBuilder sb=new StringBuilder();
					String des = data.get(position).getContent();
					String title = data.get(position).getUname()+ "发布了新贴子,赶快来点赞吧！"; 
					String mUrl = "http://www.teamplay.example";
					// Contents shorter than 100 characters are used whole. Otherwise, for example
					// a 150-character post, only the first 100 are kept and "..." is added. Title,
					// content and link each end with a newline in the order built here.
					if (des.length() < 100) {
						sb.append(title).append("\n");
						sb.append(des).append("\n").append(mUrl).toString();
					} else {
						sb.append(title).append("\n");
						sb.append(des.subSequence(0, 100)).append("...").append("\n");
						sb.append(mUrl).toString();
					}
					textObject.text = sb.toString();
					textObject.actionUrl = mUrl;
					textObject.description = mUrl;
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = imageobj;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				sinaApi.sendRequest(getActivity(), request);
			}

			@Override
			public void onLoadFailed(View view, String url, Drawable drawable) {

			}
		});
	}


	private void shareDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(appointView.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		// The sheet is 30% of the screen height and the full screen width. On a 1920 px tall
		// display that is 576 px, and it sits at the bottom because of the gravity set at the end.
		p.height = (int) (d.getHeight() * 0.3);
		p.width = d.getWidth();
		window.setAttributes(p);
		ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// Every share button closes the sheet before starting its share.
				wxShare(1);
			}
		});

		ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
		wx.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				wxShare(0);
			}
		});

		ImageView qq = (ImageView) window.findViewById(R.id.btn_share_qq);
		qq.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				qqShare();
			}
		});

		ImageView sina = (ImageView) window.findViewById(R.id.btn_share_sina);
		sina.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				sinaShare();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Asks "delete post?" with confirm and cancel buttons. Only confirm calls getDelPost, which
	 * uses the position that handler case 2 has just set.
	 */
	private void delDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				appointView.getContext()).setTitle("提示");
		builder.setMessage("是否删除帖子?");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				getDelPost();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
