/*
 * Shows one post passed in the launching intent, with its author, first image, likers and comment
 * list, and lets a logged-in user add a comment. onCreate reads the "comment" and "praise" extras
 * and binds the views. onClick lets the comment button through only for a logged-in user with
 * non-empty text. comment() posts to the server and, on status "1", appends a local entry to the
 * same list the adapter shows, so the list and count update without a reload.
 */
package com.app.olasports.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.olasports.R;
import com.app.olasports.adapter.FindConmmentsListAdapter;
import com.app.olasports.entity.FindPiazzaCommentsEntity;
import com.app.olasports.entity.FindPiazzaEntity;
import com.app.olasports.entity.PraiseDataEntity;
import com.app.olasports.utils.ImageUtils;
import com.app.olasports.utils.LoginUtils;
import com.app.olasports.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情：帖子内容、点赞的人和全部评论，可发表评论
 */
public class FindCommentActivity extends Activity implements OnClickListener {
	private FindPiazzaEntity fp;
	private List<FindPiazzaCommentsEntity> comments;
	private FindConmmentsListAdapter adapter;
	private EditText et_comment;
	private TextView tv_num;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_comment_activity);
		// The activity needs the "comment" extra, because every header view below reads from fp.
		fp = (FindPiazzaEntity) getIntent().getSerializableExtra("comment");
		List<PraiseDataEntity> praise = (List<PraiseDataEntity>) getIntent().getSerializableExtra("praise");
		((ImageView) findViewById(R.id.iv_return)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_comment)).setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ImageUtils.setRadiusImageViewbg(this, (ImageView) findViewById(R.id.iv_img1), "http://media.example/" + fp.getAvatar() + "big.png");
		((TextView) findViewById(R.id.tv_text1)).setText(fp.getUname());
		((TextView) findViewById(R.id.tv_time)).setText(fp.getTime_txt());
		((TextView) findViewById(R.id.tv_content)).setText(fp.getContent());
		// Only the first entry of imgs_data is displayed, and the image view is made visible only
		// when there is at least one.
		if (fp.getImgs_data() != null && fp.getImgs_data().size() > 0) {
			ImageView iv_show = (ImageView) findViewById(R.id.iv_show);
			iv_show.setVisibility(View.VISIBLE);
			new BitmapUtils(this).display(iv_show, "http://media.example/uploads/images/topic/img/medium" + fp.getImgs_data().get(0));
		}
		// 点赞的人
		String names = "";
		if (praise != null) {
			for (int i = 0; i < praise.size(); i++) {
				// Liker names are joined with a full-width comma, so likers A and B give "A，B". A
				// null praise list leaves names empty, so the label reads only the count and "赞".
				names = names + (i > 0 ? "，" : "") + praise.get(i).getC_name();
			}
		}
		((TextView) findViewById(R.id.tv_praise)).setText(fp.getPraise() + " 赞  " + names);
		// comments is the list the adapter shows, so later adds appear after notifyDataSetChanged.
		// A null list becomes an empty one so add() works and the label starts at "0条评论".
		comments = fp.getComments() == null ? new ArrayList<FindPiazzaCommentsEntity>() : fp.getComments();
		adapter = new FindConmmentsListAdapter(this, comments, new Handler());
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		tv_num.setText(comments.size() + "条评论");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_comment:
			// Login is checked first, so a logged-out user gets the login prompt even when the
			// text field is empty.
			if (!LoginUtils.getLoginType(this)) {
				Toast.makeText(this, "您还未登陆，请先登陆！", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isNull(et_comment.getText().toString())) {
				Toast.makeText(this, "评论不能为空！", Toast.LENGTH_LONG).show();
			} else {
				comment();
			}
			break;
		}
	}

	// 评论
	private void comment() {
		// The text is captured before sending, so the entry added on success holds the text that
		// was sent even if the field changes meanwhile.
		final String content = et_comment.getText().toString();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginUtils.getUserId(this));
		params.addBodyParameter("tid", fp.getId());
		params.addBodyParameter("pid", "0");
		params.addBodyParameter("content", content);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/api/topic/comment", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body goes through StringUtils.resultAes before JSON parsing, and a "status"
				// of "1" means the server accepted the comment.
				String result = StringUtils.resultAes(responseInfo.result.toString());
				try {
					Log.d("jack", "result" + result);
					JSONObject mJson = new JSONObject(result);
					if (mJson.getString("status").equals("1")) {
						// The new entry is built from the logged-in user's id and name plus the
						// sent text rather than from the response, so it carries only uid, uname
						// and content.
						FindPiazzaCommentsEntity ce = new FindPiazzaCommentsEntity();
						ce.setUid(LoginUtils.getUserId(FindCommentActivity.this));
						ce.setUname(LoginUtils.getUserName(FindCommentActivity.this));
						ce.setContent(content);
						comments.add(ce);
						adapter.notifyDataSetChanged();
						tv_num.setText(comments.size() + "条评论");
						et_comment.setText("");
					}
					// The server's "msg" is shown whatever the status, so rejections are reported
					// too.
					Toast.makeText(FindCommentActivity.this, mJson.getString("msg"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					// A malformed response is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FindCommentActivity.this, "网络无响应", Toast.LENGTH_LONG).show();
			}
		});
	}
}
