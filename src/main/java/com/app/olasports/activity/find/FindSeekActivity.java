/*
 * Runs a keyword search over topics and shows the results in a list whose adapter reports user
 * actions back through a shared Handler. Results are parsed into two parallel lists: data holds
 * the topics and praise holds each topic's praise entries at the same index. Handler cases first
 * store the tapped index in position. setPraise, setCollect, imgDialog, shareDialog and the three
 * share methods then read data.get(position), so position must be set before any of them is
 * called. Praise and collect changes are posted to the server and, when it reports success,
 * applied to the cached entities before the list is redrawn.
 */
package com.app.olasports.activity.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.FindPiazzaListAdapter1;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.entity.PraiseDataEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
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
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindSeekActivity extends Activity {
	private EditText et_seek;
	private Button btn_seek;
	private TextView tv_tab, tv_user;
	private ListView lv_list;
	/**
	 * 0 after tapping tv_tab, 1 after tapping tv_user; sent unchanged as the type query parameter
	 * of the search request.
	 */
	private int type = 0;
	private Gson gson = new Gson();
	/**
	 * null until the first successful search response; praise stays the same length as data, with
	 * praise.get(i) describing data.get(i).
	 */
	private List<FindPiazzaEntity> data;
	private List<List<PraiseDataEntity>> praise;
	private Intent intent;
	private FindPiazzaListAdapter1 adapter;
	private ViewPager vp_pager;
	/**
	 * Index into data and praise shared by the handler and the request methods; it is overwritten
	 * by each handler message that carries a position.
	 */
	private int position = 0; // 点击的条目位置
	private int gridId = 0; // 点击的图片
	private ImageView[] image;
	private AlertDialog mDlg;
	private List<String> imageUrls;
	private String pid = "0";
	/**
	 * Set by the praise and collect handler cases; getFind reads it after adding results to
	 * restore the scroll position and then resets it, and the search button clears it.
	 */
	private boolean isBounce = false; // 解决刷新ListView后弹回顶部问题
	private IWXAPI api; // 微信API
	private IWeiboShareAPI sinaApi; // 新浪API
	private Tencent mTencent; // QQAPI
	
	/**
	 * The adapter receives this handler in its constructor; msg.obj is either an Integer position
	 * or a "position,flag" string, depending on msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// Every case below indexes data or uses adapter, so messages that arrive before any
			// search result exists are dropped.
			if (data == null) {
				return;
			}
			switch (msg.what) {
			case 1: // 刷新列表
				adapter.notifyDataSetChanged();
				break;
			case 2:
				pid = "0";
				position = (Integer) msg.obj;
				break;
			case 3: // 点赞 / 取消赞
				// obj looks like "3,0": position 3 with flag "0" calls setPraise(false), which
				// hits addPraise; flag "1" calls setPraise(true), which hits delPraise.
				String[] split = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				Log.e("FindSeek", "obj:"+msg.obj);
				position = Integer.valueOf(split[0]);
				
				isBounce = true;
				 
				if(split[1].equals("0")){
					setPraise(false);
				}else{
					setPraise(true);
				}
				
				break;
				
			case 5: // 启动评论界面，并传入赞列表
				position = (Integer) msg.obj;
				
				intent = new Intent(FindSeekActivity.this, FindCommentActivity.class);
				// Both extras are cast to Serializable; case 5 also hands over the praise list,
				// while case 6 passes only the topic.
				intent.putExtra("comment", (Serializable) data.get(position));
				intent.putExtra("praise", (Serializable) praise.get(position));
				startActivity(intent);
				
				break;
			case 6: // 启动评论界面
				position = (Integer) msg.obj;
				
				intent = new Intent(FindSeekActivity.this, FindCommentActivity.class);
				intent.putExtra("comment", (Serializable) data.get(position));
				startActivity(intent);
				
				break;
			case 7: // 收藏 / 取消收藏
				
				// Same "position,flag" format as praise: "2,1" calls setCollect(true), which posts
				// to delCollect.
				String[] split1 = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				Log.e("FindSeek", "obj:"+msg.obj);
				position = Integer.valueOf(split1[0]);
				
				isBounce = true;
				 
				if(split1[1].equals("0")){
					setCollect(false);
				}else{
					setCollect(true);
				}
				
				break;
			case 8:
				adapter.setLin();
				adapter.notifyDataSetChanged();
				break;
			case 9: // 图片详情
				// obj "4,2" opens the viewer for the fifth topic, starting on its third image.
				String[] split2 = StringUtils.SplitSentence(String.valueOf(msg.obj), ",");
				position = Integer.valueOf(split2[0]);
				gridId = Integer.valueOf(split2[1]);
				
				imgDialog();
				break;
			case 10: // 分享
				position = (Integer) msg.obj;
				
				shareDialog();
				break;
			case 11: // 赞列表
				position = (Integer) msg.obj;
				
				intent = new Intent(FindSeekActivity.this, LikeListActivity.class);
				intent.putExtra("id", data.get(position).getId());
				startActivity(intent);
			
				break;
			case 4:
				// Here obj is only an image index; position is left unchanged.
				gridId = (Integer) msg.obj;
				
				adapter.setGridId(gridId);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_seek_activity);
		
		init();
	}

	/**
	 * Looks up the views and wires their listeners; the two toggles only change type and styling,
	 * and a search runs only when the button is pressed.
	 */
	private void init() {
		et_seek = (EditText) findViewById(R.id.et_seek);
		btn_seek = (Button) findViewById(R.id.btn_seek);
		tv_tab = (TextView) findViewById(R.id.tv_tab);
		tv_user = (TextView) findViewById(R.id.tv_user);
		lv_list = (ListView) findViewById(R.id.lv_list);
		
		tv_tab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each toggle restyles both views, so only the one picked last looks selected.
				type = 0;
				tv_tab.setBackgroundResource(R.drawable.radius_bg);
				tv_tab.setTextColor(getResources().getColor(R.color.text_black));
				tv_user.setBackgroundColor(getResources().getColor(R.color.text_gray3));
				tv_user.setTextColor(getResources().getColor(R.color.text_gray5));
			}
		});
		
		tv_user.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 1;
				tv_user.setBackgroundResource(R.drawable.radius_bg);
				tv_user.setTextColor(getResources().getColor(R.color.text_black));
				tv_tab.setBackgroundColor(getResources().getColor(R.color.text_gray3));
				tv_tab.setTextColor(getResources().getColor(R.color.text_gray5));
			}
		});
		
		
		btn_seek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nulling the lists and the adapter makes getFind build fresh ones, so the new
				// results replace the old instead of being appended to them.
				data = null;
				praise = null;
				adapter = null;
				isBounce = false;
				getFind();
			}
		});
		
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
			}
		});
		
		
	}
	
	private void getFind() {
		HttpUtils http = new HttpUtils();
		// An expiry of 0 means repeating the same search goes to the server rather than returning
		// a cached response.
		http.configCurrentHttpCacheExpiry(0);
		
		// Uri.encode percent-escapes the keyword, so "a b" is sent as "a%20b" and non-ASCII text
		// survives in the query; only page 0 is ever requested.
		http.send(HttpMethod.GET, "http://backend.example/api/topic/search?uid=" + LoginUtils.getUserId(this) + "&page=0&keyword=" + Uri.encode(et_seek.getText().toString()) + "&type=" + type, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// The raw body is passed through StringUtils.resultAes before JSON parsing; the
				// loading dialog is closed on the success, JSON-error and failure paths alike.
				String result = StringUtils.resultAes(responseInfo.result.toString() );
				WhirlDialog.closeDialog();
				
				try {
					Log.d("FindSeek", "result" + result);
					JSONObject mJson = new JSONObject(result);
					String status = mJson.getString("status");
					// Only status "1" changes the list; any other status leaves the current
					// results and shows nothing.
					if(status.equals("1")){
						
						JSONArray arr = mJson.getJSONObject("data").getJSONArray("list");
						
						// With a count of "0", a new empty adapter is installed so earlier results
						// vanish, and the user is asked to try another word.
						if(mJson.getJSONObject("data").getString("count").equals("0")){// list为空
							data = new ArrayList<FindPiazzaEntity>();
							praise = new ArrayList<List<PraiseDataEntity>>();
							adapter = new FindPiazzaListAdapter1(FindSeekActivity.this,data, praise, handler);
							lv_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							Toast.makeText(FindSeekActivity.this, "换个词试试吧", Toast.LENGTH_LONG).show();
						}else{
							
							// New lists are created only when the search button has cleared them;
							// otherwise parsed topics are appended.
							if(data == null){
								data = new ArrayList<FindPiazzaEntity>();
								praise = new ArrayList<List<PraiseDataEntity>>();
							}
							for (int i = 0; i < arr.length(); i++) {
								FindPiazzaEntity fp = gson.fromJson(arr.get(i).toString(), FindPiazzaEntity.class);
								data.add(fp);
							}
							
							// A second pass over the same array keeps praise index j aligned with
							// data index j; a topic without a praise_data object throws a
							// JSONException, which is caught below.
							for (int j = 0; j < arr.length(); j++) { // 解析点赞详细信息
								List<PraiseDataEntity> pd = new ArrayList<PraiseDataEntity>();
								
								JSONObject praise_data = arr.getJSONObject(j).getJSONObject("praise_data");
								String count = praise_data.getString("count");
								JSONArray json = praise_data.getJSONArray("list");
								for (int i = 0; i < json.length(); i++) {
									PraiseDataEntity p = gson.fromJson(json.getJSONObject(i).toString(), PraiseDataEntity.class);
									// The topic-level praise count is copied onto each of its
									// entries.
									p.setCount(count);
									pd.add(p);
								}
								praise.add(pd);
							}
							
							// The adapter is created once and shares the same list objects, so
							// later additions appear after notifyDataSetChanged.
							if(adapter == null){
								adapter = new FindPiazzaListAdapter1(FindSeekActivity.this,data, praise, handler);
								lv_list.setAdapter(adapter);
							}
							
							if(isBounce){
								// With position 5 and 10 items, 6 < 9, so row 6 is selected; with
								// position 8, 9 < 9 fails and row 8 is selected.
								if (position + 1 < data.size() - 1){  //解决刷新ListView后回到顶部问题
									lv_list.setSelection(position + 1);
								}else{
									lv_list.setSelection(position);
								}
								isBounce = false;
							}
						}
						
					}
					
				} catch (JSONException e) {
					WhirlDialog.closeDialog();
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				WhirlDialog.closeDialog();
				Log.d("FindSeek", "msg:" + error.getMessage());
				Toast.makeText(FindSeekActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
			
			});
	}
	
	/**
	 * Posts uid and tid to delPraise when isPraised is true and to addPraise otherwise, then
	 * updates the cached topic and its praise list locally instead of searching again.
	 */
	private void setPraise(final boolean isPraised) {
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("tid", data.get(position).getId());
		
		// The topic and its praise list are captured now, so the callback updates the right row
		// even if position changes before the response arrives.
		final FindPiazzaEntity item = data.get(position);
		final List<PraiseDataEntity> listP = praise.get(position);
		String url = null;
		if(isPraised){
			url = "http://backend.example/api/topic/delPraise";
		}else{
			url = "http://backend.example/api/topic/addPraise";
		}
		
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// 接口返回结果
				String result = StringUtils.resultAes(responseInfo.result.toString() );
				try {
					Log.d("FindSeek", "result" + result);
					JSONObject mJson = new JSONObject(result);
					String status = mJson.getString("status");
					if(status.equals("1")){
						
						int imgNum = 0;
						if(isPraised){//取消赞
							item.setIs_praise("0");
							
							// The praise field must parse as an integer: "7" becomes "6" after
							// removal and "8" after adding.
							imgNum = Integer.valueOf(item.getPraise()) - 1;
							
							 // Entries whose c_uid equals the logged-in user's id are removed from
							 // this topic's praise list.
							 for(int i = 0; i < listP.size(); i++){
								 if(listP.get(i).getC_uid().equals(LoginUtils.getUserId(getApplicationContext()))){
									 listP.remove(i);
								 }
							 }
						}else{	
							item.setIs_praise("1");
							
							imgNum = Integer.valueOf(item.getPraise()) + 1; // 赞数加1
							
							PraiseDataEntity pd = new PraiseDataEntity();
							pd.setC_uid(LoginUtils.getUserId(getApplicationContext()));
							pd.setC_name(LoginUtils.getUserName(getApplicationContext()));
							pd.setC_avatar(LoginUtils.getUserAvatar(getApplicationContext()));
							// The user's own entry goes in at index 0, built from login data, with
							// no count set on it.
							listP.add(0, pd);
						}
						item.setPraise(String.valueOf(imgNum));
						adapter.notifyDataSetChanged();
					}
					// The server's msg is shown for every parsed response, whether or not the
					// status is "1".
					Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("FindSeek", "msg:" + error.getMessage());
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
			
			});
	}
	
	/**
	 * Follows the same request pattern as setPraise, but on success it only flips the topic's
	 * is_collect flag between "0" and "1".
	 */
	private void setCollect(final boolean isCollected) {
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("tid", data.get(position).getId());
		
		final FindPiazzaEntity item = data.get(position);
		String url = null;
		if(isCollected){
			url = "http://backend.example/api/topic/delCollect";
		}else{
			url = "http://backend.example/api/topic/addCollect";
		}
		
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// 接口返回结果
				String result = StringUtils.resultAes(responseInfo.result.toString() );
				try {
					Log.d("FindSeek", "result" + result);
					JSONObject mJson = new JSONObject(result);
					String status = mJson.getString("status");
					if(status.equals("1")){
					
						if (isCollected) {
							item.setIs_collect("0");
						} else {
							item.setIs_collect("1");
						}
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(FindSeekActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("FindSeek", "msg:" + error.getMessage());
				Toast.makeText(FindSeekActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
			});
	}

	/**
	 * 图片详情Dialog
	 */
	@SuppressLint("NewApi")
	private void imgDialog() {
		// Builds a pager of original-size images for the topic at position, opened on image
		// gridId, inside a dialog styled with R.style.Transparent.
		imageUrls = data.get(position).getImgs_data();
		mDlg = new AlertDialog.Builder(this, R.style.Transparent).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);

		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		final TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		// The counter is 1-based: gridId 0 with 3 images shows "1/3".
		tv_text.setText(gridId + 1 + "/" + imageUrls.size());

		BitmapUtils bit = new BitmapUtils(this);
		image = new ImageView[imageUrls.size()];

		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(this);
			// Each imgs_data entry is appended directly to the base path with no separator added.
			String uri = "http://backend.example/uploads/images/topic/img/original"
					+ imageUrls.get(i);
			bit.display(imageView, uri);

			// Tapping any image dismisses the whole dialog.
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
				// Keeps the counter in step with swipes, using the same 1-based form as the
				// initial text.
				tv_text.setText(page + 1 + "/" + imageUrls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}
	
	/**
	 * 
	 * @param flag 微信好友分享：0  微信朋友圈分享：1
	 */
	private void wxShare(final int flag){
		// Uses the small-size URL of the first image, or an empty string when the topic has no
		// images, which skips the download below.
		final String img = data.get(position).getImgs_data().isEmpty() ? "" : "http://backend.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		Log.d("FindSeek", img);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.homepage.example";
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
		msg.description = data.get(position).getContent();

		BitmapUtils bit = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		// A failed load falls through to onLoadCompleted with a null bitmap, so the message is
		// still sent, just without a thumbnail.
		BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				onLoadCompleted(arg0, arg1, null, null, null);
			}

			@Override
			public void onLoadCompleted(View arg0, String arg1,
					Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {

				// The bitmap is cropped and scaled to a 100-pixel square through ImageUtils before
				// being turned into thumbData bytes.
				Bitmap bm = arg2 == null ? null : ImageUtils.centerSquareScaleBitmap(arg2, 100);

				msg.thumbData = bm == null ? null : Util.bmpToByteArray(bm, true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// shareDialog passes 1 from the wxbyq button and 0 from the wx button.
				req.scene = flag; // 微信朋友圈：WXSceneTimeline , 微信好友：WXSceneSession
				api.sendReq(req);
			}
		};
		// With no image, the callback runs at once on this thread and no download starts.
		if (img.equals("")) {//无图直接分享
			callBack.onLoadCompleted(iv, img, null, null, null);
		} else {
			bit.display(iv, img, callBack);
		}
	}
	
	/**
	 * Prefixes the current millisecond clock with type: "webpage" at 12345 ms yields
	 * "webpage12345"; a null type yields only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	private void qqShare(){
		final String img = data.get(position).getImgs_data().isEmpty() ? "" : "http://backend.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		
		// The image URL may be empty; shareToQQ is given a null listener, so the share result is
		// not observed here.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()); 
		final Bundle bun = new Bundle();
		bun.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
		QQShare.SHARE_TO_QQ_TYPE_DEFAULT); // 分享类型：默认图文分享
		bun.putString(QQShare.SHARE_TO_QQ_TITLE, "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！");
		bun.putString(QQShare.SHARE_TO_QQ_SUMMARY,  data.get(position).getContent());
		bun.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img); // 图片地址
		bun.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://www.homepage.example"); // 点击后跳转的地址
		bun.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
		
		Log.e("FindSeek", img);
		mTencent.shareToQQ(this, bun,  null);
	}
	
	private void sinaShare(){
		// The share runs inside the image callback, as in wxShare, so text-only and image posts go
		// out through the same path.
		final String img = data.get(position).getImgs_data().isEmpty() ? "" : "http://backend.example/uploads/images/topic/img/small" + data.get(position).getImgs_data().get(0);
		
		sinaApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
		sinaApi.registerApp();
		
		final ImageObject imageobj = new ImageObject();
		BitmapUtils bit = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				onLoadCompleted(arg0, arg1, null, null, null);
			}

			@Override
			public void onLoadCompleted(View arg0, String arg1,
					Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
			
				if (arg2 != null) {
					imageobj.setImageObject(arg2);
				}
				
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  
				
				TextObject textObject = new TextObject(); 
				String des = data.get(position).getContent();
				String title = "用户" + data.get(position).getUname() + "发布了新贴子,赶快来点赞吧！";
				String mUrl = "http://www.homepage.example";
				// Content under 100 characters is used whole; otherwise its first 100 characters
				// are followed by "...". A 150-character text is cut to 100, and exactly 100
				// characters still gets "..." appended.
				if(des.length() < 100){
					textObject.text = title + "\n" + des + "\n" + mUrl; 
				}else{
					textObject.text = title + "\n" + des.subSequence(0, 100) + "..."+ "\n" + mUrl; 
				}
				textObject.actionUrl = "http://www.homepage.example"; 
				textObject.description = "http://www.homepage.example"; 
				
				weiboMessage.textObject = textObject;
				weiboMessage.imageObject = arg2 == null ? null : imageobj; 
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest(); 
				// The current millisecond clock serves as the request's transaction value.
				request.transaction = String.valueOf(System.currentTimeMillis());  
				request.multiMessage = weiboMessage;
				
				sinaApi.sendRequest(FindSeekActivity.this, request);
			}
		};
		if (img.equals("")) {//无图直接分享
			callBack.onLoadCompleted(iv, img, null, null, null);
		} else {
			bit.display(iv, img, callBack);
		}

		// Clears the BitmapUtils cache entry for this URL after the load has been requested.
		bit.clearCache(img);
	}
	
	/**
	 * Shows a share sheet at the bottom of the screen; each button dismisses it before sharing,
	 * and the share reads data.get(position) at tap time.
	 */
	private void shareDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog);
		
		// 获取当前Activity所在的窗体
		WindowManager m = getWindowManager();
		// 获取屏幕的宽、高
		Display d = m.getDefaultDisplay();
		// 获取对话框的布局
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		// 设置高度为屏幕的0.3
		p.height = (int) (d.getHeight() * 0.3);
		// 设置宽度为屏幕宽度
		p.width = d.getWidth();
		// 设置设置好的属性
		window.setAttributes(p);
		
		ImageView wxbyq = (ImageView) window.findViewById(R.id.btn_share_wxbyq);
		wxbyq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				
				wxShare(1);
			}
		});

		ImageView wx = (ImageView) window.findViewById(R.id.btn_share_wx);
		wx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				
				wxShare(0);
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
		
		
		window.setGravity(Gravity.BOTTOM);
	}
}
