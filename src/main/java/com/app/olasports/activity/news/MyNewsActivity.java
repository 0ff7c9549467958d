/*
 * Shows the signed-in user's notifications in a swipe-to-delete list split over four tabs, and
 * opens related screens when entries are tapped. Tab buttons call setBtnBackground, which restyles
 * the buttons and calls getNews. Tabs 0, 1 and 3 load NewsEntity rows, while tab 2 goes through
 * getMsgNews to load NewsMsgEntity conversations. Three fields are shared across the asynchronous
 * callbacks: colorNum is the selected tab, newsType is the list on screen and position is the row
 * being acted on. Adapters post message 1 to handler, which leads to typeIntent, and the swipe
 * menu leads to readNews, which drops the row once the server confirms.
 */
package com.app.olasports.activity.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.adapter.NewsListAdapter;
import com.app.olasports.adapter.NewsMsgListAdapter;
import com.app.olasports.entity.NewsEntity;
import com.app.olasports.entity.NewsMsgEntity;
import com.app.olasports.fragment.match.MatchAppointActivity;
import com.app.olasports.fragment.match.MatchSkirmisherActivity;
import com.app.olasports.fragment.match.MatchTeamActivity1;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsActivity extends Activity implements View.OnClickListener{

	private Button btn_news_button1;
	private Button btn_news_button2;
	private Button btn_news_button3;
	private Button btn_news_button4;
	private SwipeMenuListView lv_news_list;
	private List<NewsEntity> news;
	private NewsListAdapter adapter;
	private List<Button> btnColor;
	private boolean isOne = true;
	private Intent intent;
	private Gson gson = new Gson();
	/**
	 * Index of the highlighted tab, 0 to 3. It starts at 0 because init loads tab 0 directly
	 * without going through setBtnBackground, and replies for any other tab are discarded.
	 */
	private int colorNum = 0;
	/**
	 * Id of the row chosen for deletion, which readNews places in its request path.
	 */
	private String nid;
	/**
	 * Which list the ListView holds: 2 means msgs with msgAdapter, and any other value means news
	 * with adapter. It changes only when a reply is applied, so it can lag behind colorNum while a
	 * request is pending.
	 */
	private int newsType = 0;
	//msg
	private List<NewsMsgEntity> msgs;
	private NewsMsgListAdapter msgAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		init();
	}

	private void init() {
		lv_news_list = (SwipeMenuListView) findViewById(R.id.lv_news_list);
		btn_news_button1 = (Button) findViewById(R.id.btn_news_button1);
		btn_news_button1.setOnClickListener(this);
		btn_news_button2 = (Button) findViewById(R.id.btn_news_button2);
		btn_news_button2.setOnClickListener(this);
		btn_news_button3 = (Button) findViewById(R.id.btn_news_button3);
		btn_news_button3.setOnClickListener(this);
		btn_news_button4 = (Button) findViewById(R.id.btn_news_button4);
		btn_news_button4.setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		// The order here matches the tab indexes 0 to 3 that onClick passes to setBtnBackground.
		btnColor = new ArrayList<Button>();
		btnColor.add(btn_news_button1);
		btnColor.add(btn_news_button2);
		btnColor.add(btn_news_button3);
		btnColor.add(btn_news_button4);
		
		lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				if (newsType == 2) {// 私信标签列的是会话
					intent = new Intent(MyNewsActivity.this, NewsMsgChatActivity.class);
					intent.putExtra("send_uid", msgs.get(itemPosition).getSend_uid());
					startActivity(intent);
				} else if (Integer.valueOf(news.get(itemPosition).getType())==31) {
					intent = new Intent(getApplicationContext(), NewsMsgChatActivity.class);
					intent.putExtra("send_uid", news.get(itemPosition).getSend_uid());
					startActivity(intent);
				}
			}
		});

		// Every row gets the same one-item menu, a 90 dp red delete button, so the click listener
		// only has to handle index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));

				deleteItem.setWidth(dp2px(90));

				deleteItem.setIcon(R.drawable.ic_delete);

				menu.addMenuItem(deleteItem);
			}
		};
		lv_news_list.setMenuCreator(creator);

		lv_news_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int pos, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            case 0:
                            	// Stores the row in the shared position field so readNews acts on
                            	// the same entry. nid is taken from whichever list newsType says
                            	// is on screen.
                            	position = pos;
                            	if(newsType!=2){
                            	nid = news.get(position).getId();
                            	}else{
                            	nid = msgs.get(position).getId();	
                            	}
                            	readNews();
                            break;
                        }
                    }
                });
		

		//News
		getNews(0);
	}

	/**
	 * Switches to tab b, doing nothing if b is already selected. Otherwise it highlights b, greys
	 * the other three and starts loading b. getNews is called inside the loop before colorNum is
	 * updated, but the request is asynchronous, so its callback sees the new colorNum. For
	 * example, clicking button3 stores 2, and the check for 2 in getMsgNews passes.
	 */
	private void setBtnBackground(int b) {
		if(colorNum != b){
			for (int i = 0; i < btnColor.size(); i++) {
				if (b == i) {
					btnColor.get(i).setTextColor(
							getResources().getColor(R.color.text_black));
					btnColor.get(i).setBackgroundResource(R.drawable.ic_match_img3);
					getNews(i);
				} else {
					btnColor.get(i).setTextColor(
							getResources().getColor(R.color.text_gray1));
					btnColor.get(i).setBackgroundColor(
								getResources().getColor(R.color.text_gray6));
				}
			}
			colorNum = b;
		}
	}

	//News or Msg
    private void getNews(final int type) {
		// Each call builds a new client with its cache expiry set to 0, so every tab switch
		// fetches current data. Tab 0 asks for all messages, and tabs 1 and 3 ask for fixed lists
		// of type codes.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "";
		if(type==0){
			url = "http://api.example/api/message/getMsg?uid="+ LoginUtils.getUserId(this);
		}
		if(type==1){
			url = "http://api.example/api/message/getTypeMsg?uid="+ LoginUtils.getUserId(this)+
					"&type=21,22,23,24,25,26,27,28,29,210,211,212,213,214,215,216,217,218,219,220,221";
		}
		// Tab 2 uses a different endpoint and entity type, so it is delegated and returns before
		// this method sends anything.
		if(type==2){
			getMsgNews();
			return;
		}
		if(type==3){
			url = "http://api.example/api/message/getTypeMsg?uid="+ LoginUtils.getUserId(this)+
					"&type=11,12,13,14,15,16,17";
		}
		http.send(HttpRequest.HttpMethod.GET, url,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					JSONObject mJson;
					try {
						Log.d("jack", "result" + result);
						mJson = new JSONObject(result);
						// The list is applied only if this tab is still selected, so a slow reply
						// for a tab the user has left does not overwrite the current one. Status 0
						// shows the server's msg even for a stale tab, and any other status is
						// ignored.
						if (type == colorNum && mJson.getString("status").equals("1")) {
							JSONArray jsonData = mJson.getJSONArray("data");
							// Each load replaces both the list and the adapter. newsType is set
							// only after the new list is attached.
							news = new ArrayList<NewsEntity>();
							for (int i = 0; i < jsonData.length(); i++) {
								NewsEntity n = gson.fromJson(jsonData.get(i).toString(), NewsEntity.class);
								news.add(n);
							}
							adapter = new NewsListAdapter(getApplicationContext(), news, handler);
							lv_news_list.setAdapter(adapter);
							newsType = type;
							adapter.notifyDataSetChanged();
						}else if(mJson.getString("status").equals("0")){
							Toast.makeText(getApplicationContext(),mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("jack", "msg:" + msg);
					Toast.makeText(getApplicationContext(),"网络无响应", Toast.LENGTH_LONG).show();
				}
			});
	}
    
    /**
     * Loads the user's conversations into msgs. It uses the same stale-reply check as getNews,
     * with the tab fixed at 2.
     */
    private void getMsgNews() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.example/api/msg/getDialog?uid="+ LoginUtils.getUserId(this);
		http.send(HttpRequest.HttpMethod.GET, url,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					JSONObject mJson;
					try {
						Log.d("jack", "result" + result);
						mJson = new JSONObject(result);
						if (colorNum == 2 && mJson.getString("status").equals("1")) {
							JSONArray jsonData = mJson.getJSONArray("data");
							msgs = new ArrayList<NewsMsgEntity>();
							for (int i = 0; i < jsonData.length(); i++) {
								NewsMsgEntity m = gson.fromJson(jsonData.get(i).toString(), NewsMsgEntity.class);
								msgs.add(m);
							}
							msgAdapter = new NewsMsgListAdapter(getApplicationContext(), msgs, handler);
							lv_news_list.setAdapter(msgAdapter);
							newsType = 2;
							msgAdapter.notifyDataSetChanged();
						}else if(mJson.getString("status").equals("0")){
							Toast.makeText(getApplicationContext(),mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("jack", "msg:" + msg);
					Toast.makeText(getApplicationContext(),"网络无响应", Toast.LENGTH_LONG).show();
				}
			});
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_news_button1:
			setBtnBackground(0);
			break;
		case R.id.btn_news_button2:
			setBtnBackground(1);
			break;
		case R.id.btn_news_button3:
			setBtnBackground(2);
			break;
		case R.id.btn_news_button4:
			setBtnBackground(3);
			break;
		}
	}
	
	/**
	 * Row index shared by the swipe menu, handler, typeIntent, applyAuditing and readNews; each of
	 * them reads whatever value was stored last.
	 */
	private int position = 0;
	
	/**
	 * Both list adapters receive this handler. Message 1 carries a row index as an Integer in obj
	 * and routes it to typeIntent.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				position = (Integer) msg.obj;
				typeIntent();
				break;
			}
		}
		
	};

	/**
	 * Opens the screen matching the type code of the news entry at position, passing that entry's
	 * team id (tid) or game id (gid). Codes not tested here do nothing, and 24 asks for
	 * confirmation instead of navigating. The checks are separate ifs, but any one type value can
	 * match only one of them.
	 */
	private void typeIntent() {
		int type = Integer.valueOf(news.get(position).getType());
		// Type 12 opens the team page with recruit set to true, while 22 and 25 open the same page
		// without that flag.
		if(type==12){
			intent = new Intent(this , TeamDataActivity.class);
			intent.putExtra("id", news.get(position).getTid());
			intent.putExtra("recruit", true);
			startActivity(intent);
		}
		
		if(type==15){
			intent = new Intent(this, MatchSkirmisherActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		
		if(type==22){
			intent = new Intent(this , TeamDataActivity.class);
			intent.putExtra("id", news.get(position).getTid());
			startActivity(intent);
		}
		if(type==24){
			applyAuditingDialog();
		}
		if(type==25){
			intent = new Intent(this , TeamDataActivity.class);
			intent.putExtra("id", news.get(position).getTid());
			startActivity(intent);
		}
		
		// For type 29 the screen depends on gtype: 1 opens MatchTeamActivity1, 2 opens
		// MatchAppointActivity, and any other value opens MatchSkirmisherActivity.
		if(type==29){
			int gtype = Integer.valueOf(news.get(position).getGtype());
			if(gtype==1){
				 Log.d("jack", "MatchSkirmisherActivity");
				 intent = new Intent(this, MatchTeamActivity1.class);
			}else if(gtype==2){
				 intent = new Intent(this ,MatchAppointActivity.class);
			}else{
				 intent = new Intent(this ,MatchSkirmisherActivity.class);
			}
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==211){
			intent = new Intent(this, MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==212){
			intent= new Intent(this, MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==213){
			intent= new Intent(this, MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==214){
			intent = new Intent(this , MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==215){
			intent = new Intent(this , MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==216){
			intent = new Intent(this , MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==217){
			intent = new Intent(this , MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==218){
			intent = new Intent(this , MatchAppointActivity.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
		if(type==210){
			intent= new Intent(this , MatchTeamActivity1.class);
			intent.putExtra("gid", news.get(position).getGid());
			startActivity(intent);
		}
	}

	/**
	 * Only the positive button goes on to applyAuditing; the negative one just closes the dialog.
	 */
	private void applyAuditingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否允许该球员加入球队？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						dialog.dismiss();
						applyAuditing();
					}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						dialog.dismiss();
		} });
		builder.create().show();
	}

	/**
	 * Sends the approval for the entry at position, taking the team id and the sender's uid from
	 * that entry, with status always 1. Any reply that parses has its msg shown as a toast,
	 * whatever the outcome.
	 */
	private void applyAuditing() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.example/api/team/auditing?uid="
				+ LoginUtils.getUserId(this) + "&tid="
				+ news.get(position).getTid()
				+ "&add_uid=" + news.get(position).getSend_uid()
				+ "&status=" + 1;
		Log.d("jack", url);
		http.send(HttpRequest.HttpMethod.GET, url,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					JSONObject mJson;
					try {
						mJson = new JSONObject(result);
						Toast.makeText(getApplicationContext(),
								mJson.getString("msg"), Toast.LENGTH_LONG)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(),"网络无响应", Toast.LENGTH_LONG).show();
				}
			});
	}
	
	/**
	 * Marks nid as handled on the server and, when the reply has status 1, takes the row out of
	 * the list on screen. The row object is captured before sending, so the removal targets that
	 * entry rather than whatever position holds when the reply arrives.
	 */
	private void readNews() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://api.example/api/message/handle/"
				+ nid + "?uid="+ LoginUtils.getUserId(this);
		final Object item = newsType!=2 ? news.get(position) : msgs.get(position);
		http.send(HttpRequest.HttpMethod.GET, url,
			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = StringUtils.resultAes(responseInfo.result
							.toString());
					try {
						// A reply with another status, or one that fails to parse, leaves the list
						// unchanged and shows nothing.
						if (!new JSONObject(result).getString("status").equals("1")) {
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					if(newsType!=2){
						news.remove(item);
						adapter.notifyDataSetChanged();
					}else{
						msgs.remove(item);
						msgAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("jack", "msg:" + msg);
					Toast.makeText(getApplicationContext(),"网络无响应", Toast.LENGTH_LONG).show();
				}
			});
	}

    /**
     * Converts density-independent pixels to screen pixels, truncating the result. For example, 90
     * dp at density 2.0 gives 180.
     */
    private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
