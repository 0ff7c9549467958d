/*
 * Shows a list of matches that can be filtered by weekday, area and game type, and opens a match's
 * detail screen when a row is tapped. onCreateView binds the views and loads the area list, from
 * saved data or the network. Once the areas are parsed it builds one PopupWindow that all three
 * filter headers share. Each resume and each filter pick calls getMatch, which sends the three
 * filter fields as query parameters and rebinds the list. openPopuWindow swaps the popup's adapter
 * and item listener before each show, and header taps do nothing until the popup exists.
 */
package com.app.olasports.activity.match;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.activity.user.LoginActivity;
import com.app.olasports.adapter.AreaListAdapter;
import com.app.olasports.adapter.MatchListAdapter;
import com.app.olasports.adapter.MatchTypeAdapter;
import com.app.olasports.entity.AreaEntity;
import com.app.olasports.entity.MatchEntity;
import com.app.olasports.fragment.match.MatchAppointActivity;
import com.app.olasports.fragment.match.MatchSkirmisherActivity;
import com.app.olasports.fragment.match.MatchTeamActivity1;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.app.olasports.view.WhirlDialog;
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

/**
 * 比赛主页的fragment
 *
 */
public class MatchFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Root view inflated in onCreateView; every context lookup and findViewById goes through it,
	 * so it must be set before init runs.
	 */
	private View appointView;

	/**
	 * iv_match_img1 to 3 are the header arrows: ic_match_img17 while that header's popup is open,
	 * ic_match_img16 once it closes or a row is picked.
	 */
	private ImageView iv_match_add, iv_match_img1, iv_match_img2, iv_match_img3;

	private RelativeLayout rl_match_type1, rl_match_type2, rl_match_type3;
	private TextView tv_match_text1, tv_match_text2, tv_match_text3;

	/**
	 * Stays null until getArea has parsed the areas and called initPopuWindow, so the header taps
	 * in onClick are ignored until then.
	 */
	private PopupWindow pop;
	/**
	 * list shows the matches; pList is the list inside the shared popup.
	 */
	private ListView list, pList;

	private MatchListAdapter adapter;
	/**
	 * Row clicks index this list by position, so it must be the same list the current adapter
	 * shows.
	 */
	private List<MatchEntity> data;
	/**
	 * Index 0 is an added "全部区域" entry with region id "0", so popup row positions map directly
	 * onto this list.
	 */
	private List<AreaEntity> areas;
	/**
	 * json转换
	 */
	private Gson gson = new Gson();

	/**
	 * Filter values sent by getMatch, all starting at 0. week_day and game_style are row indexes
	 * into StringUtils.weeks and StringUtils.gtype; area_id is a parsed region id. Picking the
	 * third weekday row sets week_day to 2.
	 */
	private int week_day = 0, area_id = 0, game_style = 0;

	/**
	 * Passed to MatchListAdapter; its handleMessage only calls the base method.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated before init because init finds every view through appointView.
		appointView = inflater.inflate(R.layout.match_activity1, container, false);

		init();

		return appointView;
	}

	private void init()
	{
		// Opens the loading dialog that getMatch's callbacks close; the first getMatch call comes
		// from onResume, not from here.
		WhirlDialog.createLoadingDialog(appointView.getContext(), "match");
		iv_match_add = (ImageView) appointView.findViewById(R.id.iv_match_add);

		rl_match_type1 = (RelativeLayout) appointView.findViewById(R.id.rl_match_type1);
		rl_match_type2 = (RelativeLayout) appointView.findViewById(R.id.rl_match_type2);
		rl_match_type3 = (RelativeLayout) appointView.findViewById(R.id.rl_match_type3);

		tv_match_text1 = (TextView) appointView.findViewById(R.id.tv_match_text1);
		tv_match_text2 = (TextView) appointView.findViewById(R.id.tv_match_text2);
		tv_match_text3 = (TextView) appointView.findViewById(R.id.tv_match_text3);

		iv_match_img1 = (ImageView) appointView.findViewById(R.id.iv_match_img1);
		iv_match_img2 = (ImageView) appointView.findViewById(R.id.iv_match_img2);
		iv_match_img3 = (ImageView) appointView.findViewById(R.id.iv_match_img3);

		iv_match_add.setOnClickListener(this);

		rl_match_type1.setOnClickListener(this);
		rl_match_type2.setOnClickListener(this);
		rl_match_type3.setOnClickListener(this);

		list = (ListView) appointView.findViewById(R.id.lv_match_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent intent;
				// gtype is parsed with Integer.valueOf, so it must hold an integer string. 1 opens
				// MatchTeamActivity1, 2 opens MatchAppointActivity, and any other value opens
				// MatchSkirmisherActivity.
				int gtype = Integer.valueOf(data.get(arg2).getGtype());
				if (gtype == 1)
				{
					Log.d("jack", "MatchSkirmisherActivity");
					intent = new Intent(appointView.getContext(), MatchTeamActivity1.class);
				}
				else if (gtype == 2)
				{
					intent = new Intent(appointView.getContext(), MatchAppointActivity.class);
				}
				else
				{
					intent = new Intent(appointView.getContext(), MatchSkirmisherActivity.class);
				}
				// The chosen match's id goes to the detail screen under the extra key "gid".
				intent.putExtra("gid", data.get(arg2).getId());
				startActivity(intent);
			}
		});

		// Loads the areas and, once they are parsed, builds the popup that the filter headers
		// need.
		getArea();
	}

	@Override
    public void onResume() 
    {
	   super.onResume();
	   // Reloads on every resume, so coming back from the add or detail screens shows the server's
	   // current list.
	   getMatch();
    }

	/**
	 * 获取比赛赛事
	 */
	private void getMatch()
	{
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 makes every request reach the server instead of reusing a cached reply
		// for the same URL.
		http.configCurrentHttpCacheExpiry(0);
        // With week_day 2, area_id 0 and game_style 1 the query ends in
        // "?week_day=2&area_id=0&game_style=1".
        http.send(HttpRequest.HttpMethod.GET,
                "http://match-service.example/api/game/getlist?week_day=" + week_day + "&area_id=" + area_id + "&game_style=" + game_style,
        		new RequestCallBack<String>() {
					
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				// Closes the loading dialog before parsing, so it closes whatever the status turns
				// out to be.
				WhirlDialog.closeDialog();
				// The body is passed through StringUtils.resultAes before it is parsed as JSON.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				// Each successful response replaces the list instead of appending to it, so results
				// from earlier filters never mix in.
				List<MatchEntity> loaded = new ArrayList<MatchEntity>();
				try 
				{
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					// Only status "1" changes the list; any other status keeps the rows and
					// adapter already shown.
					if(mJson.getString("status").equals("1"))
					{
						JSONArray jsonObj = mJson.getJSONArray("data");
						for (int i = 0; i < jsonObj.length(); i++) 
						{
							MatchEntity me = gson.fromJson(jsonObj.getJSONObject(i).toString(), MatchEntity.class);
							loaded.add(me);
						}
						data = loaded;
						// Both branches bind a new adapter over the new list, so the ListView and
						// the row click handler read the same data.
						if(adapter == null)
						{
							adapter = new MatchListAdapter(appointView.getContext(), data, handler);
							list.setAdapter(adapter);
						}
						else
						{
							adapter = new MatchListAdapter(appointView.getContext(), data, handler);
							list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
				} 
				catch (JSONException e) 
				{
					WhirlDialog.closeDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) 
			{
				// On failure the dialog closes, a toast shows, and the earlier rows stay in place.
				WhirlDialog.closeDialog();
				Log.d("jack", "msg:" + msg);
				Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取区域列表
	 */
	private void getArea()
	{
		// The raw area array is saved under the key "areas". When nothing is saved it is fetched
		// and then saved; otherwise the saved copy is parsed. Both paths end in initPopuWindow.
		String json = SaveUtils.getData(appointView.getContext(), "areas");
		if(StringUtils.isNull(json))
		{
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(0);
			String url = "http://match-service.example/api/region/area/321";
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					String result = StringUtils.resultAes(responseInfo.result.toString());
					try 
					{
						Log.d("jack", "result" + result);
						JSONObject mJson = new JSONObject(result);
						if(mJson.getString("status").equals("1"))
						{
							JSONArray jsonData = mJson.getJSONArray("data");
							areas = new ArrayList<AreaEntity>();
							for (int i = 0; i < jsonData.length(); i++) 
							{
								// The "全部区域" entry is added only when i is 0, so an empty array
								// leaves areas empty. Three server areas give four entries, and
								// row 0 sends area_id 0.
								if(i == 0)
								{
									AreaEntity ar = new AreaEntity();
									ar.setRegion_name("全部区域");
									ar.setRegion_id("0");
									areas.add(ar);
								}
								AreaEntity area = gson.fromJson(jsonData.get(i).toString(),AreaEntity.class);
								areas.add(area);
							}
							//成功调用弹窗
							initPopuWindow();
							// Saves the array without the added entry, so the next parse adds it
							// again and later calls skip the network.
							SaveUtils.save(appointView.getContext(), "areas", jsonData.toString());
						}
						else if(mJson.getString("status").equals("0"))
						{
							// Status "0" shows the server's msg and builds no popup, so the filter
							// headers stay inactive.
							Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) 
				{
					Log.d("jack", "msg:" + msg);
					Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
				}
			});
		}
		else
		{
	   		try 
	   		{
				JSONArray jsonData = new JSONArray(json);
				areas = new ArrayList<AreaEntity>();
				for (int i = 0; i < jsonData.length(); i++) 
				{
					if(i == 0)
					{
						AreaEntity ar = new AreaEntity();
						ar.setRegion_name("全部区域");
						ar.setRegion_id("0");
						areas.add(ar);
					}
					AreaEntity area = gson.fromJson(jsonData.get(i).toString(),AreaEntity.class);
					areas.add(area);
				}
				//成功调用弹窗
				initPopuWindow();
			} 
	   		catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}

	private void initPopuWindow()
	{
    	// Uses getActivity(), so it needs the fragment to be attached when the callback fires.
    	WindowManager wm = getActivity().getWindowManager();
    	int width = wm.getDefaultDisplay().getWidth();
    	View view = LayoutInflater.from(appointView.getContext()).inflate(R.layout.popupwindow1, null);
    	// One third of the screen width wide and as tall as its content; false makes it
    	// non-focusable here, and setFocusable below changes that.
    	pop = new PopupWindow(view, width/3, WindowManager.LayoutParams.WRAP_CONTENT, false);

    	// The background drawable together with setOutsideTouchable lets a touch outside the popup
    	// dismiss it.
    	pop.setBackgroundDrawable(new BitmapDrawable());
    	pop.setOutsideTouchable(true);
    	pop.setFocusable(true);
    	pList = (ListView) view.findViewById(R.id.lv_list);
	}

	/**
	 * 打开弹窗
	 */
	private void openPopuWindow(int ptype)
	{
		switch (ptype) 
		{
			case 1:
				MatchTypeAdapter a1 = new MatchTypeAdapter(appointView.getContext(), StringUtils.weeks);
				pList.setAdapter(a1);
				pList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
					{
						// Each pick dismisses the popup, shows the choice in the header, resets
						// the arrow, stores the filter and reloads the matches.
						pop.dismiss();
						tv_match_text1.setText(StringUtils.weeks[arg2]);
						iv_match_img1.setImageResource(R.drawable.ic_match_img16);
						week_day = arg2;
						getMatch();
					}
				});
				break;
			case 2:
				AreaListAdapter a2 = new AreaListAdapter(appointView.getContext(), areas);
				pList.setAdapter(a2);
				pList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
					{
						pop.dismiss();
						// The region id is parsed as an int, so the "全部区域" row sends area_id 0.
						area_id = Integer.valueOf(areas.get(arg2).getRegion_id());
						tv_match_text2.setText(areas.get(arg2).getRegion_name());
						iv_match_img2.setImageResource(R.drawable.ic_match_img16);
						getMatch();
					}
				});
				break;
			case 3:
				MatchTypeAdapter a3 = new MatchTypeAdapter(appointView.getContext(), StringUtils.gtype);
				pList.setAdapter(a3);
				pList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
					{
						pop.dismiss();
						game_style = arg2;
						tv_match_text3.setText(StringUtils.gtype[arg2]);
						iv_match_img3.setImageResource(R.drawable.ic_match_img16);
						getMatch();
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.iv_match_add:
				
				// Adding a match needs a login; without one a toast shows and the login screen
				// opens.
				if(LoginUtils.getLoginType(appointView.getContext()))
				{
					startActivity(new Intent(appointView.getContext(), MatchAddActivity.class));
				}
				else
				{
					Toast.makeText(appointView.getContext(), "请先登录！", Toast.LENGTH_LONG).show();
					startActivity(new Intent(appointView.getContext(), LoginActivity.class));
				}
				break;

			case R.id.rl_match_type1:
				// Each header toggles the shared popup: a tap while it shows dismisses it,
				// otherwise it loads this header's rows and drops the popup below the tapped view.
				if(pop == null) break;
				if(pop.isShowing())
				{
					pop.dismiss();
					iv_match_img1.setImageResource(R.drawable.ic_match_img16);
				}
				else
				{
					iv_match_img1.setImageResource(R.drawable.ic_match_img17);
					openPopuWindow(1);
					pop.showAsDropDown(v);
				}
				break;

			case R.id.rl_match_type2:
				if(pop == null) break;
				if(pop.isShowing())
				{
					pop.dismiss();
					iv_match_img2.setImageResource(R.drawable.ic_match_img16);
				}
				else
				{
					iv_match_img2.setImageResource(R.drawable.ic_match_img17);
					openPopuWindow(2);
					pop.showAsDropDown(v);
				}
				break;

			case R.id.rl_match_type3:
				if(pop == null) break;
				if(pop.isShowing())
				{
					pop.dismiss();
					iv_match_img3.setImageResource(R.drawable.ic_match_img16);
				}
				else
				{
					iv_match_img3.setImageResource(R.drawable.ic_match_img17);
					openPopuWindow(3);
					pop.showAsDropDown(v);
				}
				break;
	
			default:
				break;
		}
	}
}
