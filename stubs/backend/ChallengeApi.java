package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints of a challenge match's page (withdrawing an answer, tactics board, goals, score,
 * best players, comments), written from the page's calls. Tables: game_board {gid, tid, place (0..7), uid}: who plays
 * where; game_tj {gid, tid, uid}: one row per goal; game_comment {gid, uid, content, time}. The match itself, its
 * sign-ups (game_bm), answers (game_yz) and best-player votes (game_mvp) are GameApi's. A game's score is kept on
 * the game as fnum/ynum (the posting team's and the other's) and score {fscore, tscore}; saving it ends the game.
 */
final class ChallengeApi {

	private static final String[] POSITIONS = { "SF前锋", "CMF中卫", "CDM后腰", "CB中后卫", "WB边后卫", "GK守门员" };

	static void register(Backend b) {
		Db db = b.db;
		// An answering team (tid) takes its answer back; with no answer left the challenge is open again.
		b.route("api/game/quiteyz", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			if (g == null || !"1".equals(g.get("status"))) {
				return Reply.fail("该约战不能取消应战");
			}
			db.all("game_yz").removeIf(yz -> r.param("gid").equals(yz.get("gid")) && r.param("tid").equals(yz.get("tid")));
			if (db.where("game_yz", "gid", r.param("gid")).isEmpty()) {
				g.put("status", "0");
			}
			return Reply.ok("", "已取消应战");
		});
		// One team's board for a match: its placed players (users, with place) and the places taken (boards).
		b.route("api/gameBoard/tacticalBoard", r -> {
			List<Map<String, Object>> users = new ArrayList<>(), boards = new ArrayList<>();
			for (Map<String, Object> p : board(db, r.param("gid"), r.param("tid"))) {
				Map<String, Object> u = player(db, (String) p.get("uid"));
				u.put("place", p.get("place"));
				users.add(u);
				boards.add(Backend.row("place", p.get("place"), "avatar", u.get("avatar"), "type", "0"));
			}
			return Reply.ok(Backend.row("users", users, "boards", boards));
		});
		// The team's captain (uid) puts a player (set_uid) on a place, which he leaves wherever he was.
		b.route("api/gameBoard/TacticalUserSet", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			if (team == null || !r.param("uid").equals(team.get("uid"))) {
				return Reply.fail("只有队长才能修改战术板");
			}
			db.all("game_board").removeIf(p -> r.param("gid").equals(p.get("gid")) && r.param("tid").equals(p.get("tid"))
					&& (r.param("place").equals(p.get("place")) || r.param("set_uid").equals(p.get("uid"))));
			db.insert("game_board", Backend.row("gid", r.param("gid"), "tid", r.param("tid"), "place", r.param("place"),
					"uid", r.param("set_uid")));
			return Reply.ok("", "设置成功");
		});
		// The best player of each side (most votes) and each side's scorers, with the score.
		b.route("api/game/getScore", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			if (g == null) {
				return Reply.fail("比赛不存在");
			}
			List<Map<String, Object>> ftj = new ArrayList<>(), ktj = new ArrayList<>();
			for (Map<String, Object> t : db.where("game_tj", "gid", r.param("gid"))) {
				(t.get("tid").equals(g.get("tid")) ? ftj : ktj).add(player(db, (String) t.get("uid")));
			}
			return Reply.ok(Backend.row("fcount", ftj.size(), "kcount", ktj.size(), "ftj", ftj, "ktj", ktj,
					"fmvp", mvp(db, g, (String) g.get("tid")), "kmvp", mvp(db, g, (String) g.get("totid")),
					"score", Backend.row("fscore", g.get("fnum"), "tscore", g.get("ynum"))));
		});
		// The team's signed-up players with the goals each scored in the match.
		b.route("api/game/tj", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> bm : db.where("game_bm", "gid", r.param("gid"))) {
				if (r.param("tid").equals(bm.get("tid")) && db.get("user", (String) bm.get("uid")) != null) {
					Map<String, Object> u = player(db, (String) bm.get("uid"));
					u.put("goal", String.valueOf(db.where("game_tj", "gid", r.param("gid")).stream()
							.filter(t -> bm.get("uid").equals(t.get("uid"))).count()));
					list.add(u);
				}
			}
			return Reply.ok(Backend.row("list", list));
		});
		b.route("api/game/addTj", r -> {
			if (db.get("game", r.param("gid")) == null || db.get("user", r.param("tuid")) == null) {
				return Reply.fail("统计失败");
			}
			db.insert("game_tj", Backend.row("gid", r.param("gid"), "tid", r.param("tid"), "uid", r.param("tuid")));
			return Reply.ok("", "进球已统计");
		});
		b.route("api/game/score", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			if (g == null || !r.param("fscore").matches("\\d+") || !r.param("tscore").matches("\\d+")) {
				return Reply.fail("请填写比分");
			}
			g.put("fnum", r.param("fscore"));
			g.put("ynum", r.param("tscore"));
			g.put("score", Backend.row("fscore", r.param("fscore"), "tscore", r.param("tscore")));
			g.put("isend", "1");
			return Reply.ok("", "比分已保存");
		});
		b.route("api/gameComment/getList/", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : db.where("game_comment", "gid", r.rest)) {
				Map<String, Object> u = player(db, (String) c.get("uid"));
				list.add(Backend.row("id", c.get("id"), "uid", c.get("uid"), "name", u.get("name"), "avatar", u.get("avatar"),
						"content", c.get("content"), "time", c.get("time")));
			}
			return Reply.ok(Backend.row("list", list));
		});
		b.route("api/gameComment/comment", r -> {
			if (db.get("game", r.param("gid")) == null || r.param("content").isEmpty()) {
				return Reply.fail("评论失败");
			}
			db.insert("game_comment", Backend.row("gid", r.param("gid"), "uid", r.param("uid"), "content", r.param("content"),
					"time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date())));
			return Reply.ok("", "评论成功");
		});
	}

	/** The scorers of a match, one {name, avatar} per goal, as the match lists read them (tj). */
	static List<Map<String, Object>> goals(Db db, String gid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : db.where("game_tj", "gid", gid)) {
			Map<String, Object> u = player(db, (String) t.get("uid"));
			out.add(Backend.row("name", u.get("name"), "avatar", u.get("avatar")));
		}
		return out;
	}

	private static List<Map<String, Object>> board(Db db, String gid, String tid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : db.where("game_board", "gid", gid)) {
			if (tid.equals(p.get("tid"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** A user as these screens read a player: id, name, avatar, position_name. */
	private static Map<String, Object> player(Db db, String uid) {
		Map<String, Object> u = db.get("user", uid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", uid);
		m.put("name", u == null ? "" : u.get("name"));
		m.put("avatar", u == null ? "" : u.get("avatar"));
		String pos = u == null ? "" : String.valueOf(u.get("position"));
		m.put("position_name", pos.matches("[1-6]") ? POSITIONS[Integer.parseInt(pos) - 1] : "");
		return m;
	}

	/** The player of team tid voted best in match g most often, or null. */
	private static Map<String, Object> mvp(Db db, Map<String, Object> g, String tid) {
		Map<String, Integer> votes = new LinkedHashMap<>();
		for (Map<String, Object> v : db.where("game_mvp", "gid", (String) g.get("id"))) {
			if (tid != null && tid.equals(v.get("tid"))) {
				votes.merge((String) v.get("tuid"), 1, Integer::sum);
			}
		}
		String best = null;
		for (Map.Entry<String, Integer> e : votes.entrySet()) {
			best = best == null || e.getValue() > votes.get(best) ? e.getKey() : best;
		}
		return best == null ? null : player(db, best);
	}
}
