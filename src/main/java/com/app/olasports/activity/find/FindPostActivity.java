/*
 * Lets the user write a post with text and up to four images, then send it to the server. The grid
 * list url starts with one "add" placeholder. A tap on the placeholder arrives from the adapter as
 * handler message 1 and opens a camera-or-gallery choice, then a 6:5 system crop. After the crop,
 * setPostImg uploads the file and imgChanged inserts the returned image id at the tapped slot.
 * filePath is rewritten at each step of that chain and holds the file the next step reads.
 * isUpdate stays true while an upload runs and blocks new picks and posting, and setPost sends the
 * text with the comma-joined image ids.
 */
package com.app.olasports.activity.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.FindPostGridAdapter;
import com.app.olasports.entity.PostImgEntity;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPostActivity extends Activity implements OnClickListener{
	private ImageView iv_return;
	private Button btn_post_yes;
	private EditText et_post_text;
	private GridView gv_post_img;
	private List<PostImgEntity> url;
	/**
	 * Crop output location; startPhotoZoom sets it and the request code 2 result reads it back.
	 */
	private Uri uritempFile;
	private FindPostGridAdapter adapter;
	/**
	 * Path of the image moving through the pick, crop and upload chain; set by the camera intent,
	 * by each save step, and at start by the "filePath" extra.
	 */
	private String filePath;
	/**
	 * True from the start of setPostImg until one of its callbacks runs; while true, grid taps
	 * only show a wait message and the post button does nothing.
	 */
	private boolean isUpdate=false;
	/**
	 * Index of the grid slot last tapped, taken from handler message 1; imgChanged inserts the
	 * uploaded image at this index.
	 */
	private int postion=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_post_activity);
		Log.d("jack", ""+new int[]{1,2,3}.toString());
		iv_return=(ImageView) findViewById(R.id.iv_return);
		btn_post_yes=(Button) findViewById(R.id.btn_post_yes);
        et_post_text=(EditText) findViewById(R.id.et_post_text);
        gv_post_img=(GridView) findViewById(R.id.gv_post_img);
        // The list begins with one entry whose img is "add", the placeholder used to pick a new
        // image; setPost skips it when collecting ids.
        url=new ArrayList<PostImgEntity>();
        PostImgEntity pe=new PostImgEntity();
        pe.setImg("add");
        url.add(pe);
        adapter=new FindPostGridAdapter(this, url,handler);
        gv_post_img.setAdapter(adapter);
		iv_return.setOnClickListener(this);
        btn_post_yes.setOnClickListener(this);
        // A path passed in by the caller is uploaded at once and, with postion still 0, lands in
        // slot 0 ahead of the placeholder.
        filePath=getIntent().getStringExtra("filePath");
		if(!StringUtils.isNull(filePath)){
			setPostImg();
		}
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// msg.obj must be an Integer slot index sent by FindPostGridAdapter.
				postion=(Integer) msg.obj;
				if(!isUpdate){
					isAdd();
					}else{
						Toast.makeText(FindPostActivity.this, "图片上传中，请您耐心等待！", Toast.LENGTH_LONG).show();
					}
				break;
			}
		}};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_post_yes:
			if(!isUpdate){
				setPost();
			}
			break;
		}
	}

	private void uploadingAvatar() {
		// 照相、相册选择的dialog
		new AlertDialog.Builder(this)
				.setItems(new String[] {  "照相","相册" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							// The camera writes the full-size photo to filePath, and request code
							// 0 in onActivityResult reads it from there.
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    				filePath = FileUtils.getFileName("img"+System.currentTimeMillis()+".jpg");
		    				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		    				startActivityForResult(intent, 0);
						}else{
							// The gallery returns a content URI in the result data, which is
							// handled as request code 1.
							Intent intent = new Intent(Intent.ACTION_PICK);
		    				intent.setType("image/*");// 相片类型
		    				startActivityForResult(intent, 1);
						}
					}
				}).setNegativeButton(null, null).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0&&resultCode==RESULT_OK){
			BitmapFactory.Options opts=new BitmapFactory.Options(); 
			opts.inJustDecodeBounds = true; 
			// The bounds pass fills only the size fields. inSampleSize is then fixed at 2, so the
			// decode is half width and half height, e.g. 4000x3000 becomes 2000x1500.
			BitmapFactory.decodeFile(filePath, opts); 
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			String imgName = "img"+ System.currentTimeMillis() + ".jpg";
			// An OutOfMemoryError while decoding is caught with nothing done, so the photo is
			// dropped and no crop starts.
			try {
				Bitmap bmp=BitmapFactory.decodeFile(filePath, opts); 
				// The bitmap is rotated using information from the file, then saved as JPEG at
				// quality 50 under imgName. That saved copy is what gets cropped.
				Bitmap bp=ImageUtils.toRotatingBtimap(filePath, bmp);
				filePath=ImageUtils.saveTeamPhotoBitmapJPG(bp, imgName, 50);
				startPhotoZoom(Uri.fromFile(new File(FileUtils.getFilePath(), imgName)),100);
			} catch (OutOfMemoryError error) {
			}
		}else if(requestCode==1&&resultCode==RESULT_OK){
			try { // 获得图片的宽高 
            	BitmapFactory.Options opts=new BitmapFactory.Options(); 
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
                String imgName = "img"+System.currentTimeMillis() + ".jpg";
                filePath=ImageUtils.saveTeamPhotoBitmapJPG(bitmap,imgName,50);
                // The crop here reads the original gallery URI, not the JPEG just saved; filePath
                // is replaced again once the crop returns.
                startPhotoZoom(data.getData(),100);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try {
                	// uritempFile is the small.png the crop wrote. It is saved again as PNG, and
                	// that new file is the one setPostImg uploads.
                	InputStream in = getContentResolver().openInputStream(uritempFile);
                	Bitmap bitmap = BitmapFactory.decodeStream(in);
                	FileUtils.closeStream(in);
                	filePath = ImageUtils.saveTeamPhotoBitmap(bitmap, "img"+System.currentTimeMillis() + ".png", 1);
    				setPostImg();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
            }
		}
	}
	/**
     * Starts the system crop activity with a 6:5 aspect ratio; the result is written to small.png.
     */
    private void startPhotoZoom(Uri data,int size) {  
        // With size 100 the requested output is 600 by 500 pixels. The result is written to
        // uritempFile instead of being returned in the intent, and comes back as request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(data, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 6);  
        intent.putExtra("aspectY", 5);  
        // outputX,outputY 是剪裁图片的宽和高  
        intent.putExtra("outputX", 6*size);  
        intent.putExtra("outputY", 5*size);         
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.png");
        intent.putExtra("output", uritempFile);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());  
        startActivityForResult(intent, 2);  
    }
    private void isAdd(){
    	// Whatever the list size, only a tap on the "add" placeholder opens the picker; taps on
    	// uploaded images do nothing.
    	if(url.size()<=4){
    		if(url.get(postion).getImg().equals("add")){
    			uploadingAvatar();
    		}
    	}else{
    		if(url.get(postion).getImg().equals("add")){
    			uploadingAvatar();
    		}
    	}
    }
    private void imgChanged(String id){
    	// Filling the fourth slot removes the placeholder, so the grid holds at most four images:
    	// [a, b, c, add] tapped at 3 becomes [a, b, c, d]. Before that, inserting at the
    	// placeholder's index pushes it one place right: [a, add] tapped at 1 becomes [a, b, add].
    	if(postion==3){
    		if(url.get(postion).getImg().equals("add")){
    			url.remove(3);
    		}
    	}
        PostImgEntity pe=new PostImgEntity();
        pe.setId(id);
        pe.setImg(filePath);
	     url.add(postion, pe);
	     adapter.notifyDataSetChanged();
    }
	private void setPostImg(){
		// Both callbacks close this loading dialog.
		WhirlDialog.createLoadingDialogUpdate(FindPostActivity.this);
		Toast.makeText(FindPostActivity.this, "正在上传请稍等", Toast.LENGTH_LONG).show();
		// Set before the request goes out, so the grid and the post button stay locked until a
		// callback clears it.
		isUpdate=true;
		HttpUtils http=new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("img", new File(filePath));
		http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/topic/addImg",params,
			    new RequestCallBack<String>(){
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	// The body goes through StringUtils.resultAes before JSON parsing. A reply
			    	// whose status is not "1" still shows its msg but changes no slot.
			    	String result= StringUtils.resultAes(responseInfo.result.toString());
			    	WhirlDialog.closeDialog();
			    	try {
			    		// Cleared before parsing, so a malformed reply also unlocks the screen.
			    		isUpdate=false;
						Log.d("jack","result"+result);
						JSONObject mJson=new JSONObject(result);
						if(mJson.getString("status").equals("1")){
							JSONObject data=mJson.getJSONObject("data");
							imgChanged(data.getString("id"));
							Log.d("jack", url.toString());
						}
						Toast.makeText(FindPostActivity.this,mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						WhirlDialog.closeDialog();
						e.printStackTrace();
					}
			    }
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	WhirlDialog.closeDialog();
			    	Log.d("jack","msg:"+error.getMessage());
			    	isUpdate=false;
			    	Toast.makeText(FindPostActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			    }
			});
	}
	private void setPost(){
		// With no text and only the placeholder in the list there is nothing to post.
		if(StringUtils.isNull(et_post_text.getText().toString())&&url.size()==1){
			Toast.makeText(FindPostActivity.this, "不能没有文字和图片！", Toast.LENGTH_LONG).show();
		}else{
		HttpUtils http=new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		// For image ids 7 and 9 the loop builds "7,9,", and the substring removes the last comma,
		// giving "7,9".
		if(url.size()!=1){
		String imgs = "";
		for(int i = 0; i < url.size(); i++){
			if(!url.get(i).getImg().equals("add")){
				imgs = imgs + url.get(i).getId() + ",";
			}
		}
		imgs = imgs.substring(0, imgs.length() -1);
		params.addBodyParameter("imgs", imgs);
		}
		// content is sent only when text was typed, so an image-only post leaves it out.
		if(!StringUtils.isNull(et_post_text.getText().toString())){
			params.addBodyParameter("content", et_post_text.getText().toString());
		}
		http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/topic/addTopic",params,
			    new RequestCallBack<String>(){
			    @Override
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result= StringUtils.resultAes(responseInfo.result.toString());
			    	try {
						Log.d("jack","result"+result);
						JSONObject mJson=new JSONObject(result);
						if(mJson.getString("status").equals("1")){
							// Only a status of "1" closes the screen; otherwise the user stays and
							// sees the server msg.
							finish();
						}
						Toast.makeText(FindPostActivity.this,mJson.getString("msg"), Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	Log.d("jack","msg:"+error.getMessage());
			    	Toast.makeText(FindPostActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			    }
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
