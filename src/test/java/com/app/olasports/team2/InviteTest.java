/*
 * Walks the captain from the team page's players tab to the invite screen and clicks its WeChat,
 * QQ and address-book entries. The address book must open TeamInivteActivity with a text that
 * carries the team's code. The Contacts provider is registered under the contacts authority, so
 * the pick screen reads three fixed contacts and lists them grouped under their initials. Clicking
 * a contact's invite icon sends that same text by SMS, which is read back from Robolectric's
 * shadow SmsManager.
 */
package com.app.olasports.team2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.InviteActivity;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.activity.team.TeamInivteActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The captain gets the team's invite code, shares it through WeChat and QQ and texts it to a contact. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/** The phone's contacts (the device's contacts provider). */
	public static class Contacts extends ContentProvider {
		/**
		 * The cursor takes the caller's projection as its columns. Each row fills the first two of
		 * them with a name and then a number, so the order of the requested projection decides
		 * which value lands where.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// The rows come unsorted. The expected list below orders them Anna, 李四, 王五 under A, L
			// and W, so the sorting and grouping are done by the pick screen.
			c.addRow(new Object[] { "王五", "13900000003" });
			c.addRow(new Object[] { "Anna", "13900000001" });
			c.addRow(new Object[] { "李四", "13900000002" });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Backend b = TestSupport.backend();
	private Map<String, Object> zhang = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> team = Team2.team("雄鹰队", zhang);

	@Test
	public void captainSharesTheInviteCodeAndTextsItToAContact() {
		TeamDataActivity page = Team2.page(zhang, team, 2);
		Team2.click(page.findViewById(R.id.ll_tdata_lin2));
		// Waits until the players tab's list has its adapter before clicking that tab's news
		// button.
		TestSupport.idleUntil(() -> ((ListView) page.findViewById(R.id.vp_pager)).getAdapter() != null);
		Team2.click(page.findViewById(R.id.iv_tplayer_news));
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, shadowOf(page).getNextStartedActivity())
				.setup().get();
		TestSupport.idleUntil(() -> ReflectionHelpers.getField(invite, "tInfo") != null); // the team the texts name
		Team2.click(invite.findViewById(R.id.ll_wx));
		Team2.click(invite.findViewById(R.id.ll_qq));
		Team2.click(invite.findViewById(R.id.ll_addressbook));
		TestSupport.idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
		Intent contacts = shadowOf(invite).getNextStartedActivity();
		assertEquals(TeamInivteActivity.class.getName(), contacts.getComponent().getClassName());
		// "654321" is the code that Team2.team gives the team.
		assertTrue(contacts.getStringExtra("text").contains("邀请码为:654321"));

		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Contacts.class).create(info);
		TeamInivteActivity pick = Robolectric.buildActivity(TeamInivteActivity.class, contacts).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.lv_list);
		// Each row reads as name—number, and a row whose tv_py header is visible puts its initial
		// first. With the sorted order, 李四 is adapter row 1.
		assertEquals("A;Anna—13900000001;L;李四—13900000002;W;王五—13900000003;", rows(list));
		// Row 1 is 李四, so the SMS goes to 13900000002 and carries exactly the text the invite
		// screen passed on.
		Team2.click(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_invite));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sms.getDestinationAddress());
		assertEquals(contacts.getStringExtra("text"), sms.getText());
	}

	/**
	 * Builds "initial;" for rows that show a header, then "name—number;" for every row, in adapter
	 * order.
	 */
	private static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s += (row.findViewById(R.id.tv_py).getVisibility() == View.VISIBLE ? Team2.text(row, R.id.tv_py) + ";" : "")
					+ Team2.text(row, R.id.tv_text1) + ";";
		}
		return s;
	}
}
