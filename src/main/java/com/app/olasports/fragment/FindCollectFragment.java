/*
 * Shows the signed-in user's collected topics in a pull-to-refresh list and lets the user comment
 * on them, reply to comments, like or unlike them, remove them from the collection and page
 * through their images. onCreateView first fills the list from locally saved JSON via cache(),
 * then calls getFind(), which replaces data, rebuilds the adapter and saves the raw array for the
 * next start. The list adapter reports taps back through handler messages whose obj carries a row
 * index, image names or a comment. The handler stores that index in position, which piazzaContent,
 * setPraise and setCollect read to pick the topic id from data. Each of those POST helpers calls
 * getFind() again after the server reports success, so the list is rebuilt from the server.
 */
package com.app.olasports.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.FindCollectListAdapter;
import com.app.olasports.adapter.SiteInfoPagerAdapter;
import com.app.olasports.entity.FindPiazzaCommentsEntity;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.SaveUtils;
import com.app.olasports.utils.StringUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCollectFragment extends Fragment implements View.OnClickListener {

    private View appointView;
    private EditText et_piazza_content;
    private Button btn_piazza_content;
    private RelativeLayout rl_piazza_content;
    /**
     * Holds the pending delayed keyboard toggle, so that a new comment or reply request can cancel
     * one that has not yet fired.
     */
    private Timer timer;

    private PullToRefreshListView lv_list;
    private ListView actualListView;
    private FindCollectListAdapter adapter;
    private AlertDialog mDlg;
    private ViewPager vp_pager;
    private ImageView[] image;
    /**
     * True until cache() or getFind() first builds an adapter; it skips the first
     * notifyDataSetChanged and gates the reload in onResume.
     */
    private boolean isOne = true;

    /**
     * Topics in list order, addressed by position; both load paths assign a new list here rather
     * than changing the old one.
     */
    private List<FindPiazzaEntity> data;
    private List<String> imageNames;

    private Gson gson = new Gson();
    /**
     * Index of the row last acted on, written by handler messages 2 to 7 and read by the
     * scroll-restore logic and by the three POST helpers to choose the topic id.
     */
    private int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appointView = inflater.inflate(R.layout.find_piazza_fragment, container, false);

        lv_list = (PullToRefreshListView) appointView.findViewById(R.id.lv_list);
        rl_piazza_content = (RelativeLayout) appointView.findViewById(R.id.rl_piazza_content);
        et_piazza_content = (EditText) appointView.findViewById(R.id.et_piazza_content);
        btn_piazza_content = (Button) appointView.findViewById(R.id.btn_piazza_content);
        btn_piazza_content.setOnClickListener(this);
        // Runs for every key event on the comment box, not only Back. If hideSoftInputFromWindow
        // returns false, no keyboard was hidden, so the draft is cleared and the input bar closed,
        // and the event is left unconsumed; otherwise hiding the keyboard consumes the key.
        et_piazza_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) appointView.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (!imm.hideSoftInputFromWindow(
                        et_piazza_content.getWindowToken(), 0)) {
                    et_piazza_content.setText("");
                    rl_piazza_content.setVisibility(View.GONE);
                    return false;
                }
                return true;
            }
        });

        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time before reloading, so the
                // next pull shows when the last refresh started.
                String label = DateUtils.formatDateTime(appointView.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getFind();
            }
        });
        lv_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        actualListView = lv_list.getRefreshableView();
        // Tapping a row cancels comment entry: adapter.setLin() is called, the draft cleared, the
        // keyboard hidden and the list redrawn; handler message 8 repeats the same steps.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                adapter.setLin();
                et_piazza_content.setText("");
                InputMethodManager imm = (InputMethodManager) appointView.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        et_piazza_content.getWindowToken(), 0);
                adapter.notifyDataSetChanged();
            }
        });

        // The saved copy is shown first so the list is filled while the network request is
        // pending; getFind() then replaces it when a status "1" reply arrives.
        cache();
        getFind();

        return appointView;
    }

    /**
     * Rebuilds the list from the JSON array saved by getFind() under the key "FindCollect". A
     * JSONException is only logged, which leaves data, adapter and isOne unchanged.
     */
    private void cache() {
        String json = SaveUtils.getData(appointView.getContext(), "FindCollect");
        try {
            JSONArray arr = new JSONArray(json);
            data = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                FindPiazzaEntity fp = gson.fromJson(arr.get(i).toString(), FindPiazzaEntity.class);
                data.add(fp);
            }
            adapter = new FindCollectListAdapter(appointView.getContext(), data, handler);
            lv_list.setAdapter(adapter);
            if (!isOne) {
                adapter.notifyDataSetChanged();
            } else {
                isOne = false;
            }
            // Scrolls to the row after the one last acted on when that row is not the last; with 5
            // rows and position 2, 3 < 4 selects row 3, while position 3 gives 4 < 4, so row 3 is
            // selected.
            if (position + 1 < data.size() - 1) {
                actualListView.setSelection(position + 1);
            } else {
                actualListView.setSelection(position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's collection with a GET carrying the uid from LoginUtils. A cache expiry of
     * 0 on this HttpUtils means each call reaches the server, which the reloads after every POST
     * rely on.
     */
    private void getFind() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/api/topic/collect?uid=" + LoginUtils.getUserId(appointView.getContext()),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is passed through StringUtils.resultAes before it is parsed as
                        // JSON with a status field and a data array.
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("devlog", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            // Only status "1" replaces the list; any other status, or a parse
                            // error, keeps the rows already shown.
                            if (mJson.getString("status").equals("1")) {
                                JSONArray arr = mJson.getJSONArray("data");
                                data = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    FindPiazzaEntity fp = gson.fromJson(arr.get(i).toString(), FindPiazzaEntity.class);
                                    data.add(fp);
                                }
                                adapter = new FindCollectListAdapter(appointView.getContext(), data, handler);
                                lv_list.setAdapter(adapter);
                                if (!isOne) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    isOne = false;
                                }
                                if (position + 1 < data.size() - 1) {
                                    actualListView.setSelection(position + 1);
                                } else {
                                    actualListView.setSelection(position);
                                }
                                // The raw array, not the parsed entities, is saved, so cache() can
                                // parse it the same way on the next start.
                                SaveUtils.save(appointView.getContext(), "FindCollect", arr.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the try block, so the pull indicator stops whatever the
                        // status or parse result; onFailure does the same.
                        lv_list.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("devlog", "msg:" + error.getMessage());
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                        lv_list.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only once isOne has been cleared by a successful cache or network
        // load.
        if (!isOne)
            getFind();
    }

    /**
     * Sets a ListView's height to the sum of its rows plus dividers, so that it can show every row
     * without scrolling inside a parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows; for 3 rows of 100 px and a divider of 2 px the height
        // becomes 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private String pid = "0";   //被回复的评论id，默认是0 表示直接评论

    /**
     * Receives the adapter's row actions; msg.what picks the action and msg.obj carries its
     * argument, an Integer row index except in cases 4 and 6.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2: //点击评论的操作
                    // Message 2 starts a comment on the topic itself, so any reply target left by
                    // message 6 is cleared.
                    pid = "0";  //默认的是自己点击的
                    position = (int) msg.obj;
                    rl_piazza_content.setVisibility(View.VISIBLE);
                    et_piazza_content.requestFocus();
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    // After 300 ms, on the Timer's own thread, the soft keyboard is toggled, which
                    // lets the bar become visible and the field take focus first.
                    timer.schedule(new TimerTask() {

                        public void run() {
                            InputMethodManager inputManager =
                                    (InputMethodManager) et_piazza_content.getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                    break;
                case 3: //点赞或取消点赞
                    position = (int) msg.obj;
                    // An is_praise of "0" means not yet liked, so setPraise(false) adds a like;
                    // any other value removes it.
                    if (data.get(position).getIs_praise().equals("0")) {
                        setPraise(false);
                    } else {
                        setPraise(true);
                    }
                    break;
                case 4: //图片浏览对话框
                    // The last entry of the list is the starting page index and the others are
                    // image names; for ["a.jpg", "b.jpg", "1"] the dialog shows two pages and
                    // opens on the second.
                    imageNames = (List<String>) msg.obj;
                    position = Integer.valueOf(imageNames.get(imageNames.size() - 1));
                    imgDialog();
                    break;
                case 5:
                    // Only records the row; no request or view change follows.
                    position = (int) msg.obj;
                    break;
                case 6: //回复评论的处理
                    // A reply takes both the topic row and the comment id from the comment entity,
                    // so the next post sends that id as pid.
                    FindPiazzaCommentsEntity fp = (FindPiazzaCommentsEntity) msg.obj;
                    position = Integer.valueOf(fp.getPosition());
                    pid = fp.getId();
                    rl_piazza_content.setVisibility(View.VISIBLE);
                    et_piazza_content.requestFocus();
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        public void run() {
                            InputMethodManager inputManager =
                                    (InputMethodManager) et_piazza_content.getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                    break;
                case 7: //取消收藏
                    // Removing from the collection uses the recorded row, and setCollect reloads
                    // the list once the server accepts the removal.
                    position = (int) msg.obj;
                    setCollect();
                    break;
                case 8:
                    adapter.setLin();
                    et_piazza_content.setText("");
                    InputMethodManager imm = (InputMethodManager) appointView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            et_piazza_content.getWindowToken(), 0);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //------------------图片浏览对话框
    private void imgDialog() {
        // Shows a dialog holding a ViewPager with one page per image name, starting at position;
        // tapping any image dismisses the dialog.
        mDlg = new AlertDialog.Builder(appointView.getContext()).create();
        mDlg.show();
        Window window = mDlg.getWindow();
        window.setContentView(R.layout.find_pizaaz_img_dialog);
        vp_pager = (ViewPager) window.findViewById(R.id.vp_pager);
        BitmapUtils bitmapUtils = new BitmapUtils(appointView.getContext());
        // One page fewer than the list size, because the last entry is the start index rather than
        // an image name.
        image = new ImageView[imageNames.size() - 1];
        for (int i = 0; i < image.length; i++) {
            ImageView imageView = new ImageView(appointView.getContext());
            final String uri = "http://api.example/uploads/images/topic/img/medium" + imageNames.get(i);
            bitmapUtils.display(imageView, uri);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDlg.dismiss();
                }
            });
            image[i] = imageView;
        }

        vp_pager.setAdapter(new SiteInfoPagerAdapter(image));
        // position here is the page index taken from the message, not a list row.
        vp_pager.setCurrentItem(position);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_piazza_content:
                // An empty comment shows a toast and keeps the bar open; otherwise the bar is
                // hidden before the request is sent.
                boolean bool = StringUtils.isNull(et_piazza_content.getText().toString());
                if (bool == false) {
                    rl_piazza_content.setVisibility(View.GONE);
                    piazzaContent();
                } else {
                    Toast.makeText(appointView.getContext(), "评论不能为空！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //-----------------评论广场
    private void piazzaContent() {
        // Posts the draft as a comment on the topic at position, with pid "0" for a direct comment
        // or the comment id set by message 6 for a reply.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
        params.addBodyParameter("tid", data.get(position).getId());
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("content", et_piazza_content.getText().toString());
        http.send(HttpRequest.HttpMethod.POST,
                "http://api.example/api/topic/comment",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("devlog", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            // On status "1" the draft is cleared, the keyboard hidden and the list
                            // reloaded; the server's msg is shown as a toast for any status.
                            if (mJson.getString("status").equals("1")) {
                                et_piazza_content.setText("");
                                InputMethodManager imm = (InputMethodManager) appointView.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        et_piazza_content.getWindowToken(), 0);
                                getFind();
                            }
                            Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("devlog", "msg:" + error.getMessage());
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Adds or removes the user's like on the topic at position; true removes it and false adds it,
     * matching the is_praise check in message 3.
     */
    private void setPraise(boolean bool) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
        params.addBodyParameter("tid", data.get(position).getId());
        String url = null;
        if (bool) { // true 取消 false 点赞
            url = "http://api.example/api/topic/delPraise";
        } else {
            url = "http://api.example/api/topic/addPraise";
        }
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("devlog", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            if (mJson.getString("status").equals("1")) {
                                et_piazza_content.setText("");
                                getFind();
                            }
                            Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("devlog", "msg:" + error.getMessage());
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Removes the topic at position from the user's collection with a POST, then reloads the list
     * when the server reports status "1".
     */
    private void setCollect() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", LoginUtils.getUserId(appointView.getContext()));
        params.addBodyParameter("tid", data.get(position).getId());
        String url = "http://api.example/api/topic/delCollect";
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = StringUtils.resultAes(responseInfo.result.toString());
                        try {
                            Log.d("devlog", "result" + result);
                            JSONObject mJson = new JSONObject(result);
                            if (mJson.getString("status").equals("1")) {
                                et_piazza_content.setText("");
                                getFind();
                            }
                            Toast.makeText(appointView.getContext(), mJson.getString("msg"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("devlog", "msg:" + error.getMessage());
                        Toast.makeText(appointView.getContext(), "网络无响应", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
