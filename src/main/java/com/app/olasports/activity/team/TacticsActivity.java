/*
 * Shows three swipeable tactics boards with eight avatar slots each, and fills them from a server
 * response that lists team users and board placements. When rank is 2, tapping a slot opens a
 * dialog pager with one page per team member, each page loaded by its own request. The dialog's
 * pager is attached only after every page view is in place. Confirming sends the chosen member for
 * the current board and slot; on success the dialog closes and init rebuilds the boards and
 * fetches again. The fields pagerI, playerId and vvp_pageI carry the board, slot and member
 * choices between these steps.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.TacticsDialogPagerAdapter;
import com.app.olasports.adapter.TacticsPagerAdapter;
import com.app.olasports.entity.BoardsEntity;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.entity.TeamUserEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.utils.UrlUtils;
import com.app.olasports.view.DepthPageTransformer;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战术布局
 *
 */
public class TacticsActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ImageView iv_return;
	/**
	 * Maps a slot index (0 to 7) to its view id; the position in this array is the place value
	 * sent to and read from the server.
	 */
	private int[] imgId = new int[]{R.id.iv_img1,R.id.iv_img2,R.id.iv_img3,R.id.iv_img4,
			R.id.iv_img5,R.id.iv_img6,R.id.iv_img7,R.id.iv_img8,};
	//条目布局
	private View[] player,dialogPlayer;
	private TacticsPagerAdapter adapter;
	private TacticsDialogPagerAdapter dialogAdapter;
	//滚动
	private ViewPager vp_pager,vvp_pager;
	/**
	 * Index of the board page being shown; setTactics sends it as type.
	 */
	private int pagerI=0;
	//小点容器
	private ViewGroup group;
	/**
	 * One indicator dot per board page, highlighted by onPageSelected.
	 */
	private ImageView[] spot;
	//小点是否尚未加载
	private boolean isOne = true;
	//前后箭头
	private ImageView iv_tactics_last,iv_tactics_next;
	//队伍id,rank,点击位置控件的id
	private int tid,rank,playerId;
	private Gson gson = new Gson();
	//球队成员列表,展示球员信息,战术面板列表
	private List<TeamUserEntity> tusers;
	private PersonageEntity personage;
	private List<BoardsEntity> boards;
	//球员选择dialog
	private AlertDialog dlg;
	private Button btn_select;
	private LinearLayout ll_bg_gone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tactics_activity);
		init();
	}
	/**
	 * Runs from onCreate and again after each successful save, so every board page is inflated
	 * afresh and its avatars stay empty until getTactics refills them.
	 */
	private void init(){
		//获取传递的参数:队伍id,rank
		tid = getIntent().getIntExtra("tid", 0);
		// Defaults to 0 when the extra is absent, which leaves the slots without click listeners.
		rank = getIntent().getIntExtra("rank", 0);
		//获取控件
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		iv_tactics_last = (ImageView) findViewById(R.id.iv_tactics_last);
		iv_tactics_last.setOnClickListener(this);
		iv_tactics_next = (ImageView) findViewById(R.id.iv_tactics_next);
		iv_tactics_next.setOnClickListener(this);
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		group = (ViewGroup) findViewById(R.id.ll_spot);
		// Three boards; this length also sets the dot count and the bound checked in lastNext.
		player = new View[3];
		// isOne becomes false after the first pass, so a re-init after a save keeps the existing
		// dots instead of adding a second set to the group.
		if(isOne){//加载小点
			spot = new ImageView[player.length];
			for (int i = 0; i < spot.length; i++) {
				ImageView img  = new ImageView(TacticsActivity.this);
				// Each dot is 20 by 20 pixels, with an 8 pixel left margin on every dot after the
				// first.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
				if(i!=0){
					lp.setMargins(8, 0, 0, 0);//	Sets the margins of the view.
				}
				img.setLayoutParams(lp);
				spot[i] = img;
				if(i==0){
					spot[i].setBackgroundResource(R.drawable.ic_spot1);
				}else {
					spot[i].setBackgroundResource(R.drawable.ic_spot2);
				}
				group.addView(img);
			}
			isOne = false;
		}
		LayoutInflater inflater = LayoutInflater.from(TacticsActivity.this);
		for (int i = 0; i < player.length; i++) {
			View view = inflater.inflate(R.layout.tactics_pager, null);
			List<Integer> index = new ArrayList<Integer>();
			ImageView iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
			ImageView iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
			ImageView iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
			ImageView iv_img4 = (ImageView) view.findViewById(R.id.iv_img4);
			ImageView iv_img5 = (ImageView) view.findViewById(R.id.iv_img5);
			ImageView iv_img6 = (ImageView) view.findViewById(R.id.iv_img6);
			ImageView iv_img7 = (ImageView) view.findViewById(R.id.iv_img7);
			ImageView iv_img8 = (ImageView) view.findViewById(R.id.iv_img8);
			// Only rank 2 gets slot listeners; for any other rank the boards are read-only.
			if(rank==2){//可编辑战术
				iv_img1.setOnClickListener(this);
				iv_img2.setOnClickListener(this);
				iv_img3.setOnClickListener(this);
				iv_img4.setOnClickListener(this);
				iv_img5.setOnClickListener(this);
				iv_img6.setOnClickListener(this);
				iv_img7.setOnClickListener(this);
				iv_img8.setOnClickListener(this);
			}
			player[i] = view;
		}
		adapter = new TacticsPagerAdapter(player);
		vp_pager.setAdapter(adapter);
		vp_pager.setOnPageChangeListener(this);
		// Reopens the board the user was on, so a save does not jump back to the first page.
		vp_pager.setCurrentItem(pagerI);
		// Called after the pages exist, because the response handler writes avatars into player
		// views.
		getTactics();
	}
	/**
	 * 获取战术
	 */
	private void getTactics(){
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes each request go to the server rather than reuse a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		String url ="http://sportsteam.example/api/team/tacticalBoard?tid="+tid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body goes through StringUtils.resultAes before it is parsed as JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("tactics", "result"+result);
					JSONObject mJson = new JSONObject(result);
					// Status "1" means data; "0" toasts the server message; any other status is
					// ignored.
					if(mJson.getString("status").equals("1")){
						// tusers stays null until this point, and playerDialog returns early while
						// it is null.
						tusers = new ArrayList<TeamUserEntity>();
						boards = new ArrayList<BoardsEntity>();
						JSONObject jsonData = mJson.getJSONObject("data");
						//获取球员信息
						JSONArray jsonUser = jsonData.getJSONArray("users");
						for (int i = 0; i < jsonUser.length(); i++) {
							TeamUserEntity tuser = gson.fromJson(jsonUser.get(i).toString(),TeamUserEntity.class);
							tusers.add(tuser);
						}
						JSONArray jsonBoards = jsonData.getJSONArray("boards");
						for (int i = 0; i < jsonBoards.length(); i++) {
							BoardsEntity be = gson.fromJson(jsonBoards.get(i).toString(),BoardsEntity.class);
							boards.add(be);
						}
						//加载图片
						for (int i = 0; i < boards.size(); i++) {
							// type picks the board page and place picks the slot. For example,
							// type 1 and place 3 give the second page's iv_img4. A type outside 0
							// to 2 or a place outside 0 to 7 would throw an index exception.
							int type = Integer.valueOf(boards.get(i).getType());
							int place = Integer.valueOf(boards.get(i).getPlace());
							ImageView img = (ImageView) player[type].findViewById(imgId[place]);
							// The avatar URL is the host, then the avatar path, then "big.png".
							String url = "http://sportsteam.example/" + boards.get(i).getAvatar() + "big.png";
							ImageUtils.setRadiusImageViewbg(TacticsActivity.this, img, url);
						}
						adapter.notifyDataSetChanged();
					}else if(mJson.getString("status").equals("0")){
						Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("tactics", "msg:"+msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * 返回点击位置的下标
	 */
	private int getPlace(){
		for (int i = 0; i < imgId.length; i++) {
			if(imgId[i]==playerId){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 设置战术
	 */
	private void setTactics(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// For example, on board 2 with iv_img5 tapped and the dialog on its first page, this sends
		// type=2, place=4 and set_uid=tusers.get(0).getId().
		String url  = "http://sportsteam.example/api/team/tacticalUserSet?tid="+tid+"&uid="+LoginUtils.getUserId(TacticsActivity.this)
				+ "&type="+pagerI+"&place="+getPlace()+"&set_uid="+tusers.get(vvp_pageI).getId();
		Log.d("tactics", "url:"+url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("tactics", "result"+result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						// Dismisses the dialog before init rebuilds the boards that it was
						// editing.
						dlg.dismiss();
						init();
					}
					// The server message is toasted for any status, success or not.
					Toast.makeText(getApplicationContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("tactics", "msg:"+msg);
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// A tap on a board slot records its id and opens the member dialog; the switch below still
		// runs but matches none of its cases.
		for (int i = 0; i < imgId.length; i++) {
			if(imgId[i]==v.getId()){
				playerId = v.getId();
				playerDialog();
				break;
			}
		}
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_select://确定
			// Confirm does nothing until every dialog page is filled, so vvp_pager and vvp_pageI
			// refer to a complete list.
			if(!Arrays.asList(dialogPlayer).contains(null)){
				setTactics();
			}
			break;
		case R.id.iv_tactics_last://左箭头
			lastNext(-1);
			break;
		case R.id.iv_tactics_next://右箭头
			lastNext(1);
			break;
		case R.id.ll_bg_gone://点击背景关闭
			// Tapping the dialog background closes it without saving.
			dlg.dismiss();
			break;
		}
	}
	/**
	 * 球员选择
	 */
	private void playerDialog(){
		// Slot taps before the first successful getTactics are ignored.
		if(tusers==null){
			return;
		}
		// Resets the selection to the first member, matching the new pager's starting page.
		vvp_pageI = 0;
		dlg = new AlertDialog.Builder(TacticsActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.tactics_dialog);
		vvp_pager = (ViewPager) window.findViewById(R.id.vvp_pager);
		btn_select = (Button) window.findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);
		ll_bg_gone = (LinearLayout) window.findViewById(R.id.ll_bg_gone);
		ll_bg_gone.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(TacticsActivity.this);
		// A fresh array of nulls; a null entry marks a member page whose request has not finished.
		dialogPlayer = new View[tusers.size()];
		for (int i = 0; i < dialogPlayer.length; i++) {
			setViewData(tusers.get(i).getId(),inflater,i);
		}
	}
	/**
	 * Index of the member page shown in the dialog. Pages follow tusers order, so it indexes
	 * tusers directly.
	 */
	private int vvp_pageI = 0;
	//装载
	private void addView(){
		// Called once all member pages exist; it creates the dialog adapter over dialogPlayer and
		// tracks the selected page.
		vvp_pager.setPageTransformer(true, new DepthPageTransformer());
		dialogAdapter = new TacticsDialogPagerAdapter(dialogPlayer);
		vvp_pager.setAdapter(dialogAdapter);
		vvp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				vvp_pageI = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Builds the dialog page for member i and starts the request for that member's profile; the
	 * page is stored once the request finishes.
	 */
	private void  setViewData(String uid,LayoutInflater inflater,final int i){ 
		final View view = inflater.inflate(R.layout.tactics_dialog_pager, null);
		final ImageView iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
		ImageView iv_no = (ImageView) view.findViewById(R.id.iv_no);
		final TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
		final TextView tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
		final Button btn_button1 = (Button) view.findViewById(R.id.btn_button1);
		final Button btn_button2 = (Button) view.findViewById(R.id.btn_button2);
		final Button btn_button3 = (Button) view.findViewById(R.id.btn_button3);
		final TextView tv_text3 = (TextView) view.findViewById(R.id.tv_text3);
		final TextView tv_text4 = (TextView) view.findViewById(R.id.tv_text4);
		final TextView tv_text5 = (TextView) view.findViewById(R.id.tv_text5);
		Button button = (Button) view.findViewById(R.id.btn_button4);
		Button button1 = (Button) view.findViewById(R.id.btn_button5);
		iv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//关闭
				// Closing from the page's own button discards the selection.
				dlg.dismiss();
			}
		});
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://sportsteam.example/api/user/data/"+uid, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("tactics", "result"+result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						personage = gson.fromJson(mJson.getString("data"), PersonageEntity.class);
						//设置头像
						String url = "http://sportsteam.example/" + personage.getAvatar() + "big.png";
						ImageUtils.setRadiusImageViewbg(getApplicationContext(), iv_img1, url);
						btn_button1.setText(personage.getHeight() +"cm");//身高
						btn_button2.setText(personage.getWeight() +"kg");//体重
						btn_button3.setText(personage.getAge() +"Age");//年龄
						tv_text1.setText(personage.getName());//球员名
						// Position is 1-based; for example, position "1" reads
						// UrlUtils.locations[0].
						tv_text2.setText(UrlUtils.locations[Integer.valueOf(personage.getPosition())-1]+"，"+personage.getArea_name());//阵型位置
						tv_text3.setText(personage.getAppearance());//出场
						tv_text4.setText(personage.getGoal());//进球
						tv_text5.setText(personage.getBest());//技术
						// Stores the filled page, and attaches the pager if this was the last
						// empty entry.
						dialogPlayer[i]=view;
						if(!Arrays.asList(dialogPlayer).contains(null)){//数据加载完毕
							addView();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the status is not "1" or parsing fails, so a partly filled page
				// still takes its entry and the dialog can finish loading; after the success path
				// the entry is already set and this does nothing.
				fillPlayer(i, view);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("tactics", "msg:"+error.getMessage());
				Toast.makeText(getApplicationContext(), "网络无响应", Toast.LENGTH_LONG).show();
				// A failed request also supplies its blank page, so one failure does not stop the
				// dialog pager from being attached.
				fillPlayer(i, view);
			}
		});
	}
	/**
	 * Stores the view only when entry i is still empty, then attaches the pager when no null
	 * entries remain.
	 */
	private void fillPlayer(int i, View view){
		if(dialogPlayer[i]==null){
			dialogPlayer[i]=view;
			if(!Arrays.asList(dialogPlayer).contains(null)){
				addView();
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {//滚动到那个界面的下标
		// Records the board index for setTactics and highlights the matching dot.
		pagerI = arg0;
		for (int i = 0; i < spot.length; i++) {
			if(i==arg0){
				spot[i].setBackgroundResource(R.drawable.ic_spot1);
			}else {
				spot[i].setBackgroundResource(R.drawable.ic_spot2);
			}
		}
	}
	/**
	 * 前后箭头
	 * @param n
	 */
	private void lastNext(int n){
		int index = vp_pager.getCurrentItem();
		index +=n;
		if(index>=0&&index<spot.length){
			vp_pager.setCurrentItem(index);
		}
	}
	
	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Session statistics via MobclickAgent, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
}
