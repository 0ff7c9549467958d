/*
 * Shows the app's "about" screen with the installed version name, then asks an update server
 * whether a different version exists and, if the user agrees, downloads the package and hands it
 * to the system installer. Control runs from onCreate through initNotification, which prepares the
 * notification manager and pending intent, to getVersion, whose network callback opens
 * updateAppDialog. The confirm button there calls downloadAPP, whose callbacks post progress
 * notifications and, when the download ends, check the file with matchesInstalledPackage before
 * starting the install. The fields resource and downloadCount carry the download link and progress
 * state between these callbacks.
 */
package com.app.olasports.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.WelcomeActivity;
import com.app.olasports.utils.AppUtil;
import com.app.olasports.utils.FileUtils;
import com.app.olasports.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心关于我们
 */
public class PersonageAboutActivity extends Activity implements
		OnClickListener {

	private ImageView iv_return;
	private TextView tv_about_v;
	private String version;
	/**
	 * Download link taken from the server reply; it stays empty until a reply with status "1"
	 * arrives, and the dialog that uses it opens only after that assignment.
	 */
	private String resource = "";
	/**
	 * Percentage threshold for progress notifications; it grows by 5 with each notification
	 * posted.
	 */
	private int downloadCount = 0;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private PendingIntent updatePendingIntent = null;
	private Intent updateIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personage_about_activity);
		
		
		 // The name read here is shown at once; getVersion reads it again through AppUtil before
		 // building the query.
		 try {
	            // ---get the package info---
	            PackageManager pm = getPackageManager();
	            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
	            version = pi.versionName;
	        } catch (NameNotFoundException e) {
	            e.printStackTrace();
	        }
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_about_v = (TextView) findViewById(R.id.tv_about_v);
		tv_about_v.setText("V" + version);
		// initNotification must run before getVersion, since the download callbacks started from
		// the dialog use the notification manager and pending intent it sets.
		initNotification();
		getVersion();
	}

	public void getVersion() {
		try {
			version = AppUtil.getVersionName(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.d("jack", "version:" + version);
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET,
							"http://update-server.example/api/app/version?version=" + version
							+ "&type=0", new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// The reply body goes through StringUtils.resultAes before being
								// parsed as JSON; a reply whose status is anything but "1" is
								// ignored without a message.
								String result = StringUtils.resultAes(responseInfo.result.toString());
								JSONObject mJson = new JSONObject(result);
								String status = mJson.getString("status");
								if (status.equals("1")) {
									Log.d("jack", "versionData:"
											+ mJson.toString());

									JSONObject data = mJson
											.getJSONObject("data");
									resource = data.getString("resource");
									final String ver = data
											.getString("version");
									// Any difference from the installed version string, not only a
									// newer one, brings up the dialog, unless the screen has closed.
									if (!ver.equals(version) && !isFinishing()) {
										updateAppDialog();
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(),
									"无网络响应！", Toast.LENGTH_LONG).show();
						}
					});

	}

	/**
	 * 获取新版本，版本更新对话框
	 */
	public void updateAppDialog() {
		// show() runs before the window's content is replaced, because an AlertDialog installs its
		// own layout when first shown and would otherwise overwrite update_dialog.
		final AlertDialog dlg = new AlertDialog.Builder(
				PersonageAboutActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_dialog);
		Button btn_update_affirm = (Button) window
				.findViewById(R.id.btn_update_affirm);
		btn_update_affirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the resource field as set by the latest successful version reply.
				downloadAPP(resource);
				dlg.dismiss();
			}
		});
		Button btn_update_cancel = (Button) window
				.findViewById(R.id.btn_update_cancel);
		btn_update_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 下载安装包
	public void downloadAPP(String url) {
		HttpUtils httpUtils = new HttpUtils();
		String apkurl = FileUtils.getFilePath() + "MysteryWorld.apk";
		httpUtils.download(url, apkurl, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				// Percent is integer arithmetic: current 3000 of total 20000 gives 300000 / 20000
				// = 15.
				Log.d("jack", "/" + current * 100 / total);
				// Traced: the first callback always notifies and sets the count to 5; after that a
				// notification appears only when percent minus 5 exceeds the count, so 10% gives 5
				// > 5, false, while 11% gives 6 > 5, true, and the count becomes 10. After a jump
				// to 40% the count rises only 5 per callback, so each following callback notifies
				// until it catches up.
				if (downloadCount == 0
						|| (current * 100 / total - 5) > downloadCount) {
					downloadCount += 5;
					updateNotification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("正在更新").setContentText((int) (current * 100 / total) + "%")
							.setContentIntent(updatePendingIntent).build();
					updateNotificationManager.notify(0, updateNotification);
				}
				Log.d("jack", "downloadCount:" + downloadCount);
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				
				// The 100% notification is posted and then cancelled at once under the same id 0,
				// so the progress entry disappears when the download ends.
				updateNotification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("正在更新").setContentText("100%").setContentIntent(updatePendingIntent).build();
				updateNotificationManager.notify(0, updateNotification);
				updateNotificationManager.cancel(0);

				String fileName = FileUtils.getFilePath()
						+ "MysteryWorld.apk";
				// A file whose package name or signing certificates differ from the running app is
				// deleted and reported with the same toast as a network failure, and no install is
				// started.
				if (!matchesInstalledPackage(fileName)) {
					new File(fileName).delete();
					Toast.makeText(getApplicationContext(), "无网络响应！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// ACTION_VIEW with the package-archive MIME type hands the file to the system
				// package installer.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// 执行动作
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("jack", "msg:" + msg);
				// Removes any progress notification so a failed download leaves none behind.
				updateNotificationManager.cancel(0);
				Toast.makeText(getApplicationContext(), "无网络响应！",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns true only when the archive parses, carries this app's package name and at least one
	 * signature, and its signature array equals the installed app's element by element in the same
	 * order; a failed lookup of the installed package gives false.
	 */
	private boolean matchesInstalledPackage(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public void initNotification() {
		updateNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The Notification built here, with a RemoteViews progress bar at 0 of 100, is replaced by
		// Builder-made notifications in the download callbacks; only the manager and pending
		// intent set here are reused there.
		updateNotification = new Notification();
		// 设置通知提醒的图标
		updateNotification.icon = R.drawable.ic_launcher;

		updateIntent = new Intent(this, WelcomeActivity.class);
		// Tapping a progress notification opens WelcomeActivity.
		updatePendingIntent = PendingIntent.getActivity(
				PersonageAboutActivity.this, 0, updateIntent, 0);
		updateNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.update_progressbar);
		updateNotification.contentView.setProgressBar(R.id.pb_update, 100, 0,
				false);
		updateNotification.contentIntent = updatePendingIntent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng analytics session for this screen, paired with MobclickAgent.onPause
		// below so each visit is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
