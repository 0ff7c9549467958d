/*
 * Collects the details of a new team through a form, then posts them with the team images as a
 * multipart request. Tapping a field opens a bottom-aligned list or year dialog, or another
 * activity, and the choice is kept in fields: list positions (-1 until chosen), the area id, the
 * home ground id pid, and the cover and badge file paths. onCreate starts the court and area
 * downloads and registers a receiver that sets the home ground. Image picking runs through
 * setImageDialog and onActivityResult, where bgType (10 cover, 20 badge) decides which path and
 * view change. On success the new team opens in TeamDataActivity and this screen finishes.
 */
package com.app.olasports.activity.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.FileUtils;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @fileName TeamCreateActivity .java
 * @function 创建球队
 */
public class TeamCreateActivity extends Activity implements OnClickListener {

    private ImageView iv_return;
    private Button btn_teamcreate_create;
    private ImageView iv_create_teambg;
    private ImageView iv_teamcreate_badae;
    private TextView tv_badae;

    /**
     * Shared by every dialog method, and each call replaces it, so an item listener's
     * dlg.dismiss() closes the dialog most recently created, which is the one on screen.
     */
    private AlertDialog dlg;//选择框对象
    private RelativeLayout rl_create_teambg1;
    private String[] color = {"深蓝", "蓝色", "浅绿", "绿色", "紫色", "梅红",
            "红色", "褐色", "橙色"};
    private EditText et_create_name;
    private TextView tv_create_age;
    private Uri originalUri;
    private EditText et_create_text;
    private ToggleButton mTogBtn1;
    private TextView tv_area;
    private TextView tv_home;
    private TextView tv_age;
    private TextView tv_type;
    private TextView tv_nature;
    private String[] nature = {"同事", "同学", "朋友"};
    private TextView tv_hcolor;
    private TextView tv_gcolor;
    private String[] city = {"上海"};
    /**
     * Area id sent as "area". getArea overwrites this initial value with the first downloaded
     * region, and picking in areaDialog overwrites it again.
     */
    private int area = 2703;
    private String[] home = {"虹口足球场", "卢湾足球场"};
    private String[] type = {"室内", "露天"};
    /**
     * fileName is set in onClick just before setImageDialog ("teambg1.jpg" for the cover,
     * "teambg2.jpg" for the badge) and is reused when the decoded bitmap is saved. filePath1 holds
     * the cover file and filePath2 the badge file that amendPhone uploads as "cover" and "avatar".
     */
    private String fileName, filePath1, filePath2;//保存图片名称

    //球队队徽
    private int[] emblemData = new int[]{R.drawable.tuijianduihui__1,
            R.drawable.tuijianduihui__2, R.drawable.tuijianduihui__3,
            R.drawable.tuijianduihui__4, R.drawable.tuijianduihui__5,
            R.drawable.tuijianduihui__6, R.drawable.tuijianduihui__7,
            R.drawable.tuijianduihui__8, R.drawable.tuijianduihui__9,
            R.drawable.tuijianduihui__10, R.drawable.tuijianduihui__11,
            R.drawable.tuijianduihui__12};

    //球队队服
    private int[] teamClothes = new int[]{R.drawable.team_clothes_01,
            R.drawable.team_clothes_02, R.drawable.team_clothes_03,
            R.drawable.team_clothes_04, R.drawable.team_clothes_05,
            R.drawable.team_clothes_06, R.drawable.team_clothes_07,
            R.drawable.team_clothes_08, R.drawable.team_clothes_09,};

    //下行请求码
    private final int EMBLEM_HCOLOR = 101;// 主场队服颜色
    /**
     * onActivityResult tests the literals 101 and 102 rather than these constants, so the values
     * here and there must stay equal.
     */
    private final int EMBLEM_GCOLOR = 102;// 客场队服颜色

    /**
     * mtype, mnature, hcolor and gcolor are list positions where -1 means nothing picked, and
     * amendPhone sends each as position + 1. bgType starts at 0 and is set to 10 or 20 before any
     * image request, which tells onActivityResult whether the cover or the badge is meant.
     */
    private int mtype = -1, mnature = -1, hcolor = -1, gcolor = -1, bgType = 0;
    private String name, introduction;

    /**
     * Starting year for the year picker. It keeps the last confirmed year, so reopening the dialog
     * starts there, even when that year was rejected as being in the future.
     */
    private int mYear = 1990;
    /**
     * Home ground id sent as "home". It stays "0" until the receiver matches a chosen site by
     * name.
     */
    private String pid = "0";
    /**
     * Id of the created team, read from the add response and passed on to TeamDataActivity.
     */
    private String tid;

    /**
     * Handles only "match_add". It looks up the received site's name in sites and keeps the id of
     * the first entry with that name. If none matches, pid keeps its earlier value but the label
     * still shows the new name.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("match_add")) {
                SiteEntity s = (SiteEntity) intent.getSerializableExtra("site");
                for (int i = 0; i < sites.size(); i++) {
                    if (sites.get(i).getName().equals(s.getName())) {
                        pid = sites.get(i).getId();
                        break;
                    }
                }

                Log.d("teamlog", "pid:" + pid);
                tv_home.setText(s.getName());
            }
        }
    };
    /**
     * Filled by getSite once its request returns. It is passed to CitySeekActivity and searched by
     * the receiver, so before loading finishes neither has any site to work with.
     */
    private List<SiteEntity> sites = new ArrayList<SiteEntity>();
    private Gson gson = new Gson();
    /**
     * Age bracket position, -1 until picked. Unlike the other positions it is sent unshifted, so
     * the first entry goes out as "0".
     */
    private int mage = -1;

    /**
     * Filled by getArea and shown by areaDialog. Until the download returns, the area dialog lists
     * nothing.
     */
    private List<AreaEntity> areas = new ArrayList<AreaEntity>();


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamcreate_activity);
        // Keeps the soft keyboard closed when the screen opens, even though the name field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        iv_teamcreate_badae = (ImageView) findViewById(R.id.iv_teamcreate_badae);
        tv_badae = (TextView) findViewById(R.id.tv_badae);
        iv_create_teambg = (ImageView) findViewById(R.id.iv_create_teambg);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        btn_teamcreate_create = (Button) findViewById(R.id.btn_teamcreate_create);
        iv_return.setOnClickListener(this);
        btn_teamcreate_create.setOnClickListener(this);
        tv_badae.setOnClickListener(this);
        iv_teamcreate_badae.setOnClickListener(this);
        et_create_name = (EditText) findViewById(R.id.et_create_name);
        tv_create_age = (TextView) findViewById(R.id.tv_create_age);
        tv_create_age.setOnClickListener(this);
        et_create_text = (EditText) findViewById(R.id.et_create_text);
        mTogBtn1 = (ToggleButton) findViewById(R.id.mTogBtn1);
        tv_area = (TextView) findViewById(R.id.tv_area);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_hcolor = (TextView) findViewById(R.id.tv_hcolor);
        tv_gcolor = (TextView) findViewById(R.id.tv_gcolor);
        rl_create_teambg1 = (RelativeLayout) findViewById(R.id.rl_create_teambg1);
        rl_create_teambg1.setOnClickListener(this);

        tv_area.setOnClickListener(this);
        tv_home.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_nature.setOnClickListener(this);
        tv_hcolor.setOnClickListener(this);
        tv_gcolor.setOnClickListener(this);


        // Both requests return asynchronously, so the lists they fill may still be empty when the
        // user first taps the area or home field.
        getSite();
        getArea();
        // Paired with unregisterReceiver in onDestroy. Removing either call leaves the
        // registration unbalanced.
        registerBoradcastReceiver();
    }

    /**
     * 选择球员关系Dialog
     */
    private void natureDialog() {
        // The custom layout is set on the window only after show(), once the dialog has built its
        // own content, so the custom layout is what stays visible. The other dialog methods follow
        // the same order.
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.registerdata_location_dialog2);

        ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        tv_text.setText("请选择球员关系");
        RegisterDataListAdapter adapter = new RegisterDataListAdapter(this, UrlUtils.nature);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row. For example, the third row stores 2, shows
                // UrlUtils.nature[2], and amendPhone later sends "3".
                mnature = arg2;
                tv_nature.setText(UrlUtils.nature[mnature]);
                dlg.dismiss();

            }
        });
        // Anchors the dialog to the bottom edge of the screen, like a sheet. The other dialogs do
        // the same.
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 选择球场类型Dialog
     */
    private void typeDialog() {
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.registerdata_location_dialog1);

        ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        tv_text.setText("请选择球场类型");
        RegisterDataListAdapter adapter = new RegisterDataListAdapter(this, UrlUtils.gp);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Same scheme as the nature list: the position indexes UrlUtils.gp for the label,
                // and amendPhone sends it plus one.
                mtype = arg2;
                tv_type.setText(UrlUtils.gp[mtype]);
                dlg.dismiss();

            }
        });
        window.setGravity(Gravity.BOTTOM);
    }


    /**
     * 创建球队
     */
    private void amendPhone() {
        // Reads the form, checks the required values, then sends everything in one multipart POST.
        // The cover is attached only when a cover path exists. The badge file is always attached,
        // because an empty avatar path fails the check.
        name = et_create_name.getText().toString();
        String age = tv_create_age.getText().toString();
        String show_board = "";
        String cover;
        String avatar;
        // The city sent is this fixed string, not the city array field.
        String city = "321";

        // The mapping is inverted: a checked toggle sends "0" and an unchecked one sends "1".
        if (mTogBtn1.isChecked()) {
            show_board = "0";
        } else {
            show_board = "1";
        }
        Log.d("teamlog", show_board);
        cover = filePath1;
        introduction = et_create_text.getText().toString();
        avatar = filePath2;
        // Required values are the name, the year label text, pid, the badge path, the
        // introduction, and the age, nature and type picks. The cover and jersey colours are
        // optional.
        if (StringUtils.isNull(name) || StringUtils.isNull(age)
                || StringUtils.isNull(pid) || StringUtils.isNull(avatar)
                || StringUtils.isNull(introduction) || mage == -1
                || mnature == -1 || mtype == -1) {
            Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_LONG).show();
        } else {
            // The loading dialog opened here is closed in both callbacks.
            WhirlDialog.createLoadingDialog(this);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", LoginUtils.getUserId(this));
            params.addBodyParameter("name", name);
            params.addBodyParameter("age", age);
            params.addBodyParameter("home", pid);
            // Colours go out only when picked, shifted by one. teamClothes position 0 is sent as
            // "1".
            if (hcolor >= 0) {
                params.addBodyParameter("hcolor", (hcolor + 1)+"");
            }
            if (gcolor >= 0) {
                params.addBodyParameter("gcolor", (gcolor + 1)+"");
            }

            params.addBodyParameter("nature", (mnature + 1)+"");
            params.addBodyParameter("show_board", show_board);
            params.addBodyParameter("age_bracket", mage + "");
            params.addBodyParameter("city", city);
            params.addBodyParameter("type", (mtype + 1)+"");
            params.addBodyParameter("area", area + "");
            if (!StringUtils.isNull(cover)) {
                File file1 = new File(cover);
                params.addBodyParameter("cover", file1);
            }
            params.addBodyParameter("introduction", introduction);
            File file = new File(avatar);
            params.addBodyParameter("avatar", file);

            http.send(HttpMethod.POST, "http://team-server.example/api/team/add",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The response body goes through StringUtils.resultAes before JSON
                            // parsing. The loading dialog is closed before parsing, so a parse
                            // error cannot leave it open.
                            String result = StringUtils.resultAes(responseInfo.result.toString());
                            WhirlDialog.closeDialog();
                            try {
                                Log.d("teamlog", "result" + result);
                                JSONObject mJson = new JSONObject(result);
                                // Status "1" means the team was created. Its id is read from data
                                // and opened in TeamDataActivity with type 0, and this activity
                                // finishes.
                                if (mJson.getString("status").equals("1")) {
                                    JSONObject jsonObj = mJson.getJSONObject("data");
                                    Log.d("teamlog", result);
                                    tid = jsonObj.getString("id");
                                    Intent intent = new Intent(TeamCreateActivity.this,
                                            TeamDataActivity.class);
                                    intent.putExtra("id", tid);
                                    intent.putExtra("type", 0);
                                    startActivity(intent);
                                    finish();
                                }

                                // The server's msg is shown for every status, success included.
                                Toast.makeText(getApplicationContext(),
                                        mJson.getString("msg"), Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                WhirlDialog.closeDialog();
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A network failure only closes the loading dialog and logs the
                            // message, so the user sees no error text.
                            WhirlDialog.closeDialog();
                            Log.d("teamlog", "msg:" + msg);

                        }
                    });

        }
    }

    /**
     * 自定dialog
     */
    private void setImageDialog(final String path) {
        // Offers album, camera, recommended emblem or cancel for the image selected by bgType.
        // path is the file name from onClick and is turned into a full path with
        // FileUtils.getFileName.
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.share_dialog3);

        TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
        final TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
        TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
        TextView tv_text4 = (TextView) window.findViewById(R.id.tv_text4);
        tv_text1.setText("相册");
        tv_text2.setText("拍照");
        tv_text3.setText("推荐队徽");
        tv_text4.setText("取消");

        tv_text1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // 实现跳转，从相册选取一张图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The target path is stored before the album opens. For the cover,
                // onActivityResult later replaces it with the path of the saved, downscaled copy.
                if (bgType == 10) {
                    filePath1 = FileUtils.getFileName(path);
                } else {
                    filePath2 = FileUtils.getFileName(path);
                }
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        // EXTRA_OUTPUT tells the camera to write the full photo to the chosen file. That is why
        // the camera branch of onActivityResult reads from filePath1 or filePath2 rather than from
        // returned data.
        tv_text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // 实现跳转用于拍摄一张图片，并自动保存
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 表示目标图片的保存路径
                if (bgType == 10) {
                    filePath1 = FileUtils.getFileName(path);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath1)));
                } else {
                    filePath2 = FileUtils.getFileName(path);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath2)));
                }

                startActivityForResult(intent, 0);
            }
        });

        // Recommended emblems come from TeamEmblemActivity with tag 1 and return under request
        // 1001. Tag 2 is used for the jersey colour pickers.
        tv_text3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = new Intent(TeamCreateActivity.this, TeamEmblemActivity.class);
                intent.putExtra("tag", 1);
                startActivityForResult(intent, 1001);
            }
        });

        tv_text4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 回调函数，图片控件显示 cover:球队封面 avatar :球队头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 camera, 1 album, 3 crop, 1001 recommended emblem, 101 and 102 home and
        // away colours. Every branch except the camera and album branches applies to the badge or
        // jersey fields only. A result other than RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // Camera cover: the photo is already at filePath1, which becomes the uploaded cover.
            // Only the preview is decoded here.
            if (bgType == 10) {
				String filePath = filePath1;

				// The first pass reads only the image bounds without allocating pixels. The second
				// pass decodes with inSampleSize 3, a subsampled image that takes less memory.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);

				opts.inSampleSize = 3;
				opts.inJustDecodeBounds = false;
				try {
					Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);

					// The path is passed along with the bitmap, and the bitmap returned by
					// ImageUtils is what the preview shows.
					bmp = ImageUtils.toRotatingBtimap(filePath, bmp);
					iv_create_teambg.setImageBitmap(bmp);

				} catch (OutOfMemoryError err) {

				}
            } else {
                // 获得图片的uri，指定了保存路径时相机不返回数据
                Uri uri = (data != null && data.getData() != null)
                        ? data.getData() : Uri.fromFile(new File(filePath2));
                cropImage(uri, 500, 500, 3);
            }


        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // 相册返回
            if (bgType == 10) {
				// Album cover: the stream is opened twice because the bounds pass reads it
				// through. The subsampled bitmap is saved as a JPEG named fileName, and the
				// returned path replaces filePath1.
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					InputStream in = getContentResolver().openInputStream(data.getData());
					BitmapFactory.decodeStream(in, null, opts);
					FileUtils.closeStream(in);

					opts.inSampleSize = 3;
					opts.inJustDecodeBounds = false;
					in = getContentResolver().openInputStream(data.getData());
					Bitmap bitmap1 = BitmapFactory.decodeStream(in, null, opts);
					FileUtils.closeStream(in);

					filePath1 = ImageUtils.saveTeamPhotoBitmapJPG(bitmap1, fileName);
					iv_create_teambg.setImageBitmap(bitmap1);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
            } else {
                // 获得图片的uri
                Uri uri = data.getData();
                // Album badge: the picked image goes through the same 500x500 crop as a camera
                // badge.
                cropImage(uri, 500, 500, 3);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The crop result is tried first as a file at the returned uri's path, then as the
            // "data" bitmap extra that return-data asks for.
            Bitmap photo = null;
            Uri photoUri = data.getData();
            if (photoUri != null) {
                photo = BitmapFactory.decodeFile(photoUri.getPath());
            }
            if (photo == null) {
                Bundle extra = data.getExtras();
                if (extra != null && extra.get("data") != null) {
                    photo = (Bitmap) extra.get("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
            }
            // With no bitmap from either source, the badge and its path keep their earlier state.
            if (photo == null) {
                return;
            }

            // Clears the placeholder text, saves the cropped bitmap as a JPEG, and makes that file
            // the avatar.
            tv_badae.setText("");
            filePath2 = ImageUtils.saveTeamPhotoBitmapJPG(photo, fileName);
            iv_teamcreate_badae.setImageBitmap(photo);
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // pos indexes emblemData and defaults to 0. getIVBitmap then saves the displayed
            // emblem to a file, so a recommended emblem is uploaded like a photo.
            tv_badae.setVisibility(View.GONE);
            int em = data.getIntExtra("pos", 0);
            iv_teamcreate_badae.setImageResource(emblemData[em]);
            getIVBitmap();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // A home colour equal to the current away colour is refused and hcolor keeps its
            // value. For example, with gcolor 4, picking 4 only shows the toast. While both are
            // -1, any returned position is accepted.
            int h = data.getIntExtra("pos", 0);
            if (h != gcolor) {
                hcolor = h;
                tv_hcolor.setBackgroundResource(teamClothes[hcolor]);
                tv_hcolor.setText("");
            } else {
                Toast.makeText(this, "主客场队服颜色不能一致！", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Mirror of the home branch: the away colour must differ from hcolor, and the chosen
            // position selects the jersey drawable.
            int g = data.getIntExtra("pos", 0);
            if (g != hcolor) {
                gcolor = g;
                tv_gcolor.setBackgroundResource(teamClothes[gcolor]);
                tv_gcolor.setText("");

            } else {
                Toast.makeText(this, "主客场队服颜色不能一致！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 调用系统的裁减图片功能 uri 图片的地址
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks an app handling this crop action for a 1:1 crop scaled to outputX by outputY. With
        // return-data true, the cropped bitmap can come back in the "data" extra. The result is
        // delivered to onActivityResult under the given requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 指定裁剪图片的路径
        intent.setDataAndType(uri, "image/*");
        // 指定可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        // 是否有脸，这个不能指定
        intent.putExtra("noFaceDetection", true);
        // 当true的时候，所有的图片数据都通过data返回出来。
        intent.putExtra("return-data", true);
        // 调用系统的裁减图片
        startActivityForResult(intent, requestCode);

    }

    private String getFileUrl(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        String imagePath = "";
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column_index);
            }

        }

        return imagePath;

    }

    @Override
    public void onClick(View v) {
        // Every tappable view registered in onCreate is routed here by its id.
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;

            case R.id.tv_type:
                typeDialog();
                break;
            case R.id.tv_create_age:
                dateDialog();
                break;

            // The three badge entries all set bgType 20 and the "teambg2.jpg" file name before the
            // chooser opens, so every badge result lands in filePath2.
            case R.id.rl_create_teambg2:
                // 首先是从拍照中取裁减
                bgType = 20;
                fileName = "teambg2.jpg";
                setImageDialog(fileName);
                break;
            case R.id.iv_teamcreate_badae:
                // 首先是从拍照中取裁减
                bgType = 20;
                fileName = "teambg2.jpg";
                setImageDialog(fileName);
                break;
            case R.id.tv_badae:
                // 首先是从拍照中取裁减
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
                // Not started for a result. tv_home and pid change only when mBroadcastReceiver
                // gets a "match_add" broadcast.
                Intent intent = new Intent(TeamCreateActivity.this, CitySeekActivity.class);
                intent.putExtra("sites", (Serializable) sites);
                startActivity(intent);
                break;

            case R.id.tv_age:
                ageDialog();
                break;
            // Cover entry: bgType 10 and "teambg1.jpg" send later results to filePath1 and
            // iv_create_teambg.
            case R.id.rl_create_teambg1:
                // 球队封面
                bgType = 10;
                fileName = "teambg1.jpg";

                setImageDialog(fileName);
                break;
            // Both colour pickers open the same screen with tag 2. Only the request code, 101 or
            // 102, tells onActivityResult which colour to set.
            case R.id.tv_hcolor:
                Intent intent1 = new Intent(TeamCreateActivity.this, TeamEmblemActivity.class);
                intent1.putExtra("tag", 2);
                startActivityForResult(intent1, EMBLEM_HCOLOR);
                break;
            case R.id.tv_gcolor:
                Intent intent2 = new Intent(TeamCreateActivity.this, TeamEmblemActivity.class);
                intent2.putExtra("tag", 2);
                startActivityForResult(intent2, EMBLEM_GCOLOR);
                break;
            case R.id.btn_teamcreate_create:
                amendPhone();
                break;
            default:

                break;
        }

    }

    @SuppressLint("NewApi")
    private void dateDialog() {
        // date[0] is compared with the picked year as the current year.
        final String[] date = DateUtils.getDate();
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.date_dialog);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        tv_text.setText("请选择球队年份");
        final DatePicker datePicker = (DatePicker) window.findViewById(R.id.date_picker);
        TimePicker time_picker = (TimePicker) window.findViewById(R.id.time_picker);
        time_picker.setVisibility(View.GONE);
        // The calendar view is hidden so only the spinners remain.
        datePicker.setCalendarViewShown(false);
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);

        // 只显示年份，隐藏月和日
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);

        // Opens at mYear. The month and day passed here are not used afterwards.
        datePicker.init(mYear, 1, 1, new OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                // 年份在确认时读取
            }
        });
        // Losing focus records the year, which picks up a value typed straight into the spinner.
        datePicker.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    mYear = datePicker.getYear();
                }
            }
        });
        btn_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing focus first fires the focus listener when the picker held it, so the
                // year is settled before getYear is read.
                datePicker.clearFocus();
                dlg.dismiss();
                mYear = datePicker.getYear();
                // Only years up to date[0] are accepted. If date[0] is Y, choosing Y+1 shows the
                // toast and leaves the label unchanged, though mYear still becomes Y+1.
                if (Integer.valueOf(date[0]) >= datePicker.getYear()) {
                    tv_create_age.setText(datePicker.getYear() + "年");
                } else {
                    Toast.makeText(getApplicationContext(), "球队年份不得晚于今天！", Toast.LENGTH_LONG).show();
                }

            }
        });


        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Listens only for "match_add", the action mBroadcastReceiver handles.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("match_add");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Snapshots what iv_teamcreate_badae currently draws through its drawing cache and saves it as
     * "teambg2.jpg". The returned path becomes filePath2, the uploaded avatar.
     */
    private String getIVBitmap() {
        iv_teamcreate_badae.setDrawingCacheEnabled(true);
        Bitmap obmp = Bitmap.createBitmap(iv_teamcreate_badae.getDrawingCache());
        iv_teamcreate_badae.setDrawingCacheEnabled(false);
        fileName = "teambg2.jpg";
        filePath2 = ImageUtils.saveTeamPhotoBitmap(obmp,
                fileName, 1);
        return filePath2;
    }

    /**
     * Downloads the court list once in onCreate. Each element of data is parsed with Gson and
     * appended to sites. A status other than "1" is ignored, and a network failure shows a toast.
     */
    private void getSite() {
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.GET, "http://team-server.example/api/court/getList", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result.toString());
                try {
                    Log.d("teamlog", "result" + result);
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        JSONArray jsonArr = mJson.getJSONArray("data");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            SiteEntity site = gson.fromJson(jsonArr.get(i)
                                    .toString(), SiteEntity.class);
                            sites.add(site);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("teamlog", "msg:" + msg);
                Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * 选择地区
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
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Shows the region name and stores its region_id, parsed from a string, as the
                // area sent with the team.
                tv_area.setText(areas.get(arg2).getRegion_name());
                area = Integer.valueOf(areas.get(arg2).getRegion_id());
                dlg.dismiss();

            }
        });
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 选择年龄架构
     */
    private void ageDialog() {
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.registerdata_location_dialog1);

        ListView list = (ListView) window.findViewById(R.id.lv_loaction_list);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        tv_text.setText("请选择年龄架构");
        // Rows come from StringUtils.age_data_team1, and the tapped position is kept in mage.
        RegisterDataListAdapter adapter = new RegisterDataListAdapter(this, StringUtils.age_data_team1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {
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


    private void getArea() {
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 makes each request go to the network instead of a cached response.
        http.configCurrentHttpCacheExpiry(0);
        String url = "http://team-server.example/api/region/area/321";
        http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = StringUtils.resultAes(responseInfo.result.toString());
                try {
                    Log.d("teamlog", "result" + result);
                    JSONObject mJson = new JSONObject(result);
                    if (mJson.getString("status").equals("1")) {
                        JSONArray jsonData = mJson.getJSONArray("data");
                        for (int i = 0; i < jsonData.length(); i++) {
                            AreaEntity area = gson.fromJson(jsonData.get(i)
                                    .toString(), AreaEntity.class);
                            areas.add(area);
                        }
                        // Defaults the area to the first region, so a user who never opens the
                        // area dialog still sends a downloaded id.
                        area = Integer.valueOf(areas.get(0).getRegion_id());

                    } else if (mJson.getString("status").equals("0")) {
                        Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("teamlog", "msg:" + msg);
                Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's resume and pause calls are paired per lifecycle to time this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerBoradcastReceiver from onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
