package backend;

import backend.Backend.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's posts ("find"): tables topic {id,uid,content,imgs (topic_img ids),addtime,time_txt},
 * topic_img {id,uid,img}, topic_praise {tid,uid}, topic_collect {tid,uid}, topic_comment {id,tid,uid,pid,content}.
 * A post goes out with its author, pictures, likes, comments and the asking user's like/keep marks.
 */
final class TopicApi {

	static void register(Backend b) {
		Db db = b.db;
		Backend.Handler list = r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			int last = r.param("last_id").isEmpty() ? 0 : Integer.parseInt(r.param("last_id"));
			for (Map<String, Object> t : newest(db)) {
				if ((last <= 0 || id(t) < last) && (!r.param("s_user").equals("1") || t.get("uid").equals(r.param("uid")))) {
					rows.add(out(db, t, r.param("uid")));
				}
				if (rows.size() == 20) {
					break;
				}
			}
			return Reply.ok(Backend.row("count", rows.size(), "list", rows));
		};
		b.route("api/topic/getList", list);
		b.route("api/topic/GetList", list);
		b.route("api/topic/addImg", r -> {
			byte[] img = r.files.get("img");
			if (img == null) {
				return Reply.fail("请选择图片");
			}
			String path = "/" + r.param("uid") + "/" + System.nanoTime() + ".png";
			for (String size : new String[] { "small", "medium", "original" }) {
				b.putFile("uploads/images/topic/img/" + size + path, img);
			}
			return Reply.ok(db.insert("topic_img", Backend.row("uid", r.param("uid"), "img", path)), "上传成功");
		});
		b.route("api/topic/addTopic", r -> {
			if (db.get("user", r.param("uid")) == null) {
				return Reply.fail("请先登录");
			}
			Date now = new Date();
			db.insert("topic", Backend.row("uid", r.param("uid"), "content", r.param("content"), "imgs", r.param("imgs"),
					"addtime", now.getTime() / 1000, "time_txt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now)));
			return Reply.ok("", "发布成功");
		});
		b.route("api/topic/DelTopic/", r -> {
			Map<String, Object> t = db.get("topic", r.rest);
			if (t == null || !t.get("uid").equals(r.param("uid"))) {
				return Reply.fail("无权删除");
			}
			db.delete("topic", r.rest);
			return Reply.ok("", "删除成功");
		});
		b.route("api/topic/addPraise", r -> mark(db, "topic_praise", r, true, "点赞成功", "已赞过"));
		b.route("api/topic/delPraise", r -> mark(db, "topic_praise", r, false, "取消点赞", "未赞过"));
		b.route("api/topic/addCollect", r -> mark(db, "topic_collect", r, true, "收藏成功", "已收藏"));
		b.route("api/topic/delCollect", r -> mark(db, "topic_collect", r, false, "取消收藏", "未收藏"));
		b.route("api/topic/collect", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> t : newest(db)) {
				if (has(db, "topic_collect", String.valueOf(t.get("id")), r.param("uid"))) {
					rows.add(out(db, t, r.param("uid")));
				}
			}
			return Reply.ok(rows);
		});
		b.route("api/topic/comment", r -> {
			if (db.get("topic", r.param("tid")) == null || r.param("content").isEmpty()) {
				return Reply.fail("评论失败");
			}
			db.insert("topic_comment", Backend.row("tid", r.param("tid"), "uid", r.param("uid"), "pid", r.param("pid"),
					"content", r.param("content")));
			return Reply.ok("", "评论成功");
		});
		b.route("api/topic/PraiseData/", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : db.where("topic_praise", "tid", r.rest)) {
				Map<String, Object> u = db.get("user", (String) p.get("uid"));
				if (u != null) {
					String born = String.valueOf(u.get("born"));
					int age = born.length() >= 4 ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(born.substring(0, 4)) : 0;
					rows.add(Backend.row("id", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar"),
							"area_text", u.get("area_text"), "position", u.get("position"), "age", age));
				}
			}
			return Reply.ok(Backend.row("count", rows.size(), "list", rows));
		});
		// type 0: posts whose text has the keyword; type 1: posts of users whose name has it.
		b.route("api/topic/search", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			String key = r.param("keyword");
			for (Map<String, Object> t : newest(db)) {
				Map<String, Object> o = out(db, t, r.param("uid"));
				if (!key.isEmpty() && String.valueOf(o.get(r.param("type").equals("1") ? "uname" : "content")).contains(key)) {
					rows.add(o);
				}
			}
			return Reply.ok(Backend.row("count", rows.size(), "list", rows));
		});
	}

	private static int id(Map<String, Object> row) {
		return Integer.parseInt(String.valueOf(row.get("id")));
	}

	private static List<Map<String, Object>> newest(Db db) {
		List<Map<String, Object>> rows = new ArrayList<>(db.all("topic"));
		rows.sort((x, y) -> id(y) - id(x));
		return rows;
	}

	private static boolean has(Db db, String table, String tid, String uid) {
		for (Map<String, Object> m : db.where(table, "tid", tid)) {
			if (m.get("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static Reply mark(Db db, String table, Backend.Req r, boolean add, String ok, String no) {
		String tid = r.param("tid"), uid = r.param("uid");
		if (db.get("topic", tid) == null || uid.isEmpty() || has(db, table, tid, uid) == add) {
			return Reply.fail(no);
		}
		if (add) {
			db.insert(table, Backend.row("tid", tid, "uid", uid));
		} else {
			db.all(table).removeIf(m -> m.get("tid").equals(tid) && m.get("uid").equals(uid));
		}
		return Reply.ok("", ok);
	}

	/** A post as the app reads it (FindPiazzaEntity, praise_data for PraiseDataEntity). */
	private static Map<String, Object> out(Db db, Map<String, Object> t, String uid) {
		String tid = String.valueOf(t.get("id"));
		Map<String, Object> author = db.get("user", (String) t.get("uid"));
		List<String> imgs = new ArrayList<>();
		for (String id : String.valueOf(t.get("imgs")).split(",")) {
			Map<String, Object> img = db.get("topic_img", id.trim());
			if (img != null) {
				imgs.add((String) img.get("img"));
			}
		}
		List<Map<String, Object>> likers = new ArrayList<>();
		for (Map<String, Object> p : db.where("topic_praise", "tid", tid)) {
			Map<String, Object> u = db.get("user", (String) p.get("uid"));
			likers.add(0, Backend.row("c_uid", p.get("uid"), "c_name", u == null ? "" : u.get("name"),
					"c_avatar", u == null ? "" : u.get("avatar")));
		}
		List<Map<String, Object>> comments = new ArrayList<>();
		for (Map<String, Object> c : db.where("topic_comment", "tid", tid)) {
			Map<String, Object> u = db.get("user", (String) c.get("uid"));
			comments.add(Backend.row("id", c.get("id"), "tid", tid, "uid", c.get("uid"), "pid", c.get("pid"),
					"uname", u == null ? "" : u.get("name"), "content", c.get("content")));
		}
		return Backend.row("id", tid, "uid", t.get("uid"), "uname", author == null ? "" : author.get("name"),
				"avatar", author == null ? "" : author.get("avatar"), "content", t.get("content"),
				"time_txt", t.get("time_txt"), "imgs_nums", imgs.size(), "imgs_data", imgs,
				"praise", likers.size(), "comments_nums", comments.size(), "comments", comments,
				"is_praise", has(db, "topic_praise", tid, uid) ? "1" : "0",
				"is_collect", has(db, "topic_collect", tid, uid) ? "1" : "0",
				"praise_data", Backend.row("count", likers.size(), "list", likers));
	}
}
