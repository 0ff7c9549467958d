/*
 * Shows a team's photos in a grid and lets members add, enlarge, delete, or set one as cover. The
 * team id and member rank are read from shared preferences when the view is created. getTeamImgs
 * then loads the list from the server into photos and a new grid adapter. A tap opens a pager over
 * the same list, while a long press or the upload button opens one bottom menu whose actions
 * depend on the type field. Upload picks go to the gallery or camera, return through
 * onActivityResult into filePath, and are posted by addImg; successful adds and deletes reload the
 * list.
 */
package com.app.olasports.fragment.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.adapter.TeamPhotoGridAdapter;
import com.app.olasports.entity.TeamPhotoEntity;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamPhotoFragment extends Fragment implements OnClickListener {
	/**
	 * Made visible only when the server reports a count of zero photos.
	 */
	private TextView tv_teamphoto_null;
	private View appointView;
	private TeamPhotoGridAdapter adapter;
	// 球队照片的数据
	private List<TeamPhotoEntity> photos;
	/**
	 * Parses each element of the server's list array into a TeamPhotoEntity.
	 */
	private Gson gson = new Gson();
	/**
	 * Bottom action menu; every tv_text branch of onClick dismisses it, so those clicks assume
	 * shareDialog ran first.
	 */
	private AlertDialog dlg;
	/**
	 * Photo viewer dialog, closed by tapping any of its images.
	 */
	private AlertDialog mDlg;
	/**
	 * One view per photo, rebuilt each time the viewer opens.
	 */
	private ImageView[] image;
	private Intent intent;
	/**
	 * Set when camera or gallery is chosen, replaced by the saved JPEG path in onActivityResult,
	 * then read by addImg, so these must run in that order.
	 */
	private String filePath;
	
	
	private ViewPager vp_pager;
	// 存储界面控件
	private GridView gv_teamphoto_grid;
	private ImageView iv_teamphoto_photo;
	private SharedPreferences sp;
	private String tid;
	/**
	 * 0 means the upload menu (gallery or camera); any other value means the photo menu (cover or
	 * delete) for the photo at gridI.
	 */
	private int type = 0;
	/**
	 * Position of the long-pressed grid item, used by delImg and setImg as an index into photos.
	 */
	private int gridI = 0;
	/**
	 * 0 blocks both the upload menu and the photo menu with a toast.
	 */
	private int rank = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.team_photo_fragment, container,
				false);
		// Read once per view creation, so a later change to these preferences is seen only when
		// the view is rebuilt.
		sp = appointView.getContext().getSharedPreferences("team_tid", Context.MODE_PRIVATE);
		tid = sp.getString("tid", "");
		rank = sp.getInt("rank", 0);
		// 初始化控件
		gv_teamphoto_grid = (GridView) appointView
				.findViewById(R.id.gv_teamphoto_grid);
		tv_teamphoto_null = (TextView) appointView
				.findViewById(R.id.tv_teamphoto_null);
		iv_teamphoto_photo = (ImageView) appointView
				.findViewById(R.id.iv_teamphoto_photo);
		gv_teamphoto_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imgDialog(position);
			}
		});
		
		gv_teamphoto_grid.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(rank != 0){
				type = 1;
				gridI = position;
				Log.d("jack", "gridI:"+gridI);
				shareDialog();}else{
					Toast.makeText(appointView.getContext(), "您不本队队长或球员，无法执行此操作！", Toast.LENGTH_LONG).show();
				}
				// Returning true consumes the long press so the tap listener does not also open
				// the viewer.
				return true;
			}
		});
		
		
		
		// 给上传按钮加监听
		iv_teamphoto_photo.setOnClickListener(this);
		// 调用方法获取网络数据
		getTeamImgs();
		return appointView;
	}

	/**
	 * 访问网络得到数据 和 传递给适配器的list集合
	 */
	private void getTeamImgs() {
		HttpUtils http = new HttpUtils();
		// Expiry 0 makes each call fetch fresh data instead of reusing a cached GET response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://teamphotos.example/api/team/getImgs?uid=" + LoginUtils.getUserId(appointView.getContext()) + "&tid="+tid;
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body passes through StringUtils.resultAes before JSON parsing; only status
				// "1" changes the grid, and any other status leaves it as it was.
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						JSONObject jsonObj = mJson.getJSONObject("data");
						int num = jsonObj.getInt("count");
						// 判断返回的实体为空不，不为空就享展界面控件
						if (num > 0) {
							tv_teamphoto_null.setVisibility(View.GONE);
							// A new list and adapter replace the old ones on every load, so photos
							// always matches what the grid shows.
							photos = new ArrayList<TeamPhotoEntity>();
							JSONArray jsonArr = jsonObj.getJSONArray("list");
							for (int i = 0; i < jsonArr.length(); i++) {
								TeamPhotoEntity tpe = gson.fromJson(jsonArr.getString(i), TeamPhotoEntity.class);
								photos.add(tpe);
							}
							adapter = new TeamPhotoGridAdapter(
									appointView.getContext(), photos);
							gv_teamphoto_grid.setAdapter(adapter);
							// Message 1 makes the handler call notifyDataSetChanged on the
							// adapter.
							handler.sendEmptyMessageAtTime(1, 1000);
						} else {
							// With a zero count the list is still reset and the adapter removed,
							// so photos from an earlier load disappear from the grid.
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
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}
	
	/**
	 * 刷新照片列表
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 添加照片
	 */
	private void addImg(){
		// The loading dialog stays up until success, failure, or a JSON error closes it.
		WhirlDialog.createLoadingDialogUpdate(appointView.getContext());
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
		params.addBodyParameter("tid", tid);
		// Sends the file at filePath, which onActivityResult has pointed at the compressed copy.
		params.addBodyParameter("img", new File(filePath));
		http.send(HttpMethod.POST,
		           "http://teamphotos.example/api/team/uploadImg",
		           params,
		    new RequestCallBack<String>(){
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	String result = StringUtils.resultAes(responseInfo.result.toString());
		        	WhirlDialog.closeDialog();
		        	try {
		        		Log.d("jack", "result"+result);
						JSONObject mJson = new JSONObject(result);
						if(mJson.getString("status").equals("1")){
							// Reloads the list from the server, then also queues an adapter
							// refresh 500 ms later.
							getTeamImgs();
							handler.sendEmptyMessageDelayed(1, 500);
							Toast.makeText(appointView.getContext(),  mJson.getString("msg"), Toast.LENGTH_LONG).show();
		        		}else if (mJson.getString("status").equals("0")) {
		        			Toast.makeText(appointView.getContext(),  mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						WhirlDialog.closeDialog();
						e.printStackTrace();
					}
		        }
		        @Override
		        public void onFailure(HttpException error, String msg) {
		        	WhirlDialog.closeDialog();
		        	Log.d("jack", "msg:"+msg);
		        	Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
		        }
		});
	}

	@SuppressLint("NewApi") private void imgDialog(int position) {
		mDlg = new AlertDialog.Builder(appointView.getContext(), R.style.Transparent).create();// 弹出dlg框架
		mDlg.show();
		Window window = mDlg.getWindow();
		window.setContentView(R.layout.find_pizaaz_img_dialog);
		vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
		BitmapUtils bit = new BitmapUtils(appointView.getContext());
		// Sized to photos so that a pager index equals the grid position.
		image = new ImageView[photos.size()];
		for (int i = 0; i < image.length; i++) {
			ImageView imageView = new ImageView(appointView.getContext());
			// Builds the full-size image address by appending the entity's img value to the
			// original-image path.
			String uri = "http://teamphotos.example/uploads/images/team/img/original"+photos.get(i).getImg();
			bit.display(imageView, uri);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDlg.dismiss();
				}
			});
			image[i] = imageView;
		}
		vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
		// Opens on the tapped photo rather than the first one.
		vp_pager.setCurrentItem(position);
		window.setGravity(Gravity.CENTER);
	}
	
	private void shareDialog() {
		dlg = new AlertDialog.Builder(appointView.getContext()).create();// 弹出dlg框架
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.share_dialog2);
		TextView tv_text1 = (TextView) window.findViewById(R.id.tv_text1);
		TextView tv_text2 = (TextView) window.findViewById(R.id.tv_text2);
		TextView tv_text3 = (TextView) window.findViewById(R.id.tv_text3);
		// Labels change only for the photo menu; tv_text3 keeps its default text and only
		// dismisses the menu.
		if(type != 0){
			tv_text1.setText(R.string.sharedialog_text7);
			tv_text2.setText(R.string.sharedialog_text8);
		}
		tv_text1.setOnClickListener(this);
		tv_text2.setOnClickListener(this);
		tv_text3.setOnClickListener(this);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the menu's text views and the upload button, dispatched by view
		// id.
		switch(v.getId()){
		case R.id.tv_text1:
			// In the upload menu the first entry opens the gallery with request code 1; in the
			// photo menu it sets the cover.
			if(type == 0){
				intent = new Intent("android.intent.action.PICK");
				// The gallery branch later overwrites this path with the saved copy's path.
				filePath = FileUtils.getFileName();
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}else{
				setImg();
			}
			dlg.dismiss();
			break;
		case R.id.tv_text2:
			if(type == 0){
				// The camera writes its output straight to filePath; request code 0 tells
				// onActivityResult to read that file.
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				filePath = FileUtils.getFileName();
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath)));// 访问照相机，返回照相结果
				startActivityForResult(intent, 0);
			}else{
				delImg();
			}
			dlg.dismiss();
			break;
		case R.id.tv_text3:
			dlg.dismiss();
			break;
		case R.id.iv_teamphoto_photo:
			if (rank!=0) {
			type = 0;
			shareDialog();
			}else {
				Toast.makeText(appointView.getContext(), "您不本队队长或球员，无法执行此操作！", Toast.LENGTH_LONG).show();
			}
			
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 通过requestCode和resultCode参数回调此方法
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only pass is decoded first, then inSampleSize 2 halves each side: a
			// 4000x3000 photo is decoded as 2000x1500, a quarter of the pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			try {
				Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
				// The bitmap is passed through ImageUtils.toRotatingBtimap together with the
				// original path before it is saved.
				bmp = ImageUtils.toRotatingBtimap(filePath, bmp);
				// Keeps the last path segment as the saved name, so ".../a/b.jpg" is saved as
				// "b.jpg" at quality 50.
				String[] imgName = filePath.split("/");
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bmp, imgName[imgName.length-1], 50);
				Toast.makeText(appointView.getContext(), "图片上传中...",
						Toast.LENGTH_LONG).show();
				addImg();
			} catch (OutOfMemoryError e) {
			}

		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				InputStream in = appointView.getContext().getContentResolver().openInputStream(data.getData());
				BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = false;
				in = appointView.getContext().getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				FileUtils.closeStream(in);
				// Gallery picks are always saved under the same fixed name, so each pick
				// overwrites the previous copy.
				filePath = ImageUtils.saveTeamPhotoBitmapJPG(bitmap, "userImage.jpg", 50);
				addImg();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除照片
	 */
	private void delImg() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Uses the long-pressed photo's own id and tid rather than the tid field.
		String url = "http://teamphotos.example/api/team/deleteImg?id="+photos.get(gridI).getId()+"&uid=" + LoginUtils.getUserId(appointView.getContext()) + "&tid="+photos.get(gridI).getTid();
		Log.d("jack", "aaa:"+url);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						// Same reload-and-refresh sequence as a successful upload.
						getTeamImgs();
						handler.sendEmptyMessageDelayed(1, 500);
						Toast.makeText(appointView.getContext(),  mJson.getString("msg"), Toast.LENGTH_LONG).show();
	        		}else if (mJson.getString("status").equals("0")) {
	        			Toast.makeText(appointView.getContext(),  mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * 设为封面
	 */
	private void setImg() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// Unlike delete, a successful cover change does not reload the list, so the grid is left
		// unchanged.
		String url = "http://teamphotos.example/api/team/setCover?id="+photos.get(gridI).getId()+"&uid=" + LoginUtils.getUserId(appointView.getContext()) + "&tid="+photos.get(gridI).getTid();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result
						.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						Toast.makeText(appointView.getContext(),  mJson.getString("msg"), Toast.LENGTH_LONG).show();
	        		}else if (mJson.getString("status").equals("0")) {
	        			Toast.makeText(appointView.getContext(),  mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG)
						.show();
			}
		});
	}
}
