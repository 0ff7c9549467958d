/*
 * Shows a paged league news feed in a pull-to-refresh list. getData requests the next page,
 * appends its entries to lds and creates the adapter only once. Pulling down resets page, lds and
 * adapter, so the next reply starts a fresh list. Reaching the last item loads another page unless
 * page is -1, meaning every page is loaded. Tapping an item opens LegueDynamicInfoActivity with
 * that entry's id.
 */
package com.app.olasports.fragment.find.league;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.LegueDynamicAdapter;
import com.app.olasports.entity.LegueDynamicEntity;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class LegueDynamicFragment extends Fragment implements View.OnClickListener{

	private View appointView;
	private PullToRefreshListView lv_list;
	private LegueDynamicAdapter adapter;
	private ListView actualListView;
	private Intent intent;
    /**
     * Last requested page number: 0 before any load, 1 or more after a request, -1 once the final
     * page has arrived.
     */
    private int page=0;
    private List<LegueDynamicEntity> lds;
    private Gson gson=new Gson();
    private boolean isOne=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appointView = inflater.inflate(R.layout.legue_dynamic_fragment, container, false);
		init();
		return appointView;
	}
	
	private void init(){
		page=0;
		lv_list=(PullToRefreshListView) appointView.findViewById(R.id.lv_list);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						appointView.getContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page=0;
				// With lds and adapter null, the reply builds a new list and adapter instead of
				// appending to the old ones.
				lds=null;
				adapter=null;
				getData();
			}
		});
		lv_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(page==-1){
					Toast.makeText(appointView.getContext(), "已无数据加载！", Toast.LENGTH_LONG).show();
				}else{
					getData();
				}
			}
		});
		actualListView = lv_list.getRefreshableView();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d("jack","arg2:"+arg2);
				intent=new Intent(appointView.getContext(), LegueDynamicInfoActivity.class);
				// The list's first row is not an entry, so position 1 maps to lds.get(0).
				intent.putExtra("id", lds.get(arg2-1).getId());
				startActivity(intent);
			}
		});
		getData();
	}
	
	private void getData(){
		page++;
		// page is advanced before the request. reqPage keeps the requested number so a failure can
		// step back: if page 2 fails, page returns to 1 and the next scroll asks for 2 again.
		final int reqPage = page;
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		Log.d("jack", "page:"+page);
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/api/league/GetTopicList?page="+page,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body goes through StringUtils.resultAes before it is parsed as JSON.
						String result = StringUtils.resultAes(responseInfo.result.toString());
						try {
							Log.d("jack", "result" + result);
							JSONObject mJson = new JSONObject(result);
							// lds is created even when status is not "1", so the adapter is always
							// built after a reply that parses.
							if(lds==null){
								lds=new ArrayList<LegueDynamicEntity>();
							}
							if (mJson.getString("status").equals("1")) {
								JSONArray jsonArr = mJson.getJSONArray("data");
								for(int i=0;i<jsonArr.length();i++){
									LegueDynamicEntity te=gson.fromJson(jsonArr.get(i).toString(),LegueDynamicEntity.class);
									lds.add(te);
								}
							}
							if(adapter==null){
								adapter=new LegueDynamicAdapter(appointView.getContext(), lds);
								actualListView.setAdapter(adapter);
							}					
							if (!isOne) {
								adapter.notifyDataSetChanged();
							} else {
								isOne = false;
							}
							
							// data_total is compared with ten entries per page. With 25 entries,
							// page 1 and page 2 pass (25 > 10 and 25 > 20), and page 3 gives 25 <=
							// 30, so page becomes -1.
							int data_total=Integer.valueOf(mJson.getString("data_total"));
							
							// -1 marks that every page has been loaded
							if(data_total<=page*10){
								page=-1;
							}
						} catch (JSONException e) {
							// A reply that fails to parse rolls back the page number, just as a
							// network failure does.
							page = reqPage - 1;
							e.printStackTrace();
						}
						// The refresh indicator is stopped after every reply, parsed or not.
						lv_list.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("jack", "msg:" + error.getMessage());
						Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
						page = reqPage - 1;
						lv_list.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		
	}
}
