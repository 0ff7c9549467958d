/*
 * Shows the signed-in user's profile page: it fetches the profile by user id over HTTP, fills in
 * the name, body stats and position text, stores a few fields in the "mymatch" preferences and
 * loads a round avatar. Two tabs swap child fragments in one container through showFragments, and
 * tapping the already active first tab opens a popup list whose choice is broadcast to listeners.
 * The avatar can be replaced by a camera shot or a gallery pick, followed by a square crop and a
 * multipart upload that a Handler message starts. The visible tab is built only once the profile
 * request returns, on success or on failure.
 */
package com.app.olasports.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.user.PersonageInfoActivity;
import com.app.olasports.activity.user.PersonageSetActivity;
import com.app.olasports.adapter.MatchTypeAdapter;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHomeFragment extends Fragment implements View.OnClickListener {

	private View appointView;
	private TextView tv_text1, tv_text2, tv_my_name, tv_my_type;
	private Fragment matchFragment;
	private Fragment findFragment;
	private FragmentManager fm;
	private View wire1, wire2;
	private Button but_my_news;
	/**
	 * Tag of the tab currently shown, either "match" or "find"; it is passed to showFragments and
	 * decides what a tap on the first tab does.
	 */
	private String Type = "match";
	private Intent intent;
	private String uid;
	private ImageView iv_my_set, iv_update, iv_news, v_tag, iv_psersonage_img;
	private LinearLayout ll_team_lin1, ll_team_lin2;
	private Button but_my_height, but_my_kg, but_my_age;
	/**
	 * Stays null until the first successful profile response, so the settings and edit screens
	 * receive a null "user" extra if they are opened before then.
	 */
	private PersonageEntity personage;
	private BitmapUtils bit;
	/**
	 * Skips the reload in the first onResume, because onCreateView has already started a profile
	 * request.
	 */
	private boolean isOne = true;
	private Gson gson = new Gson();
	private SharedPreferences sp;
	private PopupWindow pop;
	private ListView pList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false, because the fragment system adds the
		// returned view to the container itself.
		appointView = inflater.inflate(R.layout.my_home_activity, container,
				false);
		// The child manager is used so that the two tab fragments live inside this fragment rather
		// than in the activity.
		fm = getChildFragmentManager();
		tv_text1 = (TextView) appointView.findViewById(R.id.tv_text1);
		tv_text2 = (TextView) appointView.findViewById(R.id.tv_text2);

		tv_my_name = (TextView) appointView.findViewById(R.id.tv_my_name);
		tv_my_type = (TextView) appointView.findViewById(R.id.tv_my_type);

		wire1 = appointView.findViewById(R.id.wire1);
		wire2 = appointView.findViewById(R.id.wire2);

		v_tag = (ImageView) appointView.findViewById(R.id.v_tag);

		but_my_news = (Button) appointView.findViewById(R.id.but_my_news);

		iv_my_set = (ImageView) appointView.findViewById(R.id.iv_my_set);
		iv_update = (ImageView) appointView.findViewById(R.id.iv_update);
		iv_news = (ImageView) appointView.findViewById(R.id.iv_news);

		ll_team_lin1 = (LinearLayout) appointView
				.findViewById(R.id.ll_team_lin1);
		ll_team_lin2 = (LinearLayout) appointView
				.findViewById(R.id.ll_team_lin2);

		iv_my_set.setOnClickListener(this);
		iv_update.setOnClickListener(this);
		iv_news.setOnClickListener(this);

		iv_psersonage_img = (ImageView) appointView
				.findViewById(R.id.iv_psersonage_img);
		but_my_height = (Button) appointView.findViewById(R.id.but_my_height);
		but_my_kg = (Button) appointView.findViewById(R.id.but_my_kg);
		but_my_age = (Button) appointView.findViewById(R.id.but_my_age);

		iv_psersonage_img.setOnClickListener(this);

		// The user id read here is used in the profile URL, the child fragments' arguments and the
		// avatar upload, so it must be set before any of those run.
		uid = LoginUtils.getUserId(appointView.getContext());
		bit = new BitmapUtils(appointView.getContext());

		ll_team_lin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the active first tab opens the type popup below it instead of reloading
				// the tab, and a tap on the inactive tab switches to it.
				if (!Type.equals("match")) {
					Type = "match";
					showFragments(Type);
				} else {
					openPopuWindow();
					pop.showAsDropDown(v);
				}
			}
		});
		ll_team_lin2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type = "find";
				showFragments(Type);
			}
		});
		// Profile fields and the uploaded avatar path are written to this private preferences
		// file, where other screens can read them.
		sp = appointView.getContext().getSharedPreferences("mymatch", Context.MODE_PRIVATE);
		// The tabs are not shown here; getPersonage shows the current tab when its request
		// completes.
		initTab();
		getPersonage();
		// The popup must exist before the first tab can be tapped a second time, since that tap
		// calls openPopuWindow and uses pop.
		initPopuWindow();
		return appointView;
	}

	/**
	 * 初始化
	 */
	private void initTab() {
		matchFragment = new MyMatchFragment();
		findFragment = new MyFindFragment();
	}

	/**
	 * fragment替换
	 * 
	 * @param tag
	 */
	private void showFragments(String tag) {
		// The fragments are rebuilt if missing, so this method also works if it runs before
		// initTab.
		if (matchFragment == null) {
			matchFragment = new MyMatchFragment();
		}
		if (findFragment == null) {
			findFragment = new MyFindFragment();
		}
		FragmentTransaction trans = fm.beginTransaction();

		// The uid is set as an argument only while the fragment is not added, because arguments
		// can't be changed on a fragment that is already attached.
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);

		if (tag.equals("match") && !matchFragment.isAdded())
			matchFragment.setArguments(bundle);
		if (tag.equals("find") && !findFragment.isAdded())
			findFragment.setArguments(bundle);
		// A replace removes whichever tab fragment is in the container and adds the chosen one
		// under its tag; an unknown tag makes getFragmentByTag return null.
		trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
		// The commit allows state loss because this can run from a network callback after the
		// activity has saved its state.
		trans.commitAllowingStateLoss();

		// The active tab gets blue text and a blue underline, and the other one gray text and a
		// transparent underline.
		if (tag.equals("match")) {
			tv_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources()
					.getColor(R.color.text_blue));
			v_tag.setImageResource(R.drawable.ic_site_img1);

			tv_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
		}
		if (tag.equals("find")) {
			tv_text1.setTextColor(getResources().getColor(R.color.text_gray1));
			wire1.setBackgroundColor(getResources().getColor(R.color.lucency));
			v_tag.setImageResource(R.drawable.ic_site_img1);

			tv_text2.setTextColor(getResources().getColor(R.color.text_blue));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_blue));

		}
	}

	@Override
	public void onClick(View v) {
		// Routes header taps: the settings and edit screens receive the loaded profile as a "user"
		// extra, the news screen gets no extras, and the avatar image opens the photo source
		// chooser.
		switch (v.getId()) {
		case R.id.iv_my_set:
			intent = new Intent(appointView.getContext(),
					PersonageSetActivity.class);
			intent.putExtra("set", true);
			intent.putExtra("user", personage);
			startActivity(intent);
			break;
		case R.id.iv_news:
			intent = new Intent(appointView.getContext(), MyNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_update:
			intent = new Intent(appointView.getContext(),
					PersonageInfoActivity.class);
			intent.putExtra("user", personage);
			startActivity(intent);
			break;
		case R.id.iv_psersonage_img:
			uploadingAvatar();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every later resume, for example after returning from the settings or edit screen,
		// fetches the profile again so the edits show up.
		if (isOne) {
			isOne = false;
		} else {
			getPersonage();
		}
	}

	/**
	 * 获取个人信息
	 */
	private void getPersonage() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes each GET go to the server instead of returning a cached
		// response.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sports-app.example/api/user/data/" + uid,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response body is run through StringUtils.resultAes before it is
						// parsed as JSON.
						String result = StringUtils.resultAes(responseInfo.result
								.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only a status of "1" fills the views; any other status leaves the
							// page as it was and does not build a tab.
							if (mJson.getString("status").equals("1")) {
								personage = gson.fromJson(mJson
										.getString("data"),
										PersonageEntity.class);
								but_my_age.setText(personage.getAge() + "Age");
								but_my_kg.setText(personage.getWeight() + "kg");
								tv_my_name.setText(personage.getName());
								// The server position is 1-based: a position of "3" gives index 2
								// and shows UrlUtils.locations[2], while 0 or a value past the
								// array end shows an empty prefix.
								int position = Integer.valueOf(personage
										.getPosition()) - 1;
								tv_my_type.setText((position >= 0
										&& position < UrlUtils.locations.length ? UrlUtils.locations[position]
										: "")
										+ "，"
										+ personage.getJersey_num()
										+ "号，"
										+ personage.getArea_name());
								but_my_height.setText(personage.getHeight()
										+ "cm");
								// The news badge is hidden when the message count is empty or "0".
								if (StringUtils.isNull(personage.getMsg())
										|| personage.getMsg().equals("0")) {
									but_my_news.setVisibility(View.GONE);
								} else {
									but_my_news.setVisibility(View.VISIBLE);
								}

								SharedPreferences.Editor editor = sp.edit();
								
								editor.putString("appearance",
										personage.getAppearance());
								editor.putString("goal", personage.getGoal());
								editor.putString("best", personage.getBest());
								editor.commit();

								// The avatar URL is built from the avatar path plus "big.png"; on
								// load the bitmap is cut into a circle before it is shown.
								bit.display(
										iv_psersonage_img,
										"http://sports-app.example/"
												+ personage.getAvatar()
												+ "big.png",
										new BitmapLoadCallBack<View>() {

											@Override
											public void onLoadCompleted(
													View container, String uri,
													Bitmap bitmap,
													BitmapDisplayConfig config,
													BitmapLoadFrom from) {
												Bitmap imageBitmap = ImageUtils
														.toRoundBitmap(bitmap);
												iv_psersonage_img
														.setImageBitmap(imageBitmap);
											}

											@Override
											public void onLoadFailed(
													View container, String uri,
													Drawable drawable) {
											}
										});
								// The cached copy for this URL is dropped, so a later refresh
								// loads the image again rather than showing an older avatar.
								bit.clearCache("http://sports-app.example/"
										+ personage.getAvatar() + "big.png");
								// The isAdded check keeps the fragment transaction from running
								// when the response arrives after the fragment has left its
								// activity.
								if (isAdded())
									showFragments(Type);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						// On failure the current tab is still built, so the page shows its lists
						// even without profile data.
						if (isAdded())
							showFragments(Type);
						Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * 根据标识获取fragment
	 * 
	 * @param tag
	 *            传入的标识
	 */
	private Fragment getFragmentByTag(String tag) {
		// Returns the field for a known tag and null for anything else.
		if ("match".equals(tag)) {
			return matchFragment;
		}
		if ("find".equals(tag)) {
			return findFragment;
		}
		return null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// By reflection this sets the support library's private child manager field to null on
			// detach; if that field doesn't exist or can't be written, a RuntimeException is
			// thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	/* 返回结果 */
	private final int PHOTO_RESOULT = 2;
	/* 用来标识请求照相功能的activity */
	private final int CAMERA_WITH_DATA = 0;
	/* 用来标识请求gallery的activity */
	private final int PHOTO_PICKED_WITH_DATA = 1;
	/**
	 * Path of the image file that is being prepared; it is reassigned at each step of the pick,
	 * crop and save flow, and the upload sends the last value.
	 */
	private String filePath;

	/* 裁剪图片的保存位置 */
	private Uri uritempFile;
	/**
	 * Runs on the main thread; message 1 uploads the file at filePath, so filePath must already
	 * point to the saved crop.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 上传头像
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				// The upload is a multipart POST with the user id and the image file as its body
				// parts.
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("avatar", new File(filePath));
				Log.d("jack", uid);
				http.send(HttpRequest.HttpMethod.POST,
						"http://sports-app.example/api/user/avatar", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = StringUtils
										.resultAes(responseInfo.result
												.toString());
								try {
									Log.d("jack", "result" + result);
									JSONObject mJson = new JSONObject(result);
									// On success the server's new avatar path is stored under
									// "avatar"; the server's "msg" text is toasted whether or not
									// the status is "1".
									if (mJson.getString("status").equals("1")) {
										Log.d("jack", result);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("avatar", mJson
												.getJSONObject("data")
												.getString("avatar"));
										editor.commit();
									}
									Toast.makeText(appointView.getContext(),
											mJson.getString("msg"), Toast.LENGTH_LONG).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
							}
						});
				break;
			}
		}
	};

	/**
	 * 修改头像
	 */
	private void uploadingAvatar() {
		new AlertDialog.Builder(appointView.getContext())
				.setItems(
						new String[] { "照相", "相册" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 starts the camera, which writes its picture to a fixed
								// "userImage.jpg" path passed as the output extra; item 1 opens
								// the image picker.
								if (which == 0) {
									// 启动相机获取图片
									Intent intent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									// 拍照保存图片的路径
									filePath = FileUtils
											.getFileName("userImage.jpg");
									// 因为调用相机之后要返回，所以这里要用一个启动方式
									intent.putExtra("output",
											Uri.fromFile(new File(filePath)));
									startActivityForResult(intent,
											CAMERA_WITH_DATA);
								} else {
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									filePath = FileUtils.getFileName();
									intent.setType("image/*");
									startActivityForResult(intent,
											PHOTO_PICKED_WITH_DATA);
								}
							}
						}).setNegativeButton(null, null).show();
	}

	/**
	 * 返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 直接从相机获取
		if (requestCode == CAMERA_WITH_DATA && resultCode == Activity.RESULT_OK) {
			// The first decode fills in only the image bounds, without allocating pixels.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			// A sample size of 3 decodes a reduced bitmap, so a large photo fits in memory.
			opts.inSampleSize = 3;
			opts.inJustDecodeBounds = false;
			try {
				Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
				// The camera bitmap is rotated according to the file and saved at full quality as
				// "userImage.jpg", and that file is then sent to the crop screen.
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(
						ImageUtils.toRotatingBtimap(filePath, bmp),
						"userImage.jpg", 100);
				startPhotoZoom(
						Uri.fromFile(new File(FileUtils.getFilePath(),
								"userImage.jpg")), 1000);
			} catch (OutOfMemoryError e) {
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == Activity.RESULT_OK) {
			// gallery相册获取
			try {
				// The stream is opened twice because the first, bounds-only decode consumes it.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				InputStream in = appointView.getContext()
						.getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);

				opts.inSampleSize = 3;
				opts.inJustDecodeBounds = false;
				in = appointView.getContext().getContentResolver()
						.openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);
				// 以50%的质量保存压缩图片
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap,
						"userImage.jpg", 50);
				startPhotoZoom(data.getData(), 1000);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (requestCode == PHOTO_RESOULT && resultCode == Activity.RESULT_OK) {
			try {
				// The crop screen writes its result to uritempFile, so startPhotoZoom must have
				// set that URI before this result arrives.
				InputStream in = appointView.getContext().getContentResolver()
						.openInputStream(uritempFile);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				FileUtils.closeStream(in);
				// 将图片保存
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap,
						"userImage.jpg", 100);
				// The round version is only for display; the square file on disk is what gets
				// uploaded.
				bitmap = ImageUtils.toRoundBitmap(bitmap);
				iv_psersonage_img.setImageBitmap(bitmap);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessageAtTime(msg, 100);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片截取
	 * 
	 * @param data
	 * @param size
	 */
	private void startPhotoZoom(Uri data, int size) {
		// Asks a crop activity for a square crop of size by size pixels, 1000 by 1000 here,
		// written as a JPEG to a fixed file on external storage.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");

		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * Index of the chosen match type in StringUtils.gtype, starting at the first entry.
	 */
	private int gtype = 0;

	/**
	 * 初始化弹窗
	 */
	private void initPopuWindow() {
		WindowManager wm = getActivity().getWindowManager();
		wm.getDefaultDisplay().getWidth();
		View view = LayoutInflater.from(appointView.getContext()).inflate(
				R.layout.popupwindow1, null);
		// A background drawable together with outside touch lets a tap outside the popup close it,
		// and focusable lets the popup take key events.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pList = (ListView) view.findViewById(R.id.lv_list);
	}

	/**
	 * 打开弹窗
	 */
	private void openPopuWindow() {
		// A new adapter and listener are set each time the popup opens, so the list always shows
		// the current StringUtils.gtype entries.
		MatchTypeAdapter adapter = new MatchTypeAdapter(
				appointView.getContext(), StringUtils.gtype);
		pList.setAdapter(adapter);
		pList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.dismiss();
				// The chosen index relabels the first tab and is sent in a "my_match" broadcast
				// with a "gtype" extra, where receivers can filter their matches.
				gtype = position;
				tv_text1.setText(StringUtils.gtype[gtype]);
				Intent mIntent = new Intent("my_match");
				mIntent.putExtra("gtype", gtype);
				appointView.getContext().sendBroadcast(mIntent);
			}
		});
	}
}
