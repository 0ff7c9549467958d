/*
 * A member opens the team page, and its news button starts the chat activity, whose WebView loads
 * the backend's team chat page for that team and user. The test then posts a message to that same
 * path over HttpURLConnection and checks the reply and the stored team_chat row. Finally it
 * fetches the page as the captain, to see the poster's name and the post form.
 */
package com.app.olasports.team2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.team.TeamDataActivity;
import com.app.olasports.im.activity.MyChatActivity;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A member opens the team's chat from the team page; the chat page lists and takes the team's messages. */
@RunWith(RobolectricTestRunner.class)
public class TeamChatTest {

	private Backend b = TestSupport.backend();
	private Map<String, Object> zhang = TestSupport.user("张三", "13800000001", "123456");
	private Map<String, Object> li = TestSupport.user("李四", "13800000002", "123456");
	private Map<String, Object> team = Team2.team("雄鹰队", zhang);

	@Test
	public void memberOpensTheTeamChatAndPostsAMessage() throws Exception {
		TestSupport.member(team, li, "0");
		// li is a plain member, so the page is considered ready once the stored rank is 1.
		TeamDataActivity page = Team2.page(li, team, 1);
		// The rank wait does not cover the info tab, so the team name is also waited for before
		// the news button is clicked.
		TestSupport.idleUntil(() -> Team2.text(page, R.id.tv_tinfo_name).length() > 0);
		Team2.click(page.findViewById(R.id.iv_tinfo_news));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(MyChatActivity.class.getName(), intent.getComponent().getClassName());
		MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class, intent).setup().get();
		String url = shadowOf((WebView) chat.findViewById(R.id.wv_web)).getLastLoadedUrl();
		String path = "/api/hxChat/team/" + team.get("id") + "?uid=" + li.get("id");
		// Only the path and query are compared; the loaded URL starts with the backend's address.
		assertTrue(url, url.endsWith(path));

		// setDoOutput makes the connection send a body, here one urlencoded content field.
		HttpURLConnection post = (HttpURLConnection) new URL(b.url() + path).openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("content=" + URLEncoder.encode("周六下午三点踢球", "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(read(post).contains("周六下午三点踢球"));
		assertEquals("周六下午三点踢球", b.db.all("team_chat").get(0).get("content"));
		// Read as the captain, the same team page shows li's name in bold and a post form.
		String html = read((HttpURLConnection) new URL(b.url() + "/api/hxChat/team/" + team.get("id") + "?uid=" + zhang.get("id")).openConnection());
		assertTrue(html.contains("<b>李四</b>") && html.contains("<form method=\"post\""));
	}

	private static String read(HttpURLConnection c) throws Exception {
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
