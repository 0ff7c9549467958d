/*
 * Tests the message screens end to end against a local backend. Each test stores notices or chat
 * messages through the backend, logs a user in, and drives the activities through Robolectric. The
 * tests then check both the visible rows and the backend tables. idleShows waits on the main
 * looper until a list's rows read as expected, and text flattens a row into one string so that
 * whole rows can be compared.
 */
package com.app.olasports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.home.HomeActivity;
import com.app.olasports.activity.news.MyNewsActivity;
import com.app.olasports.activity.news.NewsMsgChatActivity;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.fragment.match.MatchAppointActivity;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;

/** The message screens: notices in four tabs, acting on and deleting a notice, private messages. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsTest {

	/**
	 * Each test instance gets its own backend handle and two registered users, so no test depends
	 * on rows another test left behind.
	 */
	private Backend b = TestSupport.backend();
	private Map<String, Object> me = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");

	@Test
	public void showsNoticesInFourTabs() {
		b.notice(id(me), "22", "球队动态", "雄鹰队更新了队徽", "tid", "1");
		b.notice(id(me), "12", "球队招募", "雄鹰队邀请您加入球队", "tid", "1");
		b.notice(id(me), "31", "李四", "周六踢球吗", "send_uid", id(li));
		// Logging in must come before HomeActivity is built, because the menu badge counts this
		// user's notices.
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("type", "find")).setup().get();
		home.findViewById(R.id.iv_menu_dialog).performClick();
		Window menu = ShadowAlertDialog.getLatestAlertDialog().getWindow();
		TextView badge = menu.findViewById(R.id.btn_home_news);
		// The badge count loads asynchronously, so the test waits until it is shown and reads 3,
		// one for each stored notice.
		TestSupport.idleUntil(() -> badge.isShown() && "3".equals(badge.getText().toString()));
		menu.findViewById(R.id.ll_news).performClick();
		// The news screen is built from the intent the menu row started, not from a fresh one.
		MyNewsActivity a = Robolectric.buildActivity(MyNewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = a.findViewById(R.id.lv_news_list);
		// Buttons are TextViews, so the notice rows end with their button label 查看; the private
		// message row has no visible label.
		idleShows(list, "李四周六踢球吗", "球队招募雄鹰队邀请您加入球队查看", "球队动态雄鹰队更新了队徽查看");
		// The first stored notice reads as read once the list has loaded.
		assertEquals("1", b.db.all("message").get(0).get("is_read"));
		// Tabs 2, 3 and 4 each narrow the list to one kind of row: team updates, private messages,
		// and recruitment.
		a.findViewById(R.id.btn_news_button2).performClick();
		idleShows(list, "球队动态雄鹰队更新了队徽查看");
		a.findViewById(R.id.btn_news_button3).performClick();
		idleShows(list, "李四周六踢球吗");
		a.findViewById(R.id.btn_news_button4).performClick();
		idleShows(list, "球队招募雄鹰队邀请您加入球队查看");
	}

	@Test
	public void noticeButtonOpensItsPageAndCaptainApprovesJoinRequest() throws Exception {
		Map<String, Object> team = TestSupport.team("雄鹰队", me);
		b.notice(id(me), "22", "球队动态", "雄鹰队更新了队徽", "tid", id(team));
		b.notice(id(me), "29", "约战", "有球队应战", "gid", "7", "gtype", "2");
		new URL(b.url() + "/api/team/applyUser?tid=" + id(team) + "&uid=" + id(li)).openStream().close();
		MyNewsActivity a = open(me);
		ListView list = a.findViewById(R.id.lv_news_list);
		idleShows(list, "入队申请李四申请加入雄鹰队查看", "约战有球队应战查看", "球队动态雄鹰队更新了队徽查看");
		// Row 2, the team update, opens the team page for its team id.
		list.getChildAt(2).findViewById(R.id.btn_show).performClick();
		shadowOf(a.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TeamDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id(team), next.getStringExtra("id"));
		// Row 1, the challenge notice, opens the appointment screen with its gid extra of 7.
		list.getChildAt(1).findViewById(R.id.btn_show).performClick();
		shadowOf(a.getMainLooper()).idle();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(MatchAppointActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("gid"));
		// Row 0, the join request, opens a dialog instead; its positive button approves the
		// request.
		list.getChildAt(0).findViewById(R.id.btn_show).performClick();
		shadowOf(a.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> "已同意加入".equals(ShadowToast.getTextOfLatestToast()));
		// Approval adds exactly one membership row for the applicant and marks the request notice
		// as handled.
		assertTrue(b.db.where("team_user", "uid", id(li)).size() == 1);
		assertEquals("1", b.db.where("message", "type", "24").get(0).get("is_handle"));
	}

	@Test
	public void swipeDeleteRemovesNotice() {
		b.notice(id(me), "22", "球队动态", "雄鹰队更新了队徽", "tid", "1");
		MyNewsActivity a = open(me);
		SwipeMenuListView list = a.findViewById(R.id.lv_news_list);
		idleShows(list, "球队动态雄鹰队更新了队徽查看");
		// Opening the menu first lets the test take the row's second child as the menu and click
		// its first item, the delete button.
		list.smoothOpenMenu(0);
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		// The row leaves the adapter and its message leaves the backend table.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertTrue(b.db.all("message").isEmpty());
	}

	@Test
	public void noticeTappedWhilePrivateMessagesLoadIsHarmless() {
		b.notice(id(me), "22", "球队动态", "雄鹰队更新了队徽", "tid", "1");
		b.notice(id(me), "31", "李四", "周六踢球吗", "send_uid", id(li));
		MyNewsActivity a = open(me);
		ListView list = a.findViewById(R.id.lv_news_list);
		idleShows(list, "李四周六踢球吗", "球队动态雄鹰队更新了队徽查看");
		// taps the private-messages tab, then a notice row still shown before that tab's list has come
		a.findViewById(R.id.btn_news_button3).performClick();
		// The click lands on a row of the old tab while the new tab loads; it must start nothing,
		// and the list then settles on the private message alone.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		idleShows(list, "李四周六踢球吗");
	}

	@Test
	public void privateMessageReachesTheOtherUser() {
		TestSupport.login(RuntimeEnvironment.getApplication(), me);
		NewsMsgChatActivity chat = Robolectric.buildActivity(NewsMsgChatActivity.class,
				new Intent().putExtra("send_uid", id(li))).setup().get();
		// Posting with an empty text box is refused with a toast, and nothing is sent.
		chat.findViewById(R.id.btn_msgchat_post).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) chat.findViewById(R.id.et_msgchat_text)).setText("周六踢球吗");
		chat.findViewById(R.id.btn_msgchat_post).performClick();
		ListView chatList = chat.findViewById(R.id.lv_msgchat_list);
		// The chat row joins the sender's name and the text with two spaces.
		idleShows(chatList, "张三  周六踢球吗");
		assertEquals(1, b.db.all("msg").size());

		// The receiving user also gets a notice, so the private message must share the
		// all-messages list with another row.
		b.notice(id(li), "22", "球队动态", "雄鹰队更新了队徽", "tid", "1");
		MyNewsActivity a = open(li);
		ListView list = a.findViewById(R.id.lv_news_list);
		idleShows(list, "球队动态雄鹰队更新了队徽查看", "张三周六踢球吗");
		a.findViewById(R.id.btn_news_button3).performClick();
		idleShows(list, "张三周六踢球吗");
		// Tapping the message opens a chat with the sender, and that chat already shows the
		// earlier message.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		chat = Robolectric.buildActivity(NewsMsgChatActivity.class, next).setup().get();
		chatList = chat.findViewById(R.id.lv_msgchat_list);
		idleShows(chatList, "张三  周六踢球吗");
	}

	private static String id(Map<String, Object> row) {
		return (String) row.get("id");
	}

	private static MyNewsActivity open(Map<String, Object> user) {
		TestSupport.login(RuntimeEnvironment.getApplication(), user);
		return Robolectric.buildActivity(MyNewsActivity.class).setup().get();
	}

	/** Idles until the list's rows show these texts (each row's texts joined, times left out), in order. */
	private static void idleShows(ListView list, String... rows) {
		TestSupport.idleUntil(() -> {
			if (list.getChildCount() != rows.length) {
				return false;
			}
			for (int i = 0; i < rows.length; i++) {
				if (!rows[i].equals(text(list.getChildAt(i)).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d", ""))) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Concatenates the text of every visible TextView under v, depth first in child order. A
	 * hidden TextView adds nothing, and a view that is neither kind adds an empty string.
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}
}
