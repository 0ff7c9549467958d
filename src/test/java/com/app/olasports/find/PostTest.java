/*
 * Follows a new post from the feed's post icon through the album picker to FindPostActivity, adds
 * a second picture through album and crop, submits it, and checks the topic and topic_img tables
 * and the reloaded feed. png writes the real image files that the picking, cropping and uploading
 * steps read. Each picture is uploaded as soon as it is added, and the post's imgs field lists the
 * uploaded ids. FeedTest.home is paused and resumed so the feed reloads and shows the new post
 * first.
 */
package com.app.olasports.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.olasports.R;
import com.app.olasports.TestSupport;
import com.app.olasports.activity.find.FindPostActivity;
import com.app.olasports.localalbum.ui.DynamicPost;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new post with text and pictures (album picker, then the album + crop), leading the feed. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	/**
	 * Creates parent folders and writes a 60x50 PNG, so code that decodes or uploads the file
	 * finds a real image; returns the file for chaining.
	 */
	static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void newPostWithPictures() throws Exception {
		Backend b = TestSupport.backend();
		Map<String, Object> me = TestSupport.user("小明", "13800000001", "123456");
		// The photo is written before the picker opens, so the album grid lists it at position 0.
		File photo = png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/p1.png"));
		ListView lv = FeedTest.feed(me);
		lv.getRootView().findViewById(R.id.iv_post).performClick();
		DynamicPost picker = Robolectric.buildActivity(DynamicPost.class, FeedTest.started()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_list);
		// Clicking the first cell picks that photo and starts FindPostActivity with its path in
		// "filePath".
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent toPost = FeedTest.started();
		assertEquals(photo.getPath(), toPost.getStringExtra("filePath"));

		FindPostActivity post = Robolectric.buildActivity(FindPostActivity.class, toPost).setup().get();
		GridView imgs = (GridView) post.findViewById(R.id.gv_post_img);
		// Opening the post screen uploads the picked photo once (one topic_img row); the grid then
		// shows that picture plus an add cell, hence 2.
		TestSupport.idleUntil(() -> b.db.all("topic_img").size() == 1 && imgs.getAdapter().getCount() == 2);

		// the add cell: album, then crop
		imgs.getAdapter().getView(1, null, imgs).performClick();
		FeedTest.idle();
		// Position 1 of the chooser dialog starts the album pick.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity sp = shadowOf(post);
		Intent pick = sp.getNextStartedActivityForResult().intent;
		// The pick result carries the photo's file Uri as its data, and the app answers with a
		// crop request.
		sp.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = sp.getNextStartedActivityForResult().intent;
		// The crop's target path is read from the "output" extra, and a PNG is written there
		// before the crop's result is returned.
		png(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		sp.receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The second upload gives 2 topic_img rows and 3 cells: two pictures plus the add cell.
		TestSupport.idleUntil(() -> b.db.all("topic_img").size() == 2 && imgs.getAdapter().getCount() == 3);

		((EditText) post.findViewById(R.id.et_post_text)).setText("新帖子");
		post.findViewById(R.id.btn_post_yes).performClick();
		// Submitting finishes the activity once the post has been sent.
		TestSupport.idleUntil(post::isFinishing);
		Map<String, Object> topic = b.db.all("topic").get(0);
		assertEquals("新帖子", topic.get("content"));
		// imgs joins the two upload ids in the order the pictures were added.
		assertEquals("1,2", topic.get("imgs"));
		// The stored original is found under the "original" folder, followed by the img path saved
		// in topic_img row 2.
		assertNotNull(b.file("uploads/images/topic/img/original" + b.db.get("topic_img", "2").get("img")));

		// the feed reloads when shown again: the new post leads with its two pictures
		FeedTest.home.pause().resume();
		// 2 is the header row plus the new post, which is the only topic.
		TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);
		View row = FeedTest.row(lv, 0);
		assertEquals("新帖子", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.nsg_grid).getVisibility());
		assertEquals(2, ((GridView) row.findViewById(R.id.nsg_grid)).getAdapter().getCount());
	}
}
