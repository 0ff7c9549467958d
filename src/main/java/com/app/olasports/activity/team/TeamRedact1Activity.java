/*
 * Edits an existing team, passed in as a serialized team entity under "tinfo", and pushes the
 * changes to the team update API. onCreate fills every form field from that entity, then starts
 * two asynchronous fetches (court list and area list) that pre-select the team's saved home court
 * and region when their responses arrive. Pickers and dialogs write into shared index fields
 * (mtype, mnature, mage, hcolor, gcolor, area, pid) and file paths (filePath1 for the cover,
 * filePath2 for the badge). amendPhone reads all of these when the user saves. Image selection is
 * a chain: bgType chooses cover (10) or badge (20), then camera, gallery, crop or emblem results
 * come back through onActivityResult by request code.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.olasports.R;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.RegisterDataListAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.entity.SiteEntity;
import com.app.olasports.entity.TeamInfoEntity;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageIdUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.utils.sortlistview.CitySeekActivity;
import com.app.olasports.view.WhirlDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as a RadioGroup listener, so onClick
 * and onCheckedChanged dispatch on view ids.
 */
public class TeamRedact1Activity extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private ImageView iv_return, iv_create_teambg, iv_hcolor, iv_gcolor;
	private EditText et_create_name, et_create_text;
	private ToggleButton mTogBtn1;
	private Button btn_teamcreate_create, btn_teamcreate_del;
	private TextView tv_text, tv_age, tv_create_age, tv_nature, tv_area,
			tv_badae, tv_home, tv_type, tv_hcolor, tv_gcolor;
	private AlertDialog dlg;
	private String[] color = { "深蓝", "蓝色", "浅绿", "绿色", "紫色", "梅红", "红色",
			"褐色", "橙色" };
	private String[] nature = { "同事", "同学", "朋友" };
	private String[] city = { "上海" };
	private String[] home = { "虹口足球场", "卢湾足球场" };
	private int mYear = 1990;
	private ImageView iv_teamcreate_badae;
	private LinearLayout ll_create_age;
	/**
	 * Preset emblem drawables indexed by the "pos" extra returned for request code 1001; a
	 * position outside 0..11 would overflow this array.
	 */
	private int[] emblemData = new int[] { R.drawable.tuijianduihui__1,
			R.drawable.tuijianduihui__2, R.drawable.tuijianduihui__3,
			R.drawable.tuijianduihui__4, R.drawable.tuijianduihui__5,
			R.drawable.tuijianduihui__6, R.drawable.tuijianduihui__7,
			R.drawable.tuijianduihui__8, R.drawable.tuijianduihui__9,
			R.drawable.tuijianduihui__10, R.drawable.tuijianduihui__11,
			R.drawable.tuijianduihui__12 };
	/**
	 * Jersey drawables indexed by the colour position returned from the colour picker; nine
	 * entries, so valid positions are 0..8.
	 */
	private int[] teamClothes = new int[] { R.drawable.team_clothes_01,
			R.drawable.team_clothes_02, R.drawable.team_clothes_03,
			R.drawable.team_clothes_04, R.drawable.team_clothes_05,
			R.drawable.team_clothes_06, R.drawable.team_clothes_07,
			R.drawable.team_clothes_08, R.drawable.team_clothes_09 };

	/**
	 * Request codes for the home and away jersey pickers, kept apart from 0, 1, 3 and 1001 so
	 * onActivityResult can tell the results apart.
	 */
	private final int EMBLEM_HCOLOR = 101;
	private final int EMBLEM_GCOLOR = 102;
	/**
	 * Loads an image for Html rendering by opening the source string as a URL and reading the
	 * stream on the calling thread; any failure returns null, so the HTML shows no image.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Log.i("RG", "source---?>>>" + source);
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				Log.i("RG", "url---?>>>" + url);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Bounds must be set or the drawable renders at zero size; the intrinsic size keeps
			// the image at its natural pixel dimensions.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			Log.i("RG", "url---?>>>" + url);
			return drawable;
		}
	};

	private TeamInfoEntity tInfo;
	/**
	 * -1 means the user has not picked a jersey in this session; amendPhone then omits
	 * hcolor/gcolor so the server keeps its stored values.
	 */
	private int hcolor = -1;
	private int gcolor = -1;
	/**
	 * Region id sent as "area"; replaced by getArea when the team's saved region appears in the
	 * list, or by a pick in areaDialog.
	 */
	private int area = 2703;
	/**
	 * Stays -1 unless natureDialog sets it, so the nature parameter is only sent after an explicit
	 * choice.
	 */
	private int mnature = -1;
	private int mtype = -1;
	private int mage = -1;
	/**
	 * 10 routes image results to the cover (filePath1, iv_create_teambg); 20, and any other value,
	 * routes them to the badge (filePath2, iv_teamcreate_badae).
	 */
	private int bgType = 0;
	/**
	 * Court id sent as "home"; set by getSite from the team's saved court or by the broadcast
	 * receiver after a new court is chosen.
	 */
	private String pid = "0";
	/**
	 * Local image files to upload: filePath1 as "cover", filePath2 as "avatar"; null or empty
	 * means no new image is sent.
	 */
	private String filePath1, filePath2;
	private String fileName;
	private RelativeLayout rl_create_teambg1, rl_create_teambg2;
	/**
	 * Handles the "match_add" broadcast carrying the chosen court as a serialized SiteEntity under
	 * "site".
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("match_add")) {
				SiteEntity s = (SiteEntity) intent
						.getSerializableExtra("site");
				// Looks up the id by name in the fetched court list; the first name match wins,
				// and if the list is still empty or has no match, pid keeps its previous value.
				for (int i = 0; i < sites.size(); i++) {
					if (sites.get(i).getName().equals(s.getName())) {
						pid = sites.get(i).getId();
						break;
					}
				}
				Log.d("jack", "pid:" + pid);
				// The label changes even when no id was found, so the visible court and the
				// submitted pid can differ.
				tv_home.setText(s.getName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teamcreate_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText("编辑球队");
		// Every following line dereferences tInfo, so this screen needs the "tinfo" extra to be
		// present.
		tInfo = (TeamInfoEntity) getIntent().getSerializableExtra("tinfo");

		iv_teamcreate_badae = (ImageView) findViewById(R.id.iv_teamcreate_badae);
		iv_create_teambg = (ImageView) findViewById(R.id.iv_create_teambg);
		// The stored cover name is appended to the server's medium-size image path; the badge
		// below uses the original-size avatar path.
		String tBg = "http://teamapp.example/uploads/images/team/img/medium" + tInfo.getCover();
		ImageUtils.setImageViewbg(this, iv_create_teambg, tBg);
		String tBadae = "http://teamapp.example/uploads/images/team/avatar/original" + tInfo.getAvatar();
		ImageUtils.setImageViewbg(this, iv_teamcreate_badae, tBadae);
		iv_return = (ImageView) findViewById(R.id.iv_return);

		btn_teamcreate_create = (Button) findViewById(R.id.btn_teamcreate_create);
		btn_teamcreate_create.setText("保存");
		btn_teamcreate_del = (Button) findViewById(R.id.btn_teamcreate_del);
		// Deletion is not offered on this screen; the delete button stays hidden.
		btn_teamcreate_del.setVisibility(View.GONE);

		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_badae = (TextView) findViewById(R.id.tv_badae);
		tv_hcolor = (TextView) findViewById(R.id.tv_hcolor);
		tv_gcolor = (TextView) findViewById(R.id.tv_gcolor);

		iv_hcolor = (ImageView) findViewById(R.id.iv_hcolor);
		iv_gcolor = (ImageView) findViewById(R.id.iv_gcolor);

		iv_return.setOnClickListener(this);
		btn_teamcreate_create.setOnClickListener(this);
		btn_teamcreate_del.setOnClickListener(this);
		tv_age.setOnClickListener(this);
		tv_badae.setOnClickListener(this);
		tv_hcolor.setOnClickListener(this);
		tv_gcolor.setOnClickListener(this);
		iv_hcolor.setOnClickListener(this);
		iv_gcolor.setOnClickListener(this);

		et_create_name = (EditText) findViewById(R.id.et_create_name);
		et_create_name.setText(tInfo.getName());
		tv_create_age = (TextView) findViewById(R.id.tv_create_age);
		ll_create_age = (LinearLayout) findViewById(R.id.ll_create_age);
		ll_create_age.setOnClickListener(this);

		// The age text holds a year followed by "年"; for example "2010年" splits to "2010", which
		// seeds mYear as the date picker's start year.
		String[] textAge = tInfo.getAge().split("年");
		mYear = Integer.valueOf(textAge[0]);
		tv_create_age.setText(tInfo.getAge());

		et_create_text = (EditText) findViewById(R.id.et_create_text);
		et_create_text.setText(tInfo.getIntroduction());
		tv_nature = (TextView) findViewById(R.id.tv_nature);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_type = (TextView) findViewById(R.id.tv_type);
		mTogBtn1 = (ToggleButton) findViewById(R.id.mTogBtn1);
		// The toggle is the inverse of show_board: "1" shows unchecked and any other value shows
		// checked, and amendPhone maps it back the same way.
		if (tInfo.getShow_board().equals("1")) {
			mTogBtn1.setChecked(false);
		} else {
			mTogBtn1.setChecked(true);
		}
		rl_create_teambg1 = (RelativeLayout) findViewById(R.id.rl_create_teambg1);
		rl_create_teambg1.setOnClickListener(this);
		rl_create_teambg2 = (RelativeLayout) findViewById(R.id.rl_create_teambg2);
		rl_create_teambg2.setOnClickListener(this);

		tv_area.setOnClickListener(this);
		tv_home.setOnClickListener(this);
		tv_nature.setOnClickListener(this);
		tv_type.setOnClickListener(this);

		// The server type is 1-based; for example "2" gives mtype 1 and label gp[1], and
		// amendPhone sends mtype + 1, which is "2" again. Out-of-range values only change the
		// label, not mtype.
		mtype = Integer.valueOf(tInfo.getType()) - 1;
		if (mtype >= 0 && mtype <= 3) {
			tv_type.setText(UrlUtils.gp[mtype]);
		} else {
			tv_type.setText(UrlUtils.gp[0]);
		}
		// nature is either a 1-based code or the label text itself
		int nat = 1;
		// For example "3" is used directly as 3, and "朋友" matches nature[2], giving 3; an unknown
		// value keeps the default 1, which shows nature[0].
		if (tInfo.getNature().equals("1") || tInfo.getNature().equals("2")
				|| tInfo.getNature().equals("3")) {
			nat = Integer.valueOf(tInfo.getNature());
		} else {
			for (int i = 0; i < nature.length; i++) {
				if (nature[i].equals(tInfo.getNature())) {
					nat = i + 1;
				}
			}
		}
		if (nat > 0 && nat <= 3) {
			tv_nature.setText(nature[nat - 1]);
		} else {
			tv_nature.setText(nature[0]);
		}
		// age_bracket is used as a 0-based index into the age labels and also satisfies the mage
		// != -1 check in amendPhone.
		mage = Integer.valueOf(tInfo.getAge_bracket());
		tv_age.setText(StringUtils.age_data_team1[mage]);

		// A saved badge already shows in the image, so the placeholder prompt text is cleared.
		if (!StringUtils.isNull(tInfo.getAvatar())) {
			tv_badae.setText("");
		}
		// A saved jersey is shown as a server image in the ImageView. hcolor stays -1, so the
		// colour is not resent unless the user picks a new one.
		if (!StringUtils.isNull(tInfo.getHcolor())) {
			tv_hcolor.setVisibility(View.GONE);
			iv_hcolor.setVisibility(View.VISIBLE);
			ImageUtils.setImageViewbg(this, iv_hcolor,
					"http://teamapp.example/uploads/images/team/color/original"
					+ tInfo.getHcolor());
		}
		if (!StringUtils.isNull(tInfo.getGcolor())) {
			tv_gcolor.setVisibility(View.GONE);
			iv_gcolor.setVisibility(View.VISIBLE);
			ImageUtils.setImageViewbg(this, iv_gcolor,
					"http://teamapp.example/uploads/images/team/color/original"
					+ tInfo.getGcolor());
		}

		// Both requests complete asynchronously; until they do, the court and area labels stay
		// empty and pid and area keep their defaults.
		getSite();
		getArea();

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBoradcastReceiver();
	}

	/**
	 * Bottom sheet listing UrlUtils.nature; the tapped row's 0-based position becomes mnature,
	 * which amendPhone sends as position + 1.
	 */
	private void natureDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog2);
		ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择球员关系");
		RegisterDataListAdapter adapter = new RegisterDataListAdapter(this,
				UrlUtils.nature);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mnature = arg2;
				tv_nature.setText(UrlUtils.nature[mnature]);
				dlg.dismiss();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Bottom sheet listing the age bracket labels; the 0-based row position is stored in mage and
	 * sent as "age_bracket" unchanged.
	 */
	private void ageDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1);
		ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择年龄架构");
		RegisterDataListAdapter adapter = new RegisterDataListAdapter(this,
				StringUtils.age_data_team1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mage = arg2;
				tv_age.setText(StringUtils.age_data_team1[mage]);
				dlg.dismiss();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Bottom sheet listing UrlUtils.gp; the 0-based row becomes mtype, which is submitted as mtype
	 * + 1.
	 */
	private void typeDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1);
		ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择球场类型");
		RegisterDataListAdapter adapter = new RegisterDataListAdapter(this,
				UrlUtils.gp);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mtype = arg2;
				tv_type.setText(UrlUtils.gp[mtype]);
				dlg.dismiss();
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Maps radio buttons rb_1..rb_9 to preset images 0..8 and shows the chosen one in the badge
	 * view.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_1:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[0]);
			break;
		case R.id.rb_2:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[1]);
			break;
		case R.id.rb_3:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[2]);
			break;
		case R.id.rb_4:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[3]);
			break;
		case R.id.rb_5:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[4]);
			break;
		case R.id.rb_6:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[5]);
			break;
		case R.id.rb_7:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[6]);
			break;
		case R.id.rb_8:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[7]);
			break;
		case R.id.rb_9:
			iv_teamcreate_badae.setImageResource(ImageIdUtils.teamImgId[8]);
			break;
		}
		// Runs for every change so filePath2 always points to a file holding the badge currently
		// displayed.
		getIVBitmap();
	}

	/**
	 * Asks for confirmation; only the positive button calls dleTeam.
	 */
	private void delDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("提示");
		builder.setMessage("是否删除此球队?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dleTeam();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Posts the team id and the user id to the dissolution endpoint; the response body is decoded
	 * with StringUtils.resultAes before being parsed as JSON.
	 */
	private void dleTeam() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", tInfo.getId());
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		http.send(HttpRequest.HttpMethod.POST, "http://teamapp.example/api/team/dissolution", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());// aes解码
						WhirlDialog.closeDialog();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								// Broadcasts "teamdel" with bool=true so other screens can react
								// to the deletion before this one finishes.
								Intent mIntent = new Intent("teamdel");
								mIntent.putExtra("bool", true);
								sendBroadcast(mIntent);
								finish();
							}
							// The server message is shown for both success and failure statuses.
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {
							WhirlDialog.closeDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						WhirlDialog.closeDialog();
						Log.d("jack", "msg:" + msg);
					}
				});
	}

	// 修改
	private void amendPhone() {
		// Reads the team name; the age sent below is the label text, for example "2010年", not the
		// bare year.
		String Bage = et_create_name.getText().toString();
		String age = tv_create_age.getText().toString();
		String show_board = "0";
		// Checked means board shown, sent as "0"; unchecked sends "1", matching how onCreate set
		// the toggle.
		if (mTogBtn1.isChecked()) {
			show_board = "0";
		} else {
			show_board = "1";
		}
		String bg1 = filePath1;
		String text = et_create_text.getText().toString();
		String bg2 = filePath2;
		// Name and introduction must be non-empty and an age bracket must exist; otherwise a toast
		// is shown and nothing is sent.
		if (StringUtils.isNull(Bage) || StringUtils.isNull(text)
				|| mage == -1) {
			Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The loading dialog opened here is closed in each callback path.
		WhirlDialog.createLoadingDialog(TeamRedact1Activity.this);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", tInfo.getId());
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("name", Bage);
		params.addBodyParameter("age", age);
		params.addBodyParameter("home", pid);
		// Colour positions are 0-based, so a pick of 0 is sent as "1".
		if (hcolor >= 0) {
			params.addBodyParameter("hcolor", (hcolor + 1) + "");
		}
		if (gcolor >= 0) {
			params.addBodyParameter("gcolor", (gcolor + 1) + "");
		}
		if (mnature >= 0) {
			params.addBodyParameter("nature", (mnature + 1) + "");
		}
		params.addBodyParameter("show_board", show_board);
		params.addBodyParameter("city", "321");
		// Type, area and age_bracket are always sent, either from the initial tInfo values or from
		// later picks.
		params.addBodyParameter("type", (mtype + 1) + "");
		params.addBodyParameter("area", area + "");
		params.addBodyParameter("age_bracket", mage + "");

		// Files are attached only when a new cover or badge was produced this session; otherwise
		// the server keeps its existing images.
		if (!StringUtils.isNull(bg1)) {
			params.addBodyParameter("cover", new File(bg1));
		}

		params.addBodyParameter("introduction", text);

		if (!StringUtils.isNull(bg2)) {
			params.addBodyParameter("avatar", new File(bg2));
		}
		http.send(HttpRequest.HttpMethod.POST, "http://teamapp.example/api/team/update", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());// aes解码
						WhirlDialog.closeDialog();
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// Only status "1" closes the screen; any other status leaves the form
							// open for correction.
							if (mJson.getString("status").equals("1")) {
								JSONObject data = mJson
										.getJSONObject("data");
								Log.d("jack", result);
								finish();
							}
							Toast.makeText(getApplicationContext(),
									mJson.getString("msg"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {
							WhirlDialog.closeDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						WhirlDialog.closeDialog();
						Log.d("jack", "msg:" + msg);
					}
				});
	}

	// 上传头像
	private void uploadingPortrait(final String path) {
		// Two-item chooser: row 0 opens the camera with its output directed at the file from
		// FileUtils.getFileName(path), and row 1 opens the gallery. The target path is recorded
		// for the current bgType either way.
		new AlertDialog.Builder(this)
				.setItems(new String[] { "照相", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									if (bgType == 10) {
										filePath1 = FileUtils.getFileName(path);
									File corpPhotoFile = new File(
											filePath1);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(corpPhotoFile));
									} else {
										filePath2 = FileUtils.getFileName(path);
										File corpPhotoFile = new File(
												filePath2);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(corpPhotoFile));
									}
									startActivityForResult(intent, 0);
								} else {
									Intent intent = new Intent(
											Intent.ACTION_PICK);
									if (bgType == 10) {
										filePath1 = FileUtils.getFileName(path);
									} else {
										filePath2 = FileUtils.getFileName(path);
									}
									intent.setType("image/*");
									startActivityForResult(intent, 1);
								}
							}
						}).setNegativeButton(null, null).show();
	}

	/**
	 * Bottom sheet with album, camera, preset emblem and cancel. Each image option dismisses the
	 * sheet first and then starts the matching activity for result.
	 */
	private void setImageDialog(final String path) {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog3);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
		tv_text1.setText("相册");
		tv_text2.setText("拍照");
		tv_text3.setText("推荐队徽");
		tv_text4.setText("取消");

		// The destination path is set before the gallery opens because onActivityResult reads
		// filePath1 or filePath2 based on bgType.
		tv_text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK);
				if (bgType == 10) {
					filePath1 = FileUtils.getFileName(path);
				} else {
					filePath2 = FileUtils.getFileName(path);
				}
				intent.setType("image/*");
				startActivityForResult(intent, 1);

			}
		});

		// The camera writes its full image to the chosen file (request 0), so the result branch
		// reads that file rather than intent data.
		tv_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				if (bgType == 10) {
					filePath1 = FileUtils.getFileName(path);
				File corpPhotoFile = new File(filePath1);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(corpPhotoFile));
				} else {
					filePath2 = FileUtils.getFileName(path);
					File corpPhotoFile = new File(filePath2);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(corpPhotoFile));
				}
				startActivityForResult(intent, 0);

			}
		});

		// Opens the emblem picker with tag 1; the chosen index comes back under "pos" with request
		// code 1001.
		tv_text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(TeamRedact1Activity.this,
						TeamEmblemActivity.class);
				intent.putExtra("tag", 1);
				startActivityForResult(intent, 1001);
			}
		});

		tv_text4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Dispatches on request code: 0 camera, 1 gallery, 3 crop result, 1001 preset emblem, 101 and
	 * 102 jersey colours. Results that are not RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final int cameraResult = 0;
		final int loadingImage = 1;
		final int takeScreenShot = 3;
		// Cover from camera: the file at filePath1 is decoded downsampled, rotated by
		// ImageUtils.toRotatingBtimap and shown, and filePath1 is left as the upload file.
		if ((requestCode == cameraResult) && (resultCode == Activity.RESULT_OK)) {
			if (bgType == 10) {
				String filePath = filePath1;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				// A sample size above 1 decodes a reduced bitmap to limit memory; an
				// OutOfMemoryError still leaves the preview unchanged.
				opts.inSampleSize = 3;
				opts.inJustDecodeBounds = false;
				try {
					Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
					bmp = ImageUtils.toRotatingBtimap(filePath, bmp);
					iv_create_teambg.setImageBitmap(bmp);
				} catch (OutOfMemoryError error) {
				}
			} else {
				// 指定了保存路径时相机不返回数据
				Uri uri = (data != null && data.getData() != null)
						? data.getData() : Uri.fromFile(new File(filePath2));
				// Badge photos always go through a 500x500 square crop whose result returns with
				// request code 3.
				cropImage(uri, 500, 500, 3);
			}
		} else if ((requestCode == loadingImage)
				&& (resultCode == Activity.RESULT_OK)) {
			// Cover from gallery: the stream is opened twice because the first decode only reads
			// bounds and consumes the stream.
			if (bgType == 10) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					InputStream in = getContentResolver().openInputStream(data.getData());
					Bitmap bit = BitmapFactory.decodeStream(in, null, opts);
					FileUtils.closeStream(in);
					opts.inSampleSize = 3;
					opts.inJustDecodeBounds = false;
					in = getContentResolver().openInputStream(data.getData());
					bit = BitmapFactory.decodeStream(in, null, opts);
					FileUtils.closeStream(in);
					// The downsampled bitmap is saved under fileName, and filePath1 is replaced
					// with the saved file's path so the upload uses that copy.
					filePath1 = ImageUtils.saveTeamPhotoBitmapJPG(bit,
							fileName);
					iv_create_teambg.setImageBitmap(bit);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// Gallery badge images are cropped the same way as camera ones.
				Uri uri = data.getData();
				cropImage(uri, 500, 500, 3);
			}
		} else if ((requestCode == takeScreenShot)
				&& (resultCode == Activity.RESULT_OK)) {
			// The crop result arrives either as a file URI or, because cropImage asks for
			// return-data, as a bitmap in the "data" extra.
			Bitmap photo = null;
			Uri photoUri = data.getData();
			if (photoUri != null)
				photo = BitmapFactory.decodeFile(photoUri.getPath());
			// Falls back to the inline bitmap when no URI was given or the file could not be
			// decoded.
			if (photo == null) {
				Bundle extra = data.getExtras();
				if (extra != null && extra.get("data") != null) {
					photo = (Bitmap) extra.get("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				}
			}
			if (photo == null) {
				return;
			}
			tv_badae.setText("");
			// The cropped badge is saved as a JPEG under fileName and becomes the avatar upload.
			filePath2 = ImageUtils.saveTeamPhotoBitmapJPG(photo,
					fileName);
			iv_teamcreate_badae.setImageBitmap(photo);
		} else if ((requestCode == 1001) && (resultCode == Activity.RESULT_OK)) {
			// Preset emblem chosen: the image is shown, then snapshotted to a file so it can be
			// uploaded like a photo.
			tv_badae.setVisibility(View.GONE);
			int em = data.getIntExtra("pos", 0);
			iv_teamcreate_badae.setImageResource(emblemData[em]);
			getIVBitmap();
		} else if ((requestCode == EMBLEM_HCOLOR)
				&& (resultCode == Activity.RESULT_OK)) {
			// A new home colour is rejected if it equals the current away choice. While gcolor is
			// -1, every position 0..8 passes. The same rule applies the other way below.
			int h = data.getIntExtra("pos", 0);
			if (h != gcolor) {
				iv_hcolor.setVisibility(View.GONE);
				tv_hcolor.setVisibility(View.VISIBLE);
				hcolor = h;
				tv_hcolor.setBackgroundResource(teamClothes[hcolor]);
				tv_hcolor.setText("");
			} else {
				Toast.makeText(TeamRedact1Activity.this, "主客场队服颜色不能一致！",
						Toast.LENGTH_LONG).show();
			}
		} else if ((requestCode == EMBLEM_GCOLOR)
				&& (resultCode == Activity.RESULT_OK)) {
			int g = data.getIntExtra("pos", 0);
			if (g != hcolor) {
				iv_gcolor.setVisibility(View.GONE);
				tv_gcolor.setVisibility(View.VISIBLE);
				gcolor = g;
				tv_gcolor.setBackgroundResource(teamClothes[gcolor]);
				tv_gcolor.setText("");
			} else {
				Toast.makeText(TeamRedact1Activity.this, "主客场队服颜色不能一致！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Starts the system crop action with a fixed 1:1 aspect ratio and the requested output size.
	 * The result is delivered to onActivityResult under the given request code.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data the cropped bitmap comes back inside the result intent, which the
		// request-3 branch reads from the "data" extra.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	// 注册广播接收器
	public void registerBoradcastReceiver() {
		// Listens only for "match_add", the court-selection broadcast handled by
		// mBroadcastReceiver.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("match_add");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 选择相册
	@SuppressWarnings("deprecation")
	private String getFileUrl(Intent data) {
		// Resolves a content URI to a file path by reading the DATA column of the first row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;
	}

	/**
	 * Routes each tap by view id; the cover and badge targets set bgType and fileName first,
	 * because the image result handlers depend on both.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_type:
			typeDialog();
			break;
		case R.id.ll_create_age:
			dateDialog();
			break;

		// All badge targets share bgType 20 and "teambg2.jpg", so they all feed filePath2.
		case R.id.rl_create_teambg2:
			bgType = 20;
			fileName = "teambg2.jpg";
			setImageDialog(fileName);
			break;
		case R.id.iv_teamcreate_badae:
			bgType = 20;
			fileName = "teambg2.jpg";
			setImageDialog(fileName);
			break;
		case R.id.tv_badae:
			bgType = 20;
			fileName = "teambg2.jpg";
			setImageDialog(fileName);
			break;
		case R.id.tv_nature:
			natureDialog();
			break;
		case R.id.tv_area:
			areaDialog();
			break;
		case R.id.tv_home:

			// Passes the court list as fetched so far. The choice returns as a "match_add"
			// broadcast, not an activity result, which is why startActivity is used here.
			Intent intent = new Intent(this, CitySeekActivity.class);
			intent.putExtra("sites", (Serializable) sites);
			startActivity(intent);
			break;
		case R.id.tv_age:
			ageDialog();
			break;
		// Cover target uses bgType 10 and "teambg1.jpg", feeding filePath1.
		case R.id.rl_create_teambg1:
			bgType = 10;
			fileName = "teambg1.jpg";
			setImageDialog(fileName);
			break;
		// Both the jersey label and its image open the same picker (tag 2); only the request code
		// decides whether the result is the home or the away colour.
		case R.id.tv_hcolor:
			Intent intent1 = new Intent(this, TeamEmblemActivity.class);
			intent1.putExtra("tag", 2);
			startActivityForResult(intent1, EMBLEM_HCOLOR);
			break;
		case R.id.iv_hcolor:
			Intent intent2 = new Intent(this, TeamEmblemActivity.class);
			intent2.putExtra("tag", 2);
			startActivityForResult(intent2, EMBLEM_HCOLOR);
			break;
		case R.id.tv_gcolor:
			Intent intent3 = new Intent(this, TeamEmblemActivity.class);
			intent3.putExtra("tag", 2);
			startActivityForResult(intent3, EMBLEM_GCOLOR);
			break;
		case R.id.iv_gcolor:
			Intent intent4 = new Intent(this, TeamEmblemActivity.class);
			intent4.putExtra("tag", 2);
			startActivityForResult(intent4, EMBLEM_GCOLOR);
			break;
		// The save button submits the form through amendPhone.
		case R.id.btn_teamcreate_create:
			amendPhone();
			break;
		case R.id.btn_teamcreate_del:
			delDialog();
			break;
		}
	}

	/**
	 * Year-only picker seeded with mYear. The confirm button writes the year label, rejecting
	 * years after the current one.
	 */
	@SuppressLint("NewApi")
	private void dateDialog() {
		// The first element of DateUtils.getDate() is parsed as a year and used as the upper limit
		// for the team year.
		String[] date = DateUtils.getDate();
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.date_dialog);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择球队年份");
		DatePicker datePicker = (DatePicker) window
				.findViewById(R.id.date_picker);
		TimePicker time_picker = (TimePicker) window
				.findViewById(R.id.time_picker);

		time_picker.setVisibility(View.GONE);
		datePicker.setCalendarViewShown(false);

		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		// hide the month and day spinners, only the year is picked
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))
				.getChildAt(1).setVisibility(View.GONE);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))
				.getChildAt(2).setVisibility(View.GONE);
		// Month and day are fixed placeholders; only the year is ever read back.
		datePicker.init(mYear, 1, 1, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int yr, int month,
					int dayOfMonth) {
			}
		});
		// Losing focus commits a typed year into the picker's value, so the year shown and the
		// year returned agree.
		datePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mYear = datePicker.getYear();
				}
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.clearFocus();
				dlg.dismiss();
				// Clearing focus first commits any typed year. mYear then takes the picked year
				// even when it is rejected below, so the next dialog opens on that year.
				mYear = datePicker.getYear();
				// For example, with a current year of 2024, picking 2024 sets "2024年", while 2025
				// only shows the toast and leaves the label unchanged.
				if (Integer.valueOf(date[0]) >= datePicker.getYear()) {
					tv_create_age
							.setText(datePicker.getYear()
									+ "年");
				} else {
					Toast.makeText(getApplicationContext(), "球队年份不得晚于今天！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Copies the badge view's drawing cache into a new bitmap before caching is turned off. The
	 * copy is saved as "teambg2.jpg", and filePath2 points to it as the avatar upload.
	 */
	private void getIVBitmap() {
		iv_teamcreate_badae.setDrawingCacheEnabled(true);
		Bitmap obmp = Bitmap.createBitmap(iv_teamcreate_badae.getDrawingCache());
		iv_teamcreate_badae.setDrawingCacheEnabled(false);
		fileName = "teambg2.jpg";
		filePath2 = ImageUtils.saveTeamPhotoBitmap(obmp,
				fileName, 1);
	}

	/**
	 * Courts from getSite, appended as they arrive; used for id lookup by name and handed to the
	 * court picker.
	 */
	private List<SiteEntity> sites = new ArrayList<SiteEntity>();
	private Gson gson = new Gson();

	/**
	 * Fetches all courts, then keeps each entry and selects the one whose id equals the team's
	 * saved home, setting pid and the label.
	 */
	private void getSite() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://teamapp.example/api/court/getList",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());// aes解码
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								for (int i = 0; i < jsonArr.length(); i++) {
									SiteEntity site = gson.fromJson(jsonArr
											.get(i).toString(), SiteEntity.class);
									TeamRedact1Activity.this.sites.add(site);
									if (site.getId().equals(tInfo.getHome())) {
										pid = site.getId();
										tv_home.setText(site.getName());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Regions from getArea, shown by areaDialog; the list is empty until the request succeeds.
	 */
	private List<AreaEntity> areas = new ArrayList<AreaEntity>();

	/**
	 * Shows the fetched regions; a tap sets both the visible name and the numeric region id
	 * submitted as "area".
	 */
	private void areaDialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.registerdata_location_dialog1);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		tv_text.setText("请选择区域");
		ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
		AreaListAdapter adapter = new AreaListAdapter(this, areas);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				tv_area.setText(areas.get(arg2).getRegion_name());
				// region_id is parsed as an integer, so a non-numeric id would throw here.
				area = Integer.valueOf(areas.get(arg2).getRegion_id());
				dlg.dismiss();
			}
		});
	}

	/**
	 * Loads the region list for the fixed region path and selects the team's saved region by id.
	 */
	private void getArea() {
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes each call fetch fresh data instead of reusing a cached response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://teamapp.example/api/region/area/321";
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = StringUtils.resultAes(responseInfo.result
								.toString());// aes解码
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonData = mJson
										.getJSONArray("data");
								for (int i = 0; i < jsonData.length(); i++) {
									AreaEntity area = gson.fromJson(jsonData
											.get(i).toString(), AreaEntity.class);
									areas.add(area);
									// Matching compares strings, so the saved area must have
									// exactly the same text as region_id to be pre-selected.
									if (tInfo.getArea().equals(area.getRegion_id())) {
										TeamRedact1Activity.this.area = Integer.valueOf(area.getRegion_id());
										tv_area.setText(area.getRegion_name());
									}
								}
							} else if (mJson.getString("status").equals("0")) {
								// Status "0" shows the server message; other statuses are ignored
								// silently.
								Toast.makeText(getApplicationContext(),
										mJson.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						Toast.makeText(getApplicationContext(), "网络无响应",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Starts the analytics session for this screen; it is paired with the onPause call below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Unregisters the receiver registered in onCreate, so no broadcasts reach a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
