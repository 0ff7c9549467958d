/*
 * Shows a team's header and photo grid, and lets a member whose rank is non-zero add a photo,
 * delete one, or make one the cover. init reads the team, its statistics and the rank from the
 * launching intent, fills the header, then calls getTeamImgs to load photos and bind a grid
 * adapter. A tap opens a full-screen pager over photos. A long press, or the add button, sets type
 * and gridI and then opens one action sheet, whose first two entries onClick routes by type.
 * Photos from the camera or gallery come back in onActivityResult, are shrunk and saved as JPEG,
 * and addImg uploads them, after which the list reloads.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.adapter.TeamPhotoGridAdapter;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.entity.TeamPhotoEntity;
import com.app.olasports.entity.TeamStatisticsEntity;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamPhotoActivity extends Activity implements OnClickListener {

	private ImageView iv_return;
	/**
	 * 球队名称
	 */
	private TextView tv_info_title;
	/**
	 * 球队壁纸
	 */
	private ImageView iv_teamphoto_wallpaper;
	/**
	 * 球队头像
	 */
	private ImageView iv_info_img;
	/**
	 * 球队简介
	 */
	private TextView tv_info_introduction;
	/**
	 * 添加球队图片
	 */
	private ImageView iv_teamphoto_add;
	/**
	 * 球队图片
	 */
	private GridView gv_teamphoto_grid;
	/**
	 * 操作弹窗
	 */
	private AlertDialog dlg;
	/**
	 * Full-screen pager dialog from imgDialog; tapping any image in it dismisses it.
	 */
	private AlertDialog mDlg;
	private Intent intent;
	private TeamInfoEntity tInfo;
	private TeamStatisticsEntity tSat;
	private List<TeamPhotoEntity> photos;
	/**
	 * 类型：0 为添加图片，1 为操作选中的图片
	 */
	private int type = 0;
	private TextView tv_teamphoto_null;
	private TeamPhotoGridAdapter adapter;
	/**
	 * 某一张图片
	 */
	private int gridI = 0;
	/**
	 * 是否为队长或球员
	 */
	private int rank = 0;
	/**
	 * 路径
	 */
	private String filePath;
	private ViewPager vp_pager;
	private ImageView[] image;

	// 定義一個解析json的對象
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teamphoto_activity);
		// The camera writes to filePath while this activity may be recreated, so the path is
		// restored here; otherwise onActivityResult would decode a null path.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	private void init() {
		// Both extras are dereferenced straight away to fill the header, so the launcher must
		// supply them.
		tInfo = (TeamInfoEntity) getIntent().getSerializableExtra("tinfo");
		tSat = (TeamStatisticsEntity) getIntent().getSerializableExtra("tsat");
		rank = getIntent().getIntExtra("rank", 0);

		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		iv_teamphoto_wallpaper = (ImageView) findViewById(R.id.iv_teamphoto_wallpaper);
		iv_info_img = (ImageView) findViewById(R.id.iv_info_img);
		tv_info_introduction = (TextView) findViewById(R.id.tv_info_introduction);
		tv_teamphoto_null = (TextView) findViewById(R.id.tv_teamphoto_null);

		// Cover and avatar names are appended to fixed prefixes: the medium size for the wallpaper
		// and the original size for the avatar.
		String tBg = "http://app.example/uploads/images/team/img/medium" + tInfo.getCover();
		ImageUtils.setImageViewbg(this, iv_teamphoto_wallpaper, tBg);
		String tBadae = "http://app.example/uploads/images/team/avatar/original" + tInfo.getAvatar();
		ImageUtils.setImageViewbg(this, iv_info_img, tBadae);
		tv_info_introduction.setText(tInfo.getIntroduction());
		// Name plus member count, e.g. a team "Lions" with 12 users shows "Lions (12)".
		tv_info_title.setText(tInfo.getName() + " (" + tSat.getUsers() + ")");

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		iv_teamphoto_wallpaper = (ImageView) findViewById(R.id.iv_teamphoto_wallpaper);
		iv_teamphoto_add = (ImageView) findViewById(R.id.iv_teamphoto_add);
		iv_teamphoto_add.setOnClickListener(this);

		gv_teamphoto_grid = (GridView) findViewById(R.id.gv_teamphoto_grid);
		gv_teamphoto_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imgDialog(position);
			}
		});
		gv_teamphoto_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (rank != 0) {
					// type 1 switches the action sheet to set-cover and delete for the pressed
					// photo.
					type = 1;
					gridI = position;
					Log.d("TeamPhotoActivity", "gridI:" + gridI);
					shareDialog();
				} else {
					Toast.makeText(getApplicationContext(), "您不本队队长或球员，无法执行此操作！", Toast.LENGTH_LONG).show();
				}
				// Returning true consumes the long press, so the item click that opens the pager
				// does not fire as well.
				return true;
			}
		});
		getTeamImgs();
	}

	/**
	 * 获得球队图片
	 */
	private void getTeamImgs() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of zero makes each call fetch a fresh list, which matters when reloading
		// right after an upload or delete.
		http.configCurrentHttpCacheExpiry(0L);
		String url = "http://app.example/api/team/getImgs?uid=" + LoginUtils.getUserId(this) + "&tid=" + tInfo.getId();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is passed through StringUtils.resultAes before JSON parsing. Any status
				// other than "1" leaves the grid and photos untouched.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("TeamPhotoActivity", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						int num = jsonObj.getInt("count");
						// With count 3 and a three-entry list, photos gets three entities and the
						// grid three cells. With count 0, photos becomes an empty list, the
						// adapter is cleared and the empty-state text shows.
						if (num > 0) {
							tv_teamphoto_null.setVisibility(View.GONE);
							photos = new ArrayList<TeamPhotoEntity>();
							JSONArray jsonArr = jsonObj.getJSONArray("list");
							for (int i = 0; i < jsonArr.length(); i++) {
								TeamPhotoEntity tpe = gson.fromJson(jsonArr.getString(i), TeamPhotoEntity.class);
								photos.add(tpe);
							}
							adapter = new TeamPhotoGridAdapter(TeamPhotoActivity.this, photos);
							gv_teamphoto_grid.setAdapter(adapter);
							// sendEmptyMessageAtTime takes an uptime; 1000 ms after boot has
							// already passed, so the message is handled at once and notifies the
							// new adapter.
							handler.sendEmptyMessageAtTime(1, 1000);
						}else{
							photos = new ArrayList<TeamPhotoEntity>();
							gv_teamphoto_grid.setAdapter(null);
							tv_teamphoto_null.setVisibility(View.VISIBLE);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TeamPhotoActivity", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Handles only what == 1 and refreshes the grid from the current adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Log.e("TeamPhotoActivity", "sdfsdfsdf");
					// 球队原先没有图片时适配器尚未创建
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			// tv_text1 to tv_text3 live in the action sheet's layout and reach this method because
			// shareDialog registers this as their listener.
			case R.id.tv_text1:
				if (type == 0) {
					intent = new Intent(Intent.ACTION_PICK);
					// For a gallery pick this path is not read; onActivityResult replaces it with
					// the saved copy named "userImage.jpg".
					filePath = FileUtils.getFileName();
					intent.setType("image/*");
					startActivityForResult(intent, 1);
				} else {
					setImg();
				}
				dlg.dismiss();
				break;
			case R.id.tv_text2:
				if (type == 0) {
					// EXTRA_OUTPUT makes the camera write the full image to filePath, so
					// requestCode 0 reads the file rather than the returned intent.
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动camera意图
					filePath = FileUtils.getFileName();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					startActivityForResult(intent, 0);
				} else {
					// 删除图片
					delImg();
				}
				dlg.dismiss();
				break;
			case R.id.tv_text3:
				dlg.dismiss();

				break;
			case R.id.iv_teamphoto_add:
				if (rank != 0) {
					type = 0;
					shareDialog();
				} else {
					Toast.makeText(getApplicationContext(), "您不本队队长或球员，无法执行此操作！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	/**
	 * 删除图片
	 */
	private void delImg() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		// Uses the id and tid of photos[gridI], so gridI must come from a long press on the list
		// currently held.
		String url = "http://app.example/api/team/deleteImg?id=" + photos.get(gridI).getId() + "&uid="
				+ LoginUtils.getUserId(this) + "&tid=" + photos.get(gridI).getTid();
		Log.d("TeamPhotoActivity", "aaa:" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("TeamPhotoActivity", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// The reload is asynchronous; the 500 ms delayed message then notifies
						// whichever adapter is attached by then.
						getTeamImgs();
						handler.sendEmptyMessageDelayed(1, 500);
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TeamPhotoActivity", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 设置封面
	 */
	private void setImg() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		String url = "http://app.example/api/team/setCover?id=" + photos.get(gridI).getId() + "&uid="
				+ LoginUtils.getUserId(this) + "&tid=" + photos.get(gridI).getTid();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("TeamPhotoActivity", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// On success the wallpaper switches to the chosen photo's medium image
						// without reloading the team.
						String tBg = "http://app.example/uploads/images/team/img/medium" + photos.get(gridI).getImg();
						ImageUtils.setImageViewbg(TeamPhotoActivity.this, iv_teamphoto_wallpaper, tBg);
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TeamPhotoActivity", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void shareDialog() {
		// A new sheet is built on each call. Its content view is set after show() so that the
		// dialog's own layout, installed when it is first shown, does not replace it. Labels keep
		// their add-photo defaults when type is 0.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog2);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		if (type != 0) {
			tv_text1.setText(R.string.sharedialog_text7);
			tv_text2.setText(R.string.sharedialog_text8);
		}
		tv_text1.setOnClickListener(this);
		tv_text2.setOnClickListener(this);
		tv_text3.setOnClickListener(this);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == RESULT_OK) {
			// 对图片进行压缩
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the dimensions, with no pixels. inSampleSize 2 then
			// halves width and height, e.g. 4000x3000 decodes as 2000x1500, a quarter of the
			// pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			try {
				Bitmap one = BitmapFactory.decodeFile(filePath, opts);
				// 按拍摄方向旋转图片
				one = ImageUtils.toRotatingBtimap(filePath, one);
				// Keeps the last path segment as the file name, e.g. ".../IMG_1.jpg" gives
				// "IMG_1.jpg". The image is saved at quality 50, and filePath then points to that
				// saved copy.
				String[] imgName = filePath.split("/");
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(one, imgName[imgName.length - 1], 50);
				Toast.makeText(this, "图片上传中...", Toast.LENGTH_LONG).show();
				addImg();
			} catch (OutOfMemoryError err) {
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				// 对图片进行压缩
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// The stream is opened twice because the bounds-only decode consumes the first
				// one.
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, "userImage.jpg", 50);
				addImg();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加图片
	 */
	private void addImg() {
		// The loading dialog is closed on every callback path below.
		WhirlDialog.createLoadingDialogUpdate(this);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("tid", tInfo.getId());
		// Sent as a multipart POST carrying the file together with the user and team ids.
		params.addBodyParameter("img", new File(filePath));
		String url = "http://app.example/api/team/uploadImg";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				WhirlDialog.closeDialog();
				try {
					Log.d("TeamPhotoActivity", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						getTeamImgs();
						handler.sendEmptyMessageDelayed(1, 500);
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} else if (mJson.getString("status").equals("0")) {
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					WhirlDialog.closeDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				WhirlDialog.closeDialog();
				Log.d("TeamPhotoActivity", "msg:" + msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	@SuppressLint("NewApi")
	private void imgDialog(int position) {
		// The Transparent style lets the pager fill the window over a see-through background.
		mDlg = new AlertDialog.Builder(this, R.style.Transparent).create();
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);
		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		// 创建BitmapUtils对象
		BitmapUtils bit = new BitmapUtils(this);
		// One ImageView per loaded photo, rebuilt on each call, so photos must already hold the
		// list.
		image = new ImageView[photos.size()];

		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(this);
			// 加载地址
			String uri = "http://app.example/uploads/images/team/img/original" + photos.get(i).getImg();
			bit.display(imageView, uri);
			// 设置点击事件
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDlg.dismiss();
				}
			});
			image[i] = imageView;
		}
		vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
		// Opens the pager at the tapped cell, so position n shows photos[n] first.
		vp_pager.setCurrentItem(position);
		window.setGravity(Gravity.CENTER);
	}

	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent records this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
