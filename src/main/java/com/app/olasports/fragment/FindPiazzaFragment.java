/*
 * Shows a pull-to-refresh feed of topics, with comment, reply, like, favourite and image viewing.
 * onCreateView first fills the list from JSON saved under the "FindPiazza" key by cache(), then
 * calls getFind(), which fetches the list, rebuilds the adapter and saves the new JSON for the
 * next cache() call. Rows talk back through the adapter's Handler, whose msg.what codes set the
 * shared position and pid fields. The comment, like and favourite requests read those fields and
 * call getFind() again when they succeed. The same position field also decides which row the list
 * jumps to after each rebuild.
 */
package com.app.olasports.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.FindPiazzaListAdapter;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.entity.FindPiazzaCommentsEntity;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPiazzaFragment extends Fragment implements View.OnClickListener {
	private View appointView;
	/**
	 * Cleared by whichever of cache() or getFind() first builds an adapter; onResume only
	 * refetches once it is false.
	 */
	private boolean isOne = true; // 第一次加载
	private Gson gson = new Gson();
	private List<FindPiazzaEntity> data;
	private PullToRefreshListView lv_list;
	private FindPiazzaListAdapter adapter;
	private ListView actualListView;
	/**
	 * Shared by every Handler case: it is a row index for comment, like and favourite, but case 4
	 * overwrites it with an image index.
	 */
	private int position = 0; // 定位到点赞位置
	private RelativeLayout rl_piazza_content;
	private EditText et_piazza_content;
	private Button btn_piazza_content;
	private ViewPager vp_pager; // 指定页卡
	private ImageView[] image;
	private List<String> imgList;
	private AlertDialog mDlg;
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.find_piazza_fragment, container,
				false);
		lv_list = (PullToRefreshListView) appointView
				.findViewById(R.id.lv_list);

		rl_piazza_content = (RelativeLayout) appointView
				.findViewById(R.id.rl_piazza_content);
		et_piazza_content = (EditText) appointView
				.findViewById(R.id.et_piazza_content);
		btn_piazza_content = (Button) appointView
				.findViewById(R.id.btn_piazza_content);
		btn_piazza_content.setOnClickListener(this);
		// Back key while typing: if the keyboard was open, hiding it consumes the event; otherwise
		// the draft is cleared and the comment bar hidden, and false lets the back press go on to
		// the activity.
		et_piazza_content.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK
						|| event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				boolean isBlock = false;
				InputMethodManager imm = (InputMethodManager) appointView.getContext()
						.getSystemService(
								appointView.getContext().INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow returns true only when it actually hid a showing
				// keyboard, which is what tells the two back-press cases apart.
				if (imm
						.hideSoftInputFromWindow(
								et_piazza_content.getWindowToken(),
								0)) {
					isBlock = true;
				} else {
					et_piazza_content
							.setText("");
					rl_piazza_content
							.setVisibility(View.GONE);
				}
				return isBlock;
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time in abbreviated form before
				// refetching.
				String label = DateUtils.formatDateTime(appointView
						.getContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getFind(); // 获取数据
			}
		});
		lv_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		actualListView = lv_list.getRefreshableView();
		// Tapping any row closes an open comment input through adapter.setLin(), clears the draft
		// and hides the keyboard, then redraws the rows.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("jack", "aaaaaaaaaaa-------------------------------");
				adapter.setLin();
				et_piazza_content.setText("");
				InputMethodManager imm = (InputMethodManager) appointView.getContext()
						.getSystemService(
								appointView.getContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						et_piazza_content.getWindowToken(), 0);
				adapter.notifyDataSetChanged();
			}
		});
		// Cached rows are shown first so the list is not empty while the network request is in
		// flight.
		cache(); // 缓存
		getFind(); // 获取数据
		return appointView;
	}

	/**
	 * Same rebuild as getFind's success path, but reads from local storage. A JSONException, such
	 * as unparsable stored text, is only printed, leaving data and adapter as they were.
	 */
	private void cache() {
		String ms = SaveUtils
				.getData(appointView.getContext(), "FindPiazza");
		try {
			JSONArray ja = new JSONArray(ms);
			data = new ArrayList<FindPiazzaEntity>();
			for (int i = 0; i < ja.length(); i++) {
				FindPiazzaEntity sp = gson.fromJson(ja.get(i)
						.toString(), FindPiazzaEntity.class);
				data.add(sp);
			}
			adapter = new FindPiazzaListAdapter(appointView
					.getContext(), data, handler);
			lv_list.setAdapter(adapter);
			if (!isOne) { // 不是第一次加载
				adapter.notifyDataSetChanged(); // 数据刷新
			} else {
				isOne = false;
			}
			// Jumps one row past the acted-on row unless that is near the end. With 10 rows and
			// position 3, 4 < 9 selects row 4; with position 8, 9 < 9 fails and row 8 is selected.
			if ((position + 1) < data.size() - 1) {
				actualListView.setSelection(position + 1); // 定位到点赞位置
			} else {
				actualListView.setSelection(position); // 定位到点赞位置
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getFind() {
		HttpUtils http = new HttpUtils();
		// A zero cache expiry makes each GET reach the server instead of being answered from the
		// xUtils response cache.
		http.configCurrentHttpCacheExpiry(0);
		http.send(
				// 刷新数据
				HttpRequest.HttpMethod.GET,
				"http://sports-api.example/api/topic/getList?uid="
						+ LoginUtils.getUserId(appointView.getContext()),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only status "1" replaces the list; any other status leaves the
							// current rows untouched.
							if (mJson.getString("status").equals("1")) {
								JSONArray ja = mJson.getJSONObject("data")
										.getJSONArray("list");

								data = new ArrayList<FindPiazzaEntity>();
								for (int i = 0; i < ja.length(); i++) {
									FindPiazzaEntity sp = gson.fromJson(ja.get(
											i).toString(),
											FindPiazzaEntity.class);

									data.add(sp);
								}
								// A fresh adapter is made on every fetch because data is replaced
								// by a new list rather than updated in place.
								adapter = new FindPiazzaListAdapter(
										appointView.getContext(), data, handler);
								lv_list.setAdapter(adapter);
								if (!isOne) { // 不是第一次加载
									adapter.notifyDataSetChanged(); // 数据刷新
								} else {
									isOne = false;
								}
								if ((position + 1) < data.size() - 1) {
									actualListView.setSelection(position + 1); // 定位到点赞位置
								} else {
									actualListView.setSelection(position); // 定位到点赞位置
								}
								// Stores the raw list array, not the whole response, because
								// cache() parses it straight as a JSONArray.
								SaveUtils.save(appointView.getContext(),
										"FindPiazza",ja.toString());
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Outside the try so the pull-to-refresh spinner stops even when parsing
						// fails.
						lv_list.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
						lv_list.onRefreshComplete();
					}
				});
	}

	/**
	 * Parent comment id sent with a comment: "0" for a comment on the topic itself, otherwise the
	 * id of the comment being replied to (case 6).
	 */
	private String pid = "0";
	/**
	 * Receives row events from FindPiazzaListAdapter; msg.obj carries a row index, an image list
	 * or a comment entity depending on msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged(); // 数据刷新
				break;
			case 2: // 评论
				// Case 2 starts a top-level comment, so pid is reset in case an earlier reply left
				// a comment id in it.
				pid = "0";
				position = (Integer) msg.obj;
				rl_piazza_content.setVisibility(View.VISIBLE);
				et_piazza_content.requestFocus();
				// 弹出软键盘
				timer = new Timer();
				// Toggles the keyboard open 300 ms later from the Timer's thread, after the bar
				// has been made visible and the field focused.
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_piazza_content
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 300);
				break;
			case 3: // 点赞
				position = (Integer) msg.obj;
				// An is_praise of "0" sends setPraise(false), which adds a like; any other value
				// sends setPraise(true), which removes it.
				if (data.get(position).getIs_praise().equals("0")) {
					setPraise(false);
				} else {
					setPraise(true);
				}
				break;
			case 4: // 图片显示，最后一项为当前图片位置
				imgList = (List<String>) msg.obj;
				// The last element is not a path but the index of the tapped image, stored as a
				// string; imgDialog leaves it out of the pager.
				position = Integer.valueOf(imgList.get(imgList.size() - 1));
				imgDialog();
				break;
			case 5:
				position = (Integer) msg.obj;
				break;
			case 6: // 评论的回复列表中的回复按钮
				FindPiazzaCommentsEntity fp = (FindPiazzaCommentsEntity) msg.obj;
				// The entity carries its topic's row index as a string, so tid in piazzaContent
				// still points at the right topic while pid names the comment.
				position = Integer.valueOf(fp.getPosition());
				pid = fp.getId();
				rl_piazza_content.setVisibility(View.VISIBLE);
				et_piazza_content.requestFocus();
				// 弹出软键盘
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_piazza_content
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 300);
				break;
			case 7: // 收藏
				position = (Integer) msg.obj;
				// Same toggle as likes: is_collect "0" adds a favourite, anything else removes it.
				if (data.get(position).getIs_collect().equals("0")) {
					setCollect(false);
				} else {
					setCollect(true);
				}
				break;
			case 8: // 点击评论
				// Closes the comment input the same way a row tap does, and also hides the comment
				// bar.
				adapter.setLin();
				et_piazza_content.setText("");
				InputMethodManager imm = (InputMethodManager) appointView.getContext()
						.getSystemService(
								appointView.getContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						et_piazza_content.getWindowToken(), 0);
				rl_piazza_content
						.setVisibility(View.GONE);
				adapter.notifyDataSetChanged(); // 数据刷新
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Skips the very first resume, because onCreateView has already started a fetch.
		if (!isOne) {
			getFind(); // 获取数据
		}
	}

	/**
	 * Sizes a ListView to show all rows at once by measuring every adapter view with unspecified
	 * specs. For 3 rows of 100 px and a 2 px divider, height = 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	private void imgDialog() {
		mDlg = new AlertDialog.Builder(appointView.getContext()).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);
		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		BitmapUtils bitmapUtils = new BitmapUtils(appointView.getContext());
		// One slot fewer than imgList because its last element is the start index, not a picture.
		image = new ImageView[imgList.size() - 1];
		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(appointView.getContext());
			// Each list entry is a path appended to the medium-size image folder URL.
			String uri = "http://sports-api.example/uploads/images/topic/img/medium"
					+ imgList.get(i);
			bitmapUtils.display(imageView, uri);
			// Tapping any picture closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDlg.dismiss();
				}
			});
			image[i] = imageView;
		}
		vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
		// Opens the pager on the tapped picture, using the index set in handler case 4.
		vp_pager.setCurrentItem(position);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		boolean isBlock;
		switch (v.getId()) {
		case R.id.btn_piazza_content:
			// Only non-blank text is sent; the bar is hidden before the request goes out.
			isBlock = StringUtils.isNull(et_piazza_content.getText().toString());
			if (!isBlock) { // 不为空
				rl_piazza_content.setVisibility(View.GONE);
				piazzaContent();
			} else {
				Toast.makeText(appointView.getContext(), "评论不能为空！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// 评论
	private void piazzaContent() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		// tid comes from the row at position, so position must still be the row set by case 2 or 6
		// when Send is pressed.
		params.addBodyParameter("tid", data.get(position).getId());
		params.addBodyParameter("pid", pid);
		params.addBodyParameter("content", et_piazza_content.getText().toString());

		http.send(HttpRequest.HttpMethod.POST,
				"http://sports-api.example/api/topic/comment", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// On status "1" the draft is cleared and the list refetched so the new
							// comment appears; the server's msg is shown whatever the status.
							if (mJson.getString("status").equals("1")) {
								et_piazza_content.setText("");
								InputMethodManager imm = (InputMethodManager) appointView.getContext()
										.getSystemService(
												appointView.getContext().INPUT_METHOD_SERVICE);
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
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 点赞
	private void setPraise(boolean state) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		String url = "";
		// state is the current like state: true removes the like through delPraise, false adds it
		// through addPraise.
		if (state) {
			url = "http://sports-api.example/api/topic/delPraise";
		} else {
			url = "http://sports-api.example/api/topic/addPraise";
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// A successful toggle refetches so the row shows the server's updated
							// like state, and the list is reselected near position.
							if (mJson.getString("status").equals("1")) {
								et_piazza_content.setText("");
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
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 收藏
	private void setCollect(boolean state) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", data.get(position).getId());
		String url = "";
		// state is the current favourite state: true calls delCollect, false calls addCollect.
		if (state) {
			url = "http://sports-api.example/api/topic/delCollect";
		} else {
			url = "http://sports-api.example/api/topic/addCollect";
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// As with likes, success triggers getFind() so the favourite flag is
							// read back from the server rather than flipped locally.
							if (mJson.getString("status").equals("1")) {
								et_piazza_content.setText("");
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
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
