package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's team page endpoints, part two: players by position, captaincy, removing a member, the
 * team's photos, the tactics board, a team's invite code and the team chat page. Tables (besides TeamApi's team and
 * team_user): team_img {id, tid, uid, img}; team_board {id, tid, type (formation 0..2), place (0..7), uid};
 * team_chat {id, tid, uid, content, addtime}. Photos are kept under uploads/images/team/img/original and .../medium
 * with the part after those prefixes ("/TID/N.jpg") in img, as the app appends it.
 */
final class TeamPageApi {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		Db db = b.db;
		// The members grouped by position (user_place 1..6 = UrlUtils.locations), the captain first in his group.
		b.route("api/team/TeamPlaceUsers", r -> {
			List<Map<String, Object>> groups = new ArrayList<>();
			for (int place = 1; place <= 6; place++) {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> m : members(db, r.param("tid"))) {
					if (String.valueOf(place).equals(m.get("user_place"))) {
						list.add("1".equals(m.get("role")) ? 0 : list.size(), m);
					}
				}
				if (!list.isEmpty()) {
					groups.add(Backend.row("place", place, "list", list));
				}
			}
			return Reply.ok(groups);
		});
		b.route("api/team/setNewCaptain", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			Map<String, Object> to = TeamApi.member(db, r.param("tid"), r.param("tuid"));
			if (team == null || TeamApi.rank(db, r.param("tid"), r.param("uid")) != 2) {
				return Reply.fail("只有队长可以更换队长");
			}
			if (to == null || r.param("tuid").equals(r.param("uid"))) {
				return Reply.fail("请选择一名球员为队长");
			}
			TeamApi.member(db, r.param("tid"), r.param("uid")).put("is_captain", "0");
			to.put("is_captain", "1");
			team.put("uid", r.param("tuid"));
			return Reply.ok("", "队长已更换");
		});
		b.route("api/team/deleteUser", r -> {
			Map<String, Object> m = TeamApi.member(db, r.param("tid"), r.param("del_uid"));
			if (TeamApi.rank(db, r.param("tid"), r.param("uid")) != 2) {
				return Reply.fail("只有队长可以请离球员");
			}
			if (m == null || r.param("del_uid").equals(r.param("uid"))) {
				return Reply.fail("不能请离该球员");
			}
			db.delete("team_user", (String) m.get("id"));
			db.all("team_board").removeIf(t -> r.param("tid").equals(t.get("tid")) && r.param("del_uid").equals(t.get("uid")));
			return Reply.ok("", "已请离该球员");
		});
		b.route("api/team/getImgs", r -> {
			List<Map<String, Object>> list = db.where("team_img", "tid", r.param("tid"));
			return Reply.ok(Backend.row("count", list.size(), "list", list));
		});
		b.route("api/team/uploadImg", r -> {
			String tid = r.param("tid");
			if (TeamApi.rank(db, tid, r.param("uid")) == 0 || r.files.get("img") == null) {
				return Reply.fail("您不本队队长或球员，无法上传照片");
			}
			Map<String, Object> img = db.insert("team_img", Backend.row("tid", tid, "uid", r.param("uid")));
			String path = "/" + tid + "/" + img.get("id") + ".jpg";
			b.putFile("uploads/images/team/img/original" + path, r.files.get("img"));
			b.putFile("uploads/images/team/img/medium" + path, r.files.get("img"));
			img.put("img", path);
			return Reply.ok(img, "上传成功");
		});
		b.route("api/team/setCover", r -> {
			Map<String, Object> img = db.get("team_img", r.param("id"));
			if (img == null || TeamApi.rank(db, (String) img.get("tid"), r.param("uid")) != 2) {
				return Reply.fail("只有队长可以设置封面");
			}
			db.get("team", (String) img.get("tid")).put("cover", img.get("img"));
			return Reply.ok("", "已设为封面");
		});
		b.route("api/team/deleteImg", r -> {
			Map<String, Object> img = db.get("team_img", r.param("id"));
			if (img == null || TeamApi.rank(db, (String) img.get("tid"), r.param("uid")) != 2) {
				return Reply.fail("只有队长可以删除照片");
			}
			db.delete("team_img", r.param("id"));
			return Reply.ok("", "照片已删除");
		});
		b.route("api/team/tacticalBoard", r -> {
			List<Map<String, Object>> boards = new ArrayList<>();
			for (Map<String, Object> t : db.where("team_board", "tid", r.param("tid"))) {
				Map<String, Object> user = db.get("user", (String) t.get("uid"));
				boards.add(Backend.row("type", t.get("type"), "place", t.get("place"), "uid", t.get("uid"),
						"avatar", user == null ? "" : user.get("avatar")));
			}
			return Reply.ok(Backend.row("users", members(db, r.param("tid")), "boards", boards));
		});
		// Puts a member on a place of a formation; the place's former player and the member's former place go.
		b.route("api/team/tacticalUserSet", r -> {
			String tid = r.param("tid"), type = r.param("type");
			if (TeamApi.rank(db, tid, r.param("uid")) != 2) {
				return Reply.fail("只有队长可以设置战术");
			}
			if (TeamApi.member(db, tid, r.param("set_uid")) == null) {
				return Reply.fail("该球员不在队中");
			}
			db.all("team_board").removeIf(t -> tid.equals(t.get("tid")) && type.equals(t.get("type"))
					&& (r.param("place").equals(t.get("place")) || r.param("set_uid").equals(t.get("uid"))));
			db.insert("team_board", Backend.row("tid", tid, "type", type, "place", r.param("place"), "uid", r.param("set_uid")));
			return Reply.ok("", "设置成功");
		});
		// The team's invite code (TeamApi keeps it in team.code; /api/team/teamInviteCode takes it).
		b.route("api/inviteCode/teamInviteJoinUser", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			if (team == null || TeamApi.rank(db, r.param("tid"), r.param("uid")) == 0) {
				return Reply.fail("您不是本队队员");
			}
			team.putIfAbsent("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			return Reply.ok(Backend.row("code", team.get("code"), "tname", team.get("name")));
		});
		// The team chat page (TeamChatActivity's WebView): the team's messages and a form that posts a new one.
		b.route("api/hxChat/team/", r -> {
			String tid = r.rest, uid = r.param("uid");
			Map<String, Object> team = db.get("team", tid);
			if (team == null || TeamApi.rank(db, tid, uid) == 0) {
				return Reply.html("<html><body><p>您不是本队队员</p></body></html>");
			}
			if (!r.param("content").trim().isEmpty()) {
				db.insert("team_chat", Backend.row("tid", tid, "uid", uid, "content", r.param("content").trim(),
						"addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(esc(team.get("name"))).append("</title></head><body><h3>").append(esc(team.get("name")))
					.append(" 聊天室</h3><ul>");
			for (Map<String, Object> c : db.where("team_chat", "tid", tid)) {
				Map<String, Object> user = db.get("user", (String) c.get("uid"));
				html.append("<li><b>").append(esc(user == null ? "" : user.get("name"))).append("</b> ")
						.append(esc(c.get("addtime"))).append("<br>").append(esc(c.get("content"))).append("</li>");
			}
			return Reply.html(html.append("</ul><form method=\"post\" action=\"/api/hxChat/team/").append(esc(tid))
					.append("?uid=").append(esc(uid)).append("\"><input name=\"content\"><button type=\"submit\">发送</button>")
					.append("</form><a href=\"javascript:hxchat.hxchatExit()\">退出</a></body></html>").toString());
		});
	}

	/** The team's members as TeamUserEntity reads them; role "1" = captain. */
	private static List<Map<String, Object>> members(Db db, String tid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> tu : db.where("team_user", "tid", tid)) {
			Map<String, Object> u = db.get("user", (String) tu.get("uid"));
			if (u != null) {
				Object place = u.get("position") == null || "".equals(u.get("position")) ? "1" : u.get("position");
				out.add(Backend.row("id", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar"),
						"role", "1".equals(tu.get("is_captain")) ? "1" : "", "user_place", place, "height", u.get("height"),
						"weight", u.get("weight"), "appearance", db.where("game_bm", "uid", (String) u.get("id")).size(),
						"goal", db.where("game_tj", "uid", (String) u.get("id")).size()));
			}
		}
		return out;
	}

	private static String esc(Object s) {
		return String.valueOf(s == null ? "" : s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
