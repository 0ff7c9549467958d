/*
 * An activity that shows a user's profile for the uid in its intent: age, weight, height, a
 * rounded avatar, and below them MyMatchFragment under the tag "match". After the profile loads,
 * the match counts are committed to the "mymatch" preferences before the fragment is shown, so the
 * fragment reads fresh values. Changing the avatar takes several steps linked by request codes:
 * camera (0) or gallery (1), then crop (2), then message 1 to the handler, which uploads the file.
 * The field filePath carries the working image path from one step to the next, and uritempFile
 * carries the crop output.
 */
package com.app.olasports.fragment.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.user.PersonageSetActivity;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.StringUtils;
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

public class PersonageHomeFragment extends FragmentActivity implements View.OnClickListener {
	private Intent intent;
	private TextView tv_text1,tv_text2;
	private View wire1,wire2;
	private ImageView v_tag,iv_my_set,iv_update,iv_news,iv_psersonage_img;
	private Button but_my_news,but_my_height,but_my_kg,but_my_age;
	private FragmentManager fm;
	private BitmapUtils bit;
	private Fragment matchFragment;
	/**
	 * The only tag getFragmentByTag resolves; any other tag returns null.
	 */
	private String Type = "match";
	private String uid;
	private PersonageEntity personage;
	private Gson gson = new Gson();
	private String filePath;
	private SharedPreferences sp;
	private Uri uritempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home_activity);
		fm = getSupportFragmentManager();
		
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		wire1 = findViewById(R.id.wire1);
		wire2 = findViewById(R.id.wire2);
		v_tag = (ImageView) findViewById(R.id.v_tag);
		but_my_news = (Button) findViewById(R.id.but_my_news);
		
		iv_my_set = (ImageView) findViewById(R.id.iv_my_set);
		iv_update = (ImageView) findViewById(R.id.iv_update);
		iv_news = (ImageView) findViewById(R.id.iv_news);
		iv_my_set.setOnClickListener(this);
		iv_update.setOnClickListener(this);
		iv_news.setOnClickListener(this);
		iv_my_set.setVisibility(View.GONE);
		iv_update.setImageResource(R.drawable.ic_personage_add);
		iv_news.setImageResource(R.drawable.ic_personage_news2);
		but_my_news.setVisibility(View.GONE);
		
		iv_psersonage_img = (ImageView) findViewById(R.id.iv_psersonage_img);
		but_my_height = (Button) findViewById(R.id.but_my_height);
		but_my_kg = (Button) findViewById(R.id.but_my_kg);
		but_my_age = (Button) findViewById(R.id.but_my_age);
		iv_psersonage_img.setOnClickListener(this);
		uid = getIntent().getStringExtra("uid");
		bit = new BitmapUtils(getApplicationContext());
		// This is the preferences file that MyMatchFragment reads for its counts, and the upload
		// also stores the new avatar path here.
		sp = getApplicationContext().getSharedPreferences("mymatch", Context.MODE_PRIVATE);
		// Must run before getPersonage, because each of its callbacks calls showFragments, which
		// needs matchFragment.
		initTab();
		getPersonage();
	}

	/**
	 * 初始化
	 */
	private void initTab() {
		matchFragment = new MyMatchFragment();
	}

	/**
	 * 模块切换，切换子Fragment
	 * @param tag
	 */
	private void showFragments(String tag) {
		FragmentTransaction trans = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		// Arguments are set only while the fragment is not added, because the support library
		// throws IllegalStateException when setArguments is called on an active fragment.
		if (!matchFragment.isAdded()) {
			matchFragment.setArguments(bundle);
		}
		// The tag given here is the one MyMatchFragment looks up to read its uid.
		trans.replace(R.id.fl_find_layout, getFragmentByTag(tag), tag);
		trans.commit();
		
		/**
		 * 顶部标签切换设置
		 */
		if (tag.equals("match")) {
			tv_text1.setTextColor(getResources().getColor(R.color.text_blue));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_blue));
			v_tag.setImageResource(R.drawable.ic_site_img1);
			tv_text2.setTextColor(getResources().getColor(R.color.text_gray1));
			wire2.setBackgroundColor(getResources().getColor(R.color.lucency));
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_set://设置
			intent = new Intent(getApplicationContext(), PersonageSetActivity.class);
			intent.putExtra("set", true);
			intent.putExtra("user", personage);
			startActivity(intent);
			break;
		case R.id.iv_psersonage_img:
			uploadingAvatar();
			break;
		default:
			break;
		}
	}

    private void getPersonage(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sportsapp.example/api/user/data/"+uid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				org.json.JSONObject mJson;
				try {
					Log.d("applog", "result"+result);
					mJson = new org.json.JSONObject(result);
					// The fragment is shown on success, on a JSON error and on network failure,
					// but not when status is other than "1".
					if (mJson.getString("status").equals("1")) {
						personage = gson.fromJson(mJson.getString("data"),PersonageEntity.class);
						but_my_age.setText(personage.getAge()+"Age");
						but_my_kg.setText(personage.getWeight()+"kg");
						but_my_height.setText(personage.getHeight()+"cm");
						but_my_news.setText(personage.getMsg());
						
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("appearance", personage.getAppearance());
						editor.putString("goal", personage.getGoal());
						editor.putString("best", personage.getBest());
						// commit writes synchronously, so the counts are stored before
						// showFragments creates the fragment's view.
						editor.commit();
						
						// The avatar URL is the server's avatar path followed by "big.png". The
						// loaded bitmap is rounded before display, and on a failed load the view
						// keeps its current image.
						bit.display(iv_psersonage_img, "http://sportsapp.example/"+personage.getAvatar()+"big.png", new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadFailed(View container,String uri, Drawable drawable) {

							}

							@Override
							public void onLoadCompleted(View container,String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
								Bitmap imageBitmap = ImageUtils.toRoundBitmap(bitmap);
								iv_psersonage_img.setImageBitmap(imageBitmap);
							}
						});
						showFragments(Type);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showFragments(Type);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("applog", "msg:" + error.getMessage());
				showFragments(Type);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
    
    
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Sends a multipart POST with uid and the file at filePath, which the crop step
				// set last.
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", uid);
				params.addBodyParameter("avatar", new File(filePath));
				Log.d("applog", uid);
				http.send(HttpRequest.HttpMethod.POST, "http://sportsapp.example/api/user/avatar", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = StringUtils.resultAes(responseInfo.result.toString());
								org.json.JSONObject mJson;
								try {
									Log.d("applog", "result"+result);
									mJson = new org.json.JSONObject(result);
									if(mJson.getString("status").equals("1") ){
										Log.d("applog", result);
										SharedPreferences.Editor editor = sp.edit();
										// Stores the avatar path that the server returns in the
										// "mymatch" preferences.
										editor.putString("avatar", mJson.getJSONObject("data").getString("avatar"));
										editor.commit();
									}
									// The server's msg is shown whether or not status is "1".
									Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void onFailure(HttpException error,String msg) {
								Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
								
							}
						});
				break;
			default:
				break;
			}
		}
	};
	
	private Fragment getFragmentByTag(String tag) {
		if ("match".equals(tag)) {
			return matchFragment;
		} else {
			return null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Sets the fragment's mChildFragmentManager field to null through reflection. If the
			// support library has no field by that name, destroying the activity throws
			// RuntimeException.
			Field childFragmentManager =Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(matchFragment, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}	

	/**
	 * 用户头像设置功能部分
	 * 
	 */
	private void uploadingAvatar() {
		 // Item 0 opens the camera and item 1 the gallery; the negative button has no label and no
		 // listener.
		 new AlertDialog.Builder(this)
	        .setItems(new String[]{"照相", "相册"}, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which) 
	          {
	                if(which == 0){
	                	Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
						// The camera writes the full-size photo straight to filePath, which
						// request 0 then reads back.
						filePath = FileUtils.getFileName("userImage.jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath)));
						startActivityForResult(intent, 0);
	                }else{
	                	Intent intent = new Intent(Intent.ACTION_PICK);//"android.intent.action.PICK"
	                	// This path is replaced by the saved JPEG once the pick returns in request
	                	// 1.
	                	filePath = FileUtils.getFileName();
	                	intent.setType("image/*");
						startActivityForResult(intent, 1);
	                }
	            }
	        })
			.setNegativeButton(null, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 0 && resultCode == RESULT_OK) {
			BitmapFactory.Options opts=new BitmapFactory.Options();//获取缩略图显示到屏幕上
            // The first decode reads only the dimensions and returns null. The second decodes with
            // inSampleSize 3, which the decoder rounds down to 2, so a 3000x4000 photo decodes at
            // 1500x2000.
            opts.inJustDecodeBounds=true;
			Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
			opts.inSampleSize=3;
            opts.inJustDecodeBounds=false;
            
            try {
            	bmp= BitmapFactory.decodeFile(filePath, opts);
				// The photo is rotated, saved at quality 100 as userImage.jpg, and that file in
				// FileUtils.getFilePath() is the crop input.
				Bitmap newBitmap = ImageUtils.toRotatingBtimap(filePath,bmp);//旋转图片
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(newBitmap, "userImage.jpg", 100);
				startPhotoZoom(Uri.fromFile(new File(FileUtils.getFilePath(),"userImage.jpg")),1000);
			} catch (OutOfMemoryError e) {}
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			
			try {
				BitmapFactory.Options opts=new BitmapFactory.Options();//获取缩略图显示到屏幕上
	            opts.inJustDecodeBounds=true;
				// The stream is opened twice because the bounds-only decode consumes the first
				// stream.
				InputStream in = getContentResolver().openInputStream(Uri.parse(data.getData().toString()));
				BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);
	            opts.inSampleSize=3;
	            opts.inJustDecodeBounds=false;
	            in = getContentResolver().openInputStream(Uri.parse(data.getData().toString()));
	            Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
	            FileUtils.closeStream(in);
	            // The copy is saved at quality 50, but the crop is given the original gallery URI.
	            filePath = ImageUtils.saveTeamPhotoBitmapJPG(bmp, "userImage.jpg", 50);
				startPhotoZoom(data.getData(),1000);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			try {
				// Reads the crop output from the URI that startPhotoZoom stored in uritempFile.
				InputStream in = getContentResolver().openInputStream(Uri.parse(uritempFile.toString()));
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				FileUtils.closeStream(in);
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, "userImage.jpg", 100);
				// The square crop is saved unrounded to filePath for upload; only the displayed
				// copy is rounded.
				bitmap = ImageUtils.toRoundBitmap(bitmap);
				iv_psersonage_img.setImageBitmap(bitmap);
				Message msg = new Message();
				msg.what = 1;
				// The time argument is an absolute uptimeMillis value that has already passed, so
				// message 1 runs as soon as the queue reaches it and starts the upload.
				handler.sendMessageAtTime(msg, 100);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param data
	 * @param size
	 */

	private void startPhotoZoom(Uri data,int size) {

		// Asks a crop activity for a 1:1 region scaled to size by size, written as JPEG to
		// small.jpg in external storage; the result returns under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// Kept in a field because onActivityResult reads the crop output from it.
		uritempFile = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uritempFile);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 2);
	}
}
