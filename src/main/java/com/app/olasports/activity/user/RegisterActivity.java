/*
 * Drives new-account registration in steps: the user requests an SMS code for a phone number,
 * fills in name and password, and may add a portrait. A 60-second countdown blocks repeated code
 * requests. register() checks the typed code against the one the server returned, then checks the
 * fields for content, a matching password, the phone format and password length. Only then does
 * registerUser post the name and phone to a pre-check endpoint; when that succeeds, the full
 * UserEntity (password and avatar path included) moves on to RegisterDataActivity. The portrait
 * goes camera or gallery → downsampled save → square crop → saved again and shown round, with
 * filePath holding the newest saved image for the avatar.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.entity.UserEntity;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private EditText et_register_name, et_register_phone, et_register_code,
            et_register_pwd, et_register_repwd;
    private Button btn_register_next;
    private TextView tv_register_code;
    private ImageView iv_register_portrait, iv_return;
    /**
     * code holds the verification code from the last successful getCode response; filePath holds
     * the newest portrait file and becomes the avatar, staying null when no photo was taken or
     * picked.
     */
    private String phone, code, filePath;
    private TimeCount timecount;
    /**
     * Whole seconds, not milliseconds; it is the time of the last register() call and throttles
     * repeated error toasts.
     */
    private long time;
    /**
     * Where the crop screen writes its result; read back under request code 2.
     */
    private Uri uritempFile;
    private UserEntity user;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        iv_register_portrait = (ImageView) findViewById(R.id.iv_register_portrait);
        iv_register_portrait.setOnClickListener(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        btn_register_next.setOnClickListener(this);
        et_register_name = (EditText) findViewById(R.id.et_register_name);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        tv_register_code = (TextView) findViewById(R.id.tv_register_code);
        tv_register_code.setOnClickListener(this);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_register_repwd = (EditText) findViewById(R.id.et_register_repwd);
        et_register_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit to the phone field, except one leaving the exact text "phone", empties
                // code, so a code fetched for an earlier number no longer matches in register().
                if (!et_register_phone.getText().toString().equals("phone")) {
                    code = "";

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_register_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Warns each time an edit leaves exactly 16 characters; the watcher does not trim
                // or block text itself.
                if (et_register_pwd.getText().toString().length() == 16) {
                    Toast.makeText(getApplicationContext(), "密码最多十六位！",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_register_repwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (et_register_repwd.getText().toString().length() == 16) {
                    Toast.makeText(getApplicationContext(), "密码最多十六位！",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        user = new UserEntity();
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Starts the toast throttle, so a register tap within about a second of opening shows no
        // error message.
        time = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_register_portrait:
                uploadingPortrait();
                break;
            case R.id.tv_register_code:
                getCode();
                break;
            case R.id.btn_register_next:
                register();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is only for logged-out users; an existing login closes the screen on every
        // resume.
        if (LoginUtils.getLoginType(this)) {
            finish();
        }
        MobclickAgent.onResume(this);
    }

    private void getCode() {

        // Only an empty phone field is rejected here; the phone format is checked later in
        // register().
        if (!StringUtils.isNull(et_register_phone.getText().toString())) {
            String phone = et_register_phone.getText().toString();
            RequestParams params = new RequestParams();
            HttpUtils http = new HttpUtils();
            // 加入信息
            params.addBodyParameter("phone", phone);
            http.send(HttpRequest.HttpMethod.POST, "http://api.sportsclub.example/api/user/getPhoneCode", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.d("jack", "msg:" + error.getMessage());
                            Toast
                                    .makeText(getApplicationContext(), "网络无响应",
                                            Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONObject mJson;
                            String result = StringUtils
                                    .resultAes(responseInfo.result.toString());
                            Log.d("jack", "result" + result);
                            try {
                                mJson = new JSONObject(result);
                                // Status "1" stores the server's code for local comparison and
                                // starts the countdown; any other status sets the retry label and
                                // shows the server's "msg".
                                if (mJson.getString("status").equals("1")) {
                                    mJson = mJson.getJSONObject("data");
                                    code = mJson.getString("code");
                                    // 进入计时状态
                                    timeStart();
                                } else {
                                    tv_register_code.setText("重新获取");
                                    Toast.makeText(getApplicationContext(),
                                            mJson.getString("msg"),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
        }
    }

    private void timeStart() {
        tv_register_code.setClickable(false);
        // 60000 ms in total with a tick every 1000 ms, so the button stays disabled for one
        // minute.
        timecount = new TimeCount(60000, 1000);
        timecount.start();
    }

    /**
     * Each failed check shows one toast, gated by the time since the previous press, and all paths
     * reset time at the end.
     */
    private void register() {
        String name = et_register_name.getText().toString();
        this.phone = et_register_phone.getText().toString();
        String pwd = et_register_pwd.getText().toString();
        String repwd = et_register_repwd.getText().toString();
        String phonecode = et_register_code.getText().toString();
        // Compared first: with no code ever fetched, code is null and equals() is false, so the
        // user sees the wrong-code message before any other check.
        if (phonecode.equals(code)) {
            boolean isPass = !StringUtils.isNull(phonecode);
            // The non-short-circuit & still evaluates every field, and isPass stays true only if
            // all five pass StringUtils.isNull.
            isPass = !StringUtils.isNull(name) & isPass;
            isPass = !StringUtils.isNull(this.phone) & isPass;
            isPass = !StringUtils.isNull(pwd) & isPass;
            isPass = !StringUtils.isNull(repwd) & isPass;
            // 验证密码一致性
            if (isPass) {
                if (pwd.equals(repwd)) {
                    // 手机号验证
                    if (isMobileNum(this.phone)) {
                        // Both lengths are checked, although pwd already equals repwd at this
                        // point.
                        if (pwd.length() >= 6 && repwd.length() >= 6) {
                            // A fresh local UserEntity carries the form data; the user field set
                            // in onCreate is not filled here.
                            UserEntity user = new UserEntity();
                            user.setName(name);
                            user.setPhone(this.phone);
                            user.setPassword(pwd);
                            user.setPassword_confirm(repwd);
                            user.setAvatar(filePath);
                            registerUser(user);
                        } else {
                            // time is in whole seconds, so the long difference must be at least 2
                            // to exceed 1.5; for example, last press at 100 and now 101 gives 1
                            // and no toast, and 102 gives 2 and a toast.
                            if (System.currentTimeMillis() / 1000 - time > 1.5)
                                Toast.makeText(this, "密码长度不得少于六位！",
                                        Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (System.currentTimeMillis() / 1000 - time > 1.5)
                            Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_LONG)
                                    .show();
                    }

                } else {
                    if (System.currentTimeMillis() / 1000 - time > 1.5)
                        Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_LONG).show();
                }
            } else {
                if (System.currentTimeMillis() / 1000 - time > 1.5)
                    Toast.makeText(this, "不能为空！", Toast.LENGTH_LONG).show();
            }
        } else {
            if (System.currentTimeMillis() / 1000 - time > 1.5)
                Toast.makeText(this, "手机验证码不正确！", Toast.LENGTH_LONG).show();
        }
        // Reset on every call, even after success, so quick repeated taps keep hiding the error
        // toasts.
        time = System.currentTimeMillis() / 1000;
    }

    /**
     * 提交注册信息
     */
    private void registerUser(final UserEntity user) {
        // Only name and phone are sent to this check endpoint; the password and avatar are sent on
        // only in the intent to RegisterDataActivity.
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
        // 加入信息
        params.addBodyParameter("name", user.getName());
        params.addBodyParameter("phone", user.getPhone());
        http.send(HttpRequest.HttpMethod.POST, "http://api.sportsclub.example/api/user/regCheck", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        WhirlDialog.closeDialog();
                        String result = StringUtils.resultAes(responseInfo.result
                                .toString());
                        JSONObject mJson;
                        try {
                            Log.d("jack", "result" + result);
                            mJson = new JSONObject(result);
                            // On status "1" the next step opens with the full user object; in
                            // either case the server's "msg" is shown afterwards.
                            if (mJson.getString("status").equals("1")) {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        RegisterDataActivity.class);
                                intent.putExtra("user", user);
                                startActivity(intent);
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
                        Log.d("jack", "msg:" + error.getMessage());
                        Toast.makeText(getApplicationContext(), "网络无响应",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 手机号码验证
     */
    public static boolean isMobileNum(String mobiles) {
        // Needs exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits; matches() tests the whole string, so a leading "+" or country code fails.
        Pattern p = Pattern.compile("[1][34578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Item 0 uses the camera and writes to a fixed file under the app's folder; item 1 picks from
     * the gallery. Both results come back through onActivityResult with request codes 0 and 1.
     */
    private void uploadingPortrait() {
        new AlertDialog.Builder(this).setItems(new String[]{"照相", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                if (which == 0) {
                    intent = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // filePath must point at the camera's output file before the capture starts,
                    // because request 0 decodes from this path.
                    filePath = FileUtils.getFileName("userImage.jpg");
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(filePath)));
                    startActivityForResult(intent, 0);
                } else {
                    intent = new Intent(Intent.ACTION_PICK);
                    filePath = FileUtils.getFileName();
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }
            }
        }).setNegativeButton(null, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: a bounds-only decode comes first, then a decode with inSampleSize 3 keeps
        // the bitmap small; the subsampled image is then passed through ImageUtils, saved and sent
        // to the crop screen.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            opts.inSampleSize = 3;
            opts.inJustDecodeBounds = false;
            try {
                Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
                bmp = ImageUtils.toRotatingBtimap(filePath, bmp);
                filePath = ImageUtils.saveTeamPhotoBitmapJPG(bmp, "userImage.jpg", 50);
                // The crop reads the just-saved "userImage.jpg" from FileUtils.getFilePath(), not
                // the raw camera file; 1000 becomes the crop's output width and height.
                startPhotoZoom(Uri.fromFile(new File(FileUtils.getFilePath(), "userImage.jpg")), 1000);
            } catch (OutOfMemoryError err) {
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // The stream is opened twice because the bounds-only decode consumes the first
                // one, and each stream is closed after its decode.
                InputStream in = getContentResolver().openInputStream(data.getData());
                BitmapFactory.decodeStream(in, null, opts);
                FileUtils.closeStream(in);
                opts.inSampleSize = 3;
                opts.inJustDecodeBounds = false;
                in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
                FileUtils.closeStream(in);
                filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, "userImage.jpg", 50);
                // Unlike the camera path, the crop uses the picked image's URI itself, not the
                // saved copy.
                startPhotoZoom(data.getData(), 1000);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try {
                // Crop result: reads the cropped image from uritempFile, saves it as the new
                // filePath, then shows a round version in the portrait view.
                InputStream in = getContentResolver().openInputStream(uritempFile);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                FileUtils.closeStream(in);

                filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, "userImage.jpg", 100);
                bitmap = ImageUtils.toRoundBitmap(bitmap);
                iv_register_portrait.setImageBitmap(bitmap);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri, int mum) {

        // The crop is fixed at a 1:1 ratio with output width and height both equal to mum, for
        // example 1000×1000 when called with 1000.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", mum);
        intent.putExtra("outputY", mum);

        // 裁剪后的图片存到指定的uri中
        uritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath() + "/"
                + "small.jpg");
        // The result goes to "small.jpg" at the root of external storage, and onActivityResult
        // reads it back from uritempFile under request code 2.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the running countdown so its callbacks do not touch the views after the screen
        // is destroyed.
        if (timecount != null) {
            timecount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down the wait before the code can be requested again; onFinish sets the label to
     * "重新验证" and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_register_code.setText("重新验证");
            tv_register_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_register_code.setClickable(false);
            // Shows whole seconds left, rounded down; for example, 45500 ms remaining reads "45秒".
            tv_register_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
