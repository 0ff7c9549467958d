/*
 * Splash screen that decides where the app starts and offers an in-place update. onCreate
 * initialises the third-party SDKs and clears the "outbool" flag. It asks the server for the
 * current version only when the stored date string is absent or differs from the current one, and
 * it runs the zoom animation only in the app's main process. Each onResume posts message 2, which
 * arms a two-second timer that sends message 1 unless an update prompt is pending; message 1 opens
 * HomeActivity or LoginActivity by login state. When the server reports another version, a dialog
 * offers a download that shows progress in a notification, checks the package name and signature,
 * and then opens the system installer.
 */
package com.app.olasports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.utils.AppUtil;
import com.app.olasports.utils.DateUtils;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.easemob.chat.EMChat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener {
	private ImageView iv_img;
	private SharedPreferences sp, outsp;

	/**
	 * Runs on the main thread; the Timer below calls back from its own thread, so it only posts
	 * message 1 instead of navigating itself.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// 判断两秒后是否在更新提示框状态
				Timer timer = new Timer();
				TimerTask tast = new TimerTask() {
					
					@Override
					public void run() {
						if(!isUpdate){
							handler.sendEmptyMessage(1);
						}
					}
				};
				// Each message 2 creates a new Timer, so several may be pending; each one rechecks
				// isUpdate when it fires after 2000 ms.
				timer.schedule(tast, 2000);
				break;
			case 1:
				// 根据登录状态跳转主页或登录页，只跳转一次
				if (isFinishing()) {
					break;
				}
				if (LoginUtils.getLoginType(getApplicationContext())) {
					startActivity(new Intent(getApplicationContext(),
							HomeActivity.class));
					finish();
				} else {

					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
					finish();

				}
				break;
			}
		}

	};

	/**
	 * Installed version name; it stays empty if AppUtil throws, and the request is still sent with
	 * it.
	 */
	private String version = "";
	/**
	 * Download address of the new package, set from the server reply and read by the dialog's
	 * confirm button.
	 */
	private String resource = "";
	/**
	 * True while the update prompt is open; pending timers then skip navigation.
	 */
	private boolean isUpdate = false;
	/**
	 * Last percentage step that produced a progress notification, raised by 5 each time.
	 */
	private int downloadCount = 0;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private PendingIntent updatePendingIntent = null;
	private Intent updateIntent = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		// 友盟api
		MobclickAgent.updateOnlineConfig(this);
		// 极光IM api
		JMessageClient.init(getApplicationContext());
		// 极光推送api
		JPushInterface.setDebugMode(true);

		iv_img = (ImageView) findViewById(R.id.iv_img);
		outsp = getSharedPreferences("out", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = outsp.edit();
		ed.putBoolean("outbool",false);
		ed.commit();
		
		initNotification();
		
		// 每天最多检查一次版本更新
		sp = getSharedPreferences("version", Activity.MODE_PRIVATE);
		String versionTime = sp.getString("versionTime", "");
		String time = DateUtils.getPersentTime();
		// The date string is saved before the request, so a failed or ignored check is not retried
		// until the string changes.
		if(!versionTime.equals("")){
			if(!versionTime.equals(time)){
				//保存时间
				SharedPreferences.Editor e = sp.edit();
				e.putString("versionTime", DateUtils.getPersentTime());
				e.commit();
				getVersion();
			}
		}else{
			//保存时间
			SharedPreferences.Editor e = sp.edit();
			e.putString("versionTime", DateUtils.getPersentTime());
			e.commit();
			getVersion();
		}

		// 初始化环信
		EMChat.getInstance().init(this);
		EMChat.getInstance().setDebugMode(true);
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// getAppName yields null for a process it cannot match, and a secondary process has a
		// different name, so the animation starts only in the process named like the package.
		if (processAppName == null
				|| !processAppName.equalsIgnoreCase("com.app.olasports")) {
			Log.e("jack", "enter the service process!");
		} else {
			setAnimation(iv_img);
		}

	}
	

	/**
	 * 动画使用
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void setAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.amplify);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * Scans running processes for the given pid. getApplicationInfo throws for a process name that
	 * is not an installed package, such as one with a colon suffix. The empty catch then continues
	 * the loop, so such a process returns null rather than its name.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	public void getVersion() {
			
			try {
				version = AppUtil.getVersionName(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.d("jack", "version:" +version);
	
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://app-server.example/api/app/version?version=" + version + "&type=0", new RequestCallBack<String>() {
				
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// The body is passed through StringUtils.resultAes before it is
								// parsed as JSON.
								String result = StringUtils.resultAes(responseInfo.result.toString());
								final JSONObject mJson = new JSONObject(result);
								
								// Only status "1" carries a data object. Other statuses, JSON
								// errors and onFailure all leave isUpdate false, so the timer
								// navigates as usual.
								if(mJson.getString("status").equals("1")){
									
									Log.d("jack","versionData:" + mJson.toString());
								
									final JSONObject data = mJson.getJSONObject("data");
									
				
									resource = data.getString("resource");
									// 版本号
									String ver = data.getString("version");
								
									// Any difference from the installed version name counts as an
									// update, not only a higher one. isUpdate is set before the
									// dialog shows, so a pending timer will not navigate away. A
									// reply after the timer has left the screen shows nothing.
									if(!ver.equals(version) && !isFinishing()){
										isUpdate = true;
										updateAppDialog();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
						}						
					});
	
		}
	

	// 选择对话框
	public void updateAppDialog() {
		// Drops message 2 still queued; timers already scheduled remain but find isUpdate true and
		// do nothing.
		handler.removeMessages(2);
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		
		Window window = dlg.getWindow();
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace content set earlier.
		window.setContentView(R.layout.update_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_update_affirm);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadAPP(resource);
				// An uptime of 0 is already in the past, so message 1 is delivered without delay
				// and navigates once the click handler returns.
				handler.sendEmptyMessageAtTime(1, 0);
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_update_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				handler.sendEmptyMessageAtTime(1, 0);
				isUpdate = false;	
			}
		});
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){
	        @Override  
	        public boolean onKey(DialogInterface dialog, int keyCode,  
	                KeyEvent event) {  
	        	boolean res = false;
	            // 这里是处理Android物理按键  
	            if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH ){  
	            	handler.sendEmptyMessageAtTime(1, 0);
	                res = true;  
	            }
	            return res;
	        }
		};
		dlg.setOnKeyListener(keyListener);
		dlg.setCanceledOnTouchOutside(false);
		// Starts another two-second timer, which sends message 1 only if a button has cleared
		// isUpdate by the time it fires.
		handler.sendEmptyMessageAtTime(2, 0);
	}

	public void downloadAPP(String url) {
		// Cleared first: the prompt is answered, and the confirm button moves on to home or login.
		isUpdate=false;
		HttpUtils httpUtils = new HttpUtils();
		// The same path is rebuilt in onSuccess for the check and the installer; both must stay
		// equal.
		String apkurl = FileUtils.getFilePath() + "OLA.apk";
		httpUtils.download(url,apkurl,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.d("jack", "/"
								+ ((current * 100) / total));
						// 百分比
						if (downloadCount == 0
								|| (((current * 100) / total) - 5) > downloadCount) {
							downloadCount += 5;
							updateNotification = new Notification.Builder(WelcomeActivity.this).setSmallIcon(R.drawable.ic_launcher)
									.setContentTitle("正在更新").setContentText((int) ((current * 100) / total) + "%")
									.setContentIntent(updatePendingIntent).build();
							updateNotificationManager.notify(0,
									updateNotification);

						}
						Log.d("jack", "downloadCount:" + downloadCount);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						updateNotification = new Notification.Builder(WelcomeActivity.this).setSmallIcon(R.drawable.ic_launcher)
								.setContentTitle("正在更新").setContentText("100%").setContentIntent(updatePendingIntent).build();
						updateNotificationManager.notify(0, updateNotification);
						// The 100% notice is posted and removed at once, so no progress notice
						// remains.
						updateNotificationManager.cancel(0);

						String fileName = FileUtils.getFilePath() + "OLA.apk";
						// A package that fails the check is deleted and never passed to the
						// installer.
						if (!isSignedAsThisApp(fileName)) {
							new File(fileName).delete();
							Toast.makeText(getApplicationContext(), "更新包校验失败！", Toast.LENGTH_LONG)
									.show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(new File(fileName)),
								"application/vnd.android.package-archive");
						startActivity(intent);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + msg);
						updateNotificationManager.cancel(0);
						Toast.makeText(getApplicationContext(), "无网络响应！", Toast.LENGTH_LONG)
								.show();
					}
				});
	}
	

	// 安装包须与当前应用包名及签名一致
	private boolean isSignedAsThisApp(String archivePath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
				PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null for a file it cannot parse; an archive with no
		// signatures or with another package name also fails.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so count
			// and order must both match; a single signature equal to the installed one passes.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 创建进度框架通知
	public void initNotification() {

		// Runs in onCreate before getVersion, because the download callbacks use this manager and
		// updatePendingIntent.
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The custom RemoteViews layout holds a progress bar with a maximum of 100. The download
		// callback replaces it with a text notification of the percentage.
		updateNotification = new Notification();
		updateNotification.icon = R.drawable.ic_launcher;
		updateIntent = new Intent(this, WelcomeActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);
		updateNotification.contentView = new RemoteViews(getPackageName(),
				 R.layout.update_progressbar);
		updateNotification.contentView.setProgressBar(R.id.pb_update, 100, 0,
				false);
		updateNotification.contentIntent = updatePendingIntent;
		 
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume posts message 2, so returning to this screen starts another two-second
		// timer.
		handler.sendEmptyMessageAtTime(2, 0);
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
	}
}
