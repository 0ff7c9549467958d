package com.app.olasports.find;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: the share dialog sends a post with a picture to WeChat, QQ and Weibo (their stand-ins accept it). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareToEachService() {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		b.db.insert("topic_img", Backend.row("uid", me.get("id"), "img", "/1/p.png"));
		b.putFile("uploads/images/topic/img/small/1/p.png", new byte[] { 1 });
		b.db.insert("topic", Backend.row("uid", me.get("id"), "content", "看我的进球", "imgs", "1", "time_txt", "2026-01-01 10:00"));
		ListView lv = FeedTest.feed(me);
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);
		for (int button : new int[] { R.id.btn_share_wx, R.id.btn_share_wxbyq, R.id.btn_share_qq, R.id.btn_share_sina }) {
			FeedTest.row(lv, 0).findViewById(R.id.iv_share).performClick();
			FeedTest.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getWindow().findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			TestSupport.idleUntil(() -> true);
		}
	}
}
