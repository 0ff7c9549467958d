/*
 * Shows a match's tactical board of eight home and eight away position icons, fills each slot with
 * the avatar of the player assigned to it, and lets a side's captain assign a registered player to
 * a slot. Creating the view reads gid and rank, then matchAppoint loads the game and starts
 * requests for both sides' registrations and boards; each board response redraws the icons through
 * setInfo. Tapping a slot stores its index in place and opens a pager dialog of registered
 * players, with one profile request per page. The select button sends the current page's player
 * for that place and reloads the game. All requests are asynchronous and pass their results
 * through shared fields rather than return values.
 */
package com.app.olasports.fragment.match;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.app.olasports.activity.match.MatchCommentActivity;
import com.app.olasports.adapter.TacticsDialogPagerAdapter;
import com.app.olasports.entity.MatchGetBmEntity;
import com.app.olasports.entity.MatchInfoEntity;
import com.app.olasports.entity.MatchTacticalEntity;
import com.app.olasports.entity.PersonageEntity;
import com.app.olasports.entity.YzTeamEntity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the comment icon and the dialog's select button; slot taps go to
 * ImgIdOnClickListener instead.
 */
public class MatchTacticalFragment extends Fragment implements View.OnClickListener{
	private View appointView;	
	private Intent intent;
	/**
	 * Game id read from the arguments; it is part of every request URL.
	 */
	private String gid;
	/**
	 * Home slot views indexed by place 0 to 7, in the same order as imgId and imgR.
	 */
	private List<ImageView> fimgs;
	/**
	 * Away slot views in imgId1's order, which lists dmf2 before dmf1 and rb before lb, so a place
	 * index selects the same view here as in imgId1.
	 */
	private List<ImageView> yimgs;
	private Gson gson = new Gson();
	private MatchInfoEntity mInfo;
	/**
	 * Lists returned empty by getTactics and filled when its response arrives; ytactical stays
	 * null while the game has no challenger team.
	 */
	private List<MatchTacticalEntity> ftactical;
	private List<MatchTacticalEntity> ytactical;
	/**
	 * Registered players per side, filled asynchronously by getBm; the dialog's page index selects
	 * an entry.
	 */
	private List<MatchGetBmEntity> fbms;
	private List<MatchGetBmEntity> ybms;
	/**
	 * Challenger teams; only the first entry is used as the away side.
	 */
	private List<YzTeamEntity> yzTeam;
	/**
	 * 1 lets the user edit the home side and 3 the away side; any other value can edit neither.
	 */
	private int rank;
	/**
	 * Slot index 0 to 7 chosen by the last slot tap and sent by setTactics.
	 */
	private int place;
	private PersonageEntity personage;
	/**
	 * One pager page per registered player, in list order; a null entry means that page's request
	 * has not finished yet.
	 */
	private View[] dialogPlayer;
	private TacticsDialogPagerAdapter dialogAdapter;
	
	private ImageView iv_fgk;      //********************所有控件及变量
	private ImageView iv_fdmf1;
	private ImageView iv_fcmf;
	private ImageView iv_fdmf2;
	private ImageView iv_flb;
	private ImageView iv_fcb;
	private ImageView iv_frb;
	private ImageView iv_fcf;
	private ImageView iv_ygk;
	private ImageView iv_ydmf1;
	private ImageView iv_ycmf;
	private ImageView iv_ydmf2;
	private ImageView iv_ylb;
	private ImageView iv_ycb;
	private ImageView iv_yrb;
	private ImageView iv_ycf;
	private ImageView iv_match_comment;
	
	private AlertDialog dlg;
	private ViewPager vvp_pager;
	private Button btn_select;
	private LinearLayout ll_bg_gone;
	/**
	 * Current dialog page, reset to 0 whenever the dialog opens; it indexes fbms or ybms when a
	 * player is chosen.
	 */
	private int vvp_pageI;
	/**
	 * Home slot ids; a view's index in this array becomes place.
	 */
	private int[] imgId = {R.id.iv_fgk,R.id.iv_fdmf1,R.id.iv_fcmf,R.id.iv_fdmf2,
			R.id.iv_flb,R.id.iv_fcb,R.id.iv_frb,R.id.iv_fcf}; 
	private int[] imgId1 = {R.id.iv_ygk,R.id.iv_ydmf2,R.id.iv_ycmf,R.id.iv_ydmf1,
			R.id.iv_yrb,R.id.iv_ycb,R.id.iv_ylb,R.id.iv_ycf}; 
	/**
	 * Default icon for each home place, in the same order as fimgs.
	 */
	private int[] imgR = {R.drawable.ic_locations_gk,R.drawable.ic_locations_dmf,R.drawable.ic_locations_cmf,
						R.drawable.ic_locations_dmf,R.drawable.ic_locations_lb,R.drawable.ic_locations_cb,
						R.drawable.ic_locations_rb,R.drawable.ic_locations_cf}; 
    /**
     * Game status from the last load; it is 0 until then, so slot taps are refused before data
     * arrives.
     */
    private int status=0;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.match_tactical_fragment, container,false);
		iv_fgk = (ImageView) appointView.findViewById(R.id.iv_fgk);    //***************************控件查找ID
		iv_fdmf1 = (ImageView) appointView.findViewById(R.id.iv_fdmf1);
		iv_fcmf = (ImageView) appointView.findViewById(R.id.iv_fcmf);
		iv_fdmf2 = (ImageView) appointView.findViewById(R.id.iv_fdmf2);
		iv_flb = (ImageView) appointView.findViewById(R.id.iv_flb);
		iv_fcb = (ImageView) appointView.findViewById(R.id.iv_fcb);
		iv_frb = (ImageView) appointView.findViewById(R.id.iv_frb);
		iv_fcf = (ImageView) appointView.findViewById(R.id.iv_fcf);
		iv_ygk = (ImageView) appointView.findViewById(R.id.iv_ygk);
		iv_ydmf1 = (ImageView) appointView.findViewById(R.id.iv_ydmf1);
		iv_ycmf = (ImageView) appointView.findViewById(R.id.iv_ycmf);
		iv_ydmf2 = (ImageView) appointView.findViewById(R.id.iv_ydmf2);
		iv_ylb = (ImageView) appointView.findViewById(R.id.iv_ylb);
		iv_ycb = (ImageView) appointView.findViewById(R.id.iv_ycb);
		iv_yrb = (ImageView) appointView.findViewById(R.id.iv_yrb);
		iv_ycf = (ImageView) appointView.findViewById(R.id.iv_ycf);
		iv_match_comment=(ImageView) appointView.findViewById(R.id.iv_match_comment); 
		iv_match_comment.setOnClickListener(this);
		fimgs = new ArrayList<ImageView>();    //*********************** 添加ImageView
		fimgs.add(iv_fgk);
		fimgs.add(iv_fdmf1);
		fimgs.add(iv_fcmf);
		fimgs.add(iv_fdmf2);
		fimgs.add(iv_flb);
		fimgs.add(iv_fcb);
		fimgs.add(iv_frb);
		fimgs.add(iv_fcf);
		yimgs = new ArrayList<ImageView>();
		yimgs.add(iv_ygk);
		yimgs.add(iv_ydmf2);
		yimgs.add(iv_ycmf);
		yimgs.add(iv_ydmf1);
		yimgs.add(iv_yrb);
		yimgs.add(iv_ycb);
		yimgs.add(iv_ylb);
		yimgs.add(iv_ycf);
		// The arguments come from the fragment registered under the tag "tactical", found through
		// the fragment manager.
		gid = getFragmentManager().findFragmentByTag("tactical").getArguments().getString("gid");
		rank = getFragmentManager().findFragmentByTag("tactical").getArguments().getInt("rank");
	    // Rank 1 makes the home slots tappable; every other rank makes the away slots tappable,
	    // and the listener then still refuses anyone but rank 3.
	    if(rank ==1){    //************************* 根据身份添加监听
	    	iv_fgk.setOnClickListener(new ImgIdOnClickListener());
	    	iv_fdmf1.setOnClickListener(new ImgIdOnClickListener());
	    	iv_fcmf.setOnClickListener(new ImgIdOnClickListener());
	    	iv_fdmf2.setOnClickListener(new ImgIdOnClickListener());
	    	iv_flb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_fcb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_frb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_fcf.setOnClickListener(new ImgIdOnClickListener());
		}else if(rank ==3){
			iv_ygk.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ydmf1.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ycmf.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ydmf2.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ylb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ycb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_yrb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ycf.setOnClickListener(new ImgIdOnClickListener());
		}else{
			iv_ygk.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ydmf1.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ycmf.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ydmf2.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ylb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ycb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_yrb.setOnClickListener(new ImgIdOnClickListener());
	    	iv_ycf.setOnClickListener(new ImgIdOnClickListener());
		}
		
		// Started only after every view and list above is set, because its callbacks use
		// appointView, fimgs and yimgs.
		matchAppoint(); 
		return appointView;
	}
	
	/**
	 * Stores a page only if its slot is still empty, so a page already stored by the success path
	 * is not stored again. It builds the pager once the last slot is filled. Both outcomes of each
	 * profile request call it, so the pager appears after all responses return, failed ones
	 * included.
	 */
	private void fillPlayer(int i, View view) {
		if (dialogPlayer[i] == null) {
			dialogPlayer[i] = view;
			if (!Arrays.asList(dialogPlayer).contains(null)) {
				addView();
			}
		}
	}

	/**
	 * Resets every home slot to its default position icon before avatars are drawn again; away
	 * slots are not reset here.
	 */
	private void initR() {
		for(int i=0;i<fimgs.size();i++){
			fimgs.get(i).setImageResource(imgR[i]);
		}
	}

	//*************************加载约战列表数据
	private void matchAppoint() {
		//用xutils获取参数
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps responses for the same URL from being served out of the HTTP cache,
		// so every reload sees the current board.
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://server.example/api/game/getgame?gid=" + gid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { //加载成功事件
				// The body goes through StringUtils.resultAes before it is parsed as JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					JSONObject mObj = mJson.getJSONObject("data");
					initR();
					yzTeam = new ArrayList<YzTeamEntity>();
					mInfo = gson.fromJson(mObj.toString(),MatchInfoEntity.class);
					// Challenger teams are read only when the status is not "0"; a yznum above 0
					// means the yzteam array is present.
					if(!mInfo.getStatus().equals("0")){
						int yznum = mObj.getInt("yznum");
						if(yznum>0){
							JSONArray yJson = mObj.getJSONArray("yzteam");
							for(int j = 0;j<yJson.length();j++){
								YzTeamEntity yzt = gson.fromJson(yJson.get(j).toString(), YzTeamEntity.class);
								yzTeam.add(yzt);
							}
						}
					}
					// getBm and getTactics return at once with empty lists that their callbacks
					// fill later. The fields keep those same list objects, so the lists fill in
					// place when the responses arrive.
					fbms = getBm(appointView.getContext(),gid,mInfo.getTid()); //报名成员
					if(yzTeam != null && yzTeam.size()>0){
						ybms = getBm(appointView.getContext(),gid,yzTeam.get(0).getId()); //报名成员
						ytactical = getTactics(yzTeam.get(0).getId()); //客队战术板
					}
					ftactical = getTactics(mInfo.getTid()); //主队战术板
					status = Integer.valueOf(mInfo.getStatus());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	//********************************************************************************报名成员
	public List<MatchGetBmEntity> getBm(final Context context,String gid, String tid) {
		final List<MatchGetBmEntity> bms = new ArrayList<MatchGetBmEntity>();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://server.example/api/game/getbaoming?tid=" + tid + "&gid=" + gid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { //加载成功事件
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						Log.d("dev", mJson.getString("msg"));
						JSONArray jsonArray = mJson.getJSONObject("data").getJSONArray("list");  //json数组信息
						for (int i = 0; i < jsonArray.length(); i++) {
							MatchGetBmEntity bm = gson.fromJson(jsonArray.get(i).toString(), MatchGetBmEntity.class);
							bms.add(bm);
						}
					}else if(mJson.getString("status").equals("0")){
						Toast.makeText(context, mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(context, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
		return bms;
	}	
	
	//********************************************************************************加载战术板数据
	private List<MatchTacticalEntity> getTactics(String tid) {
		final List<MatchTacticalEntity> tactical = new ArrayList<MatchTacticalEntity>();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://server.example/api/gameBoard/tacticalBoard?tid=" + tid + "&gid=" + gid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { //加载成功事件
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						JSONArray jsonUser = mJson.getJSONObject("data").getJSONArray("users");  //json数组信息
						for (int i = 0; i < jsonUser.length(); i++) {
							MatchTacticalEntity tuser = gson.fromJson(jsonUser.get(i).toString(), MatchTacticalEntity.class);
							tactical.add(tuser);
						}
						setInfo();
					}else if(mJson.getString("status").equals("0")){
						Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
		return tactical;
	}
	
	
	//********************************************************************************添加数据展示
	private void setInfo(){
		String url;
		// This local place shadows the field, so drawing never changes the slot selected for
		// setTactics.
		int place;
		for(int i=0;i<ftactical.size();i++){
			// The avatar URL is the server root, then the avatar path, then "big.png".
			url= "http://server.example/" + ftactical.get(i).getAvatar() + "big.png";
			place = Integer.valueOf(ftactical.get(i).getPlace());
			ImageUtils.setRadiusImageViewbg(appointView.getContext(), fimgs.get(place), url);
		}
		// ytactical is null when the game has no challenger team.
		if(ytactical != null){
			for(int i=0;i<ytactical.size();i++){
				url= "http://server.example/" + ytactical.get(i).getAvatar() + "big.png";
				place = Integer.valueOf(ytactical.get(i).getPlace());
				ImageUtils.setRadiusImageViewbg(appointView.getContext(), yimgs.get(place), url);
			}
		}	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//*******************************************************************评论
			case R.id.iv_match_comment:
				LoginUtils.getLoginType(appointView.getContext());
				intent = new Intent(appointView.getContext(), MatchCommentActivity.class);
				intent.putExtra("gid", gid);
				startActivity(intent);
				break;
			//******************************************************************修改战术板
			case R.id.btn_select:
				// Rank decides which team id is sent; rank 3 uses the first challenger team,
				// matching ybms and ytactical.
				dlg.dismiss();
				if(rank ==1){
					setTactics(mInfo.getTid());
				}else if(rank ==3){
					setTactics(yzTeam.get(0).getId());
				}else{
					Toast.makeText(appointView.getContext(), "只有双方才能修改战术板！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	//***************************************************************************缺省图标信息对话框
	private void playerDialog(List<MatchGetBmEntity> data){
		vvp_pageI = 0;
		dlg=new AlertDialog.Builder(appointView.getContext()).create();
		// The custom layout is set on the window after show(), because AlertDialog installs its
		// own content when it is first shown.
		dlg.show();
		Window window=dlg.getWindow();
		window.setContentView(R.layout.tactics_dialog);
		vvp_pager = (ViewPager) window.findViewById(R.id.vvp_pager);		
		btn_select = (Button) window.findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);
		ll_bg_gone = (LinearLayout) window.findViewById(R.id.ll_bg_gone);
		// ll_bg_gone has no case in onClick, so tapping it does nothing.
		ll_bg_gone.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(appointView.getContext());
		// Sized to data so that page j belongs to data.get(j), which lets vvp_pageI index the same
		// list in setTactics.
		dialogPlayer = new View[data.size()];
		for(int j=0; j<dialogPlayer.length; j++){  //赋值
			setViewData(data.get(j).getId(),inflater,j);
		}
	}
	
	//***********************************************************************判断显示的是哪个信息页面
	private void addView() {		
		vvp_pager.setPageTransformer(true, new DepthPageTransformer());
		dialogAdapter = new TacticsDialogPagerAdapter(dialogPlayer);
		vvp_pager.setAdapter(dialogAdapter);
		vvp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				vvp_pageI=arg0;
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		    public void onPageScrollStateChanged(int arg0) {
		    }
		});
	}
	
	//**************************************************************************得到对话框控件并赋值
	private void setViewData(String uid,LayoutInflater inflater,final int i){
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
		final Button btn_button4 = (Button) view.findViewById(R.id.btn_button4);
		final Button btn_button5 = (Button) view.findViewById(R.id.btn_button5);
		// The close icon on any page dismisses the whole dialog.
		iv_no.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url = "http://server.example/api/user/data/" +uid;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { //加载成功事件
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if(mJson.getString("status").equals("1")){
						personage = gson.fromJson(mJson.getString("data"), PersonageEntity.class);
						String url = "http://server.example/" + personage.getAvatar() + "big.png";
						ImageUtils.setRadiusImageViewbg(appointView.getContext(),iv_img1,url);
						btn_button1.setText(personage.getHeight() + "cm");
						btn_button2.setText(personage.getWeight() + "kg");
						btn_button3.setText(personage.getAge() + "Age");
						tv_text1.setText(personage.getName());
						// Position is stored 1-based, so a position of 1 reads
						// UrlUtils.locations[0].
						tv_text2.setText(UrlUtils.locations[Integer.valueOf(personage.getPosition()) - 1] + "，" + personage.getArea_name());
						tv_text3.setText(personage.getAppearance());
						tv_text4.setText(personage.getGoal());
						tv_text5.setText(personage.getBest());
						// Stores the page and builds the pager if it was the last one; the
						// fillPlayer call below then finds the slot taken and does nothing.
						dialogPlayer[i]=view;
						if(!Arrays.asList(dialogPlayer).contains(null)){
			    			addView(); 
			    		}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached when the status is not "1" or parsing fails, so the page still
				// takes its slot with whatever views were filled.
				fillPlayer(i, view);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + error.getMessage());
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
				// A failed request still fills the slot, so one failure does not stop the pager
				// from appearing.
				fillPlayer(i, view);
			}
		});	
	    
	}
	
	//********************************************************************************修改战术板
	private void setTactics(String tid) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String url ="http://server.example/api/gameBoard/TacticalUserSet?tid=" + tid + "&uid="
				+ LoginUtils.getUserId(appointView.getContext()) + "&gid=" + gid + "&place=" + place;
				// For example, with rank 1, place 2 and page 3 selected, the request carries
				// place=2 and the id of fbms.get(3) as set_uid.
				if(rank ==1){
					if(fbms.isEmpty()) return;
					url+= "&set_uid=" + fbms.get(vvp_pageI).getId();
				}else if(rank ==3){
					if(ybms.isEmpty()) return;
					url+= "&set_uid=" + ybms.get(vvp_pageI).getId();
				}
		Log.d("dev", "url:" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { //加载成功事件
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("dev", "result" + result);
					JSONObject mJson = new JSONObject(result);
					mJson.getString("status").equals("1");
					// The game is reloaded and the server message shown whatever status came back.
					matchAppoint();
					Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("dev", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//*******************************************************************************阵容图标监听
	class ImgIdOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(status>1){  //***********************状态大于1
				for(int i=0;i<imgId.length;i++){
					if(v.getId()==imgId[i]){
						if(rank ==1){
							// For example, tapping iv_fcmf gives i = 2, the same index that fimgs
							// and imgR use for that view.
							place = i;
							playerDialog(fbms);
						}else{
							Toast.makeText(appointView.getContext(), "不是本方队长无法操作！", Toast.LENGTH_LONG).show();
						}
					}
				}
				for(int j=0;j<imgId1.length;j++){
					if(v.getId()==imgId1[j]){
						if(rank ==3){
							// For example, tapping iv_ydmf2 gives j = 1, and yimgs.get(1) is
							// iv_ydmf2, so setInfo draws a player stored with place 1 in that
							// view.
							place = j;
							playerDialog(ybms);
						}else{
							Toast.makeText(appointView.getContext(), "不是本方队长无法操作！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}else{
				Toast.makeText(appointView.getContext(), "双方约战没有达成！", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	
}
