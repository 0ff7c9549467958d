package backend;

import backend.Backend.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's match endpoints (api/game/...), written from the match screens' calls. Tables:
 * game {id, uid (organiser), tid (the team; none for 散兵), pid (court id), gtype 1 队内比赛 / 2 约战 / 3 散兵踢球,
 * gdate (the day), gtime_start, gtime_end (unix seconds), length, gp_price, gp_type, gp, gdesc,
 * status (约战: "0" posted, "1" answered, "2" agreed), totid (the agreed opponent), isend, fnum, ynum};
 * game_bm {gid, uid, tid}: sign-ups; game_yz {gid, tid, yztime}: teams that answered a challenge;
 * game_mvp {gid, tid, uid, tuid}: best-player votes.
 * Every match reply names the court in pid and place (the screens print pid as the place), the team (teamname,
 * avatar) and the organiser (uname, uavatar, phone). A challenge's "yz" list starts with the posting team,
 * followed by the teams that answered it (the agreed one only, once agreed).
 */
final class GameApi {

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/game/getlist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : db.all("game")) {
				Map<String, Object> court = db.get("court", (String) g.get("pid"));
				if (!"0".equals(r.param("week_day")) && !r.param("week_day").equals(weekday(g))
						|| !"0".equals(r.param("area_id")) && (court == null || !r.param("area_id").equals(court.get("area")))
						|| !"0".equals(r.param("game_style")) && !r.param("game_style").equals(g.get("gtype"))) {
					continue;
				}
				Map<String, Object> m = view(db, g);
				List<Map<String, Object>> yzteam = new ArrayList<>();
				if (g.get("totid") != null) {
					yzteam.add(yzTeam(db, (String) g.get("totid"), ""));
				}
				m.put("yznum", String.valueOf(db.where("game_yz", "gid", (String) g.get("id")).size()));
				m.put("yzteam", yzteam);
				out.add(m);
			}
			return Reply.ok(out);
		});
		b.route("api/game/create", r -> {
			Map<String, Object> g = db.insert("game", Backend.row("uid", r.param("uid"), "status", "0", "isend", "0",
					"fnum", "0", "ynum", "0"));
			fill(g, r);
			// the organiser is the match's first player (the detail screens count him in)
			db.insert("game_bm", Backend.row("gid", g.get("id"), "uid", r.param("uid"), "tid", r.param("tid")));
			return Reply.ok(g, "发布成功");
		});
		// MatchSetActivity sends the form with the match's gid; only its organiser changes it.
		// Its type codes are 1 散兵踢球, 2 球队约赛, 3 队内比赛, stored here as the lists count them.
		b.route("api/game/change", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			if (g == null || !r.param("uid").equals(g.get("uid"))) {
				return Reply.fail("没有可编辑的比赛");
			}
			g.remove("tid");
			fill(g, r);
			g.put("gtype", r.param("gtype").equals("1") ? "3" : r.param("gtype").equals("3") ? "1" : r.param("gtype"));
			return Reply.ok(g, "修改成功");
		});
		b.route("api/game/getgame", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			if (g == null) {
				return Reply.fail("比赛不存在");
			}
			Map<String, Object> m = view(db, g);
			// ended once its time is over or its score is in; the answers (the agreed team only, once agreed)
			m.put("is_end", "0".equals(g.get("isend")) && Long.parseLong((String) g.get("gtime_end")) * 1000 > System.currentTimeMillis() ? "0" : "1");
			List<Map<String, Object>> yzteam = new ArrayList<>();
			for (Map<String, Object> a : db.where("game_yz", "gid", (String) g.get("id"))) {
				if (g.get("totid") == null || g.get("totid").equals(a.get("tid"))) {
					yzteam.add(yzTeam(db, (String) a.get("tid"), (String) a.get("yztime")));
				}
			}
			m.put("yznum", String.valueOf(yzteam.size()));
			m.put("yzteam", yzteam);
			m.put("bmnums", db.where("game_bm", "gid", (String) g.get("id")).size());
			return Reply.ok(m);
		});
		b.route("api/game/baoming", r -> {
			if (db.get("game", r.param("gid")) == null) {
				return Reply.fail("比赛不存在");
			}
			if (signUp(db, r.param("gid"), r.param("uid")) != null) {
				return Reply.fail("您已报名");
			}
			db.insert("game_bm", Backend.row("gid", r.param("gid"), "uid", r.param("uid"), "tid", r.param("tid")));
			return Reply.ok("", "报名成功");
		});
		b.route("api/game/qxbaoming", r -> {
			Map<String, Object> bm = signUp(db, r.param("gid"), r.param("uid"));
			if (bm == null) {
				return Reply.fail("您还没有报名");
			}
			db.delete("game_bm", (String) bm.get("id"));
			return Reply.ok("", "已取消报名");
		});
		b.route("api/game/delgame", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			if (g == null || !r.param("uid").equals(g.get("uid"))) {
				return Reply.fail("只有发起人可以取消比赛");
			}
			db.delete("game", r.param("gid"));
			db.all("game_bm").removeIf(bm -> r.param("gid").equals(bm.get("gid")));
			return Reply.ok("", "比赛已取消");
		});
		// The players of one team signed up for a match.
		b.route("api/game/getbaoming", r -> Reply.ok(Backend.row("list", players(db, r.param("gid"), r.param("tid")))));
		b.route("api/game/getbm", r -> Reply.ok(players(db, r.param("gid"), r.param("tid"))));
		b.route("api/game/addMvp", r -> {
			db.insert("game_mvp", Backend.row("gid", r.param("gid"), "tid", r.param("tid"), "uid", r.param("uid"),
					"tuid", r.param("tuid")));
			return Reply.ok("", "评选成功");
		});
		// The user's role, read by MatchActivity from the reply's status: 4 no team, 1 member of teams only,
		// 2 captain of teams only, 3 both.
		b.route("api/game/getstatus", r -> {
			boolean add = false, join = false;
			for (Map<String, Object> tu : db.where("team_user", "uid", r.param("uid"))) {
				Map<String, Object> team = db.get("team", (String) tu.get("tid"));
				if (team != null) {
					add |= r.param("uid").equals(team.get("uid"));
					join |= !r.param("uid").equals(team.get("uid"));
				}
			}
			int status = add && join ? 3 : add ? 2 : join ? 1 : 4;
			return Reply.plain(Backend.encrypt(Backend.GSON.toJson(Backend.row("status", status, "msg", "成功", "data", ""))));
		});
		b.route("api/game/getyzlist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : db.where("game", "gtype", "2")) {
				out.add(listed(db, g));
			}
			return Reply.ok(out);
		});
		// In-team matches of the user's teams.
		b.route("api/game/getdnzlist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : db.where("game", "gtype", "1")) {
				if (teams(db, r.param("uid")).contains(g.get("tid"))) {
					out.add(listed(db, g));
				}
			}
			return Reply.ok(out);
		});
		// Matches the user organised or that one of the user's teams plays.
		b.route("api/game/getmylist", r -> {
			List<String> teams = teams(db, r.param("uid"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : db.all("game")) {
				if (r.param("uid").equals(g.get("uid")) || teams.contains(g.get("tid")) || teams.contains(g.get("totid"))) {
					out.add(listed(db, g));
				}
			}
			return Reply.ok(out);
		});
		// A team (totid) answers the challenge gid posted by team ftid; its captain gets a notice.
		b.route("api/game/yz", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			Map<String, Object> team = db.get("team", r.param("totid"));
			if (g == null || !"2".equals(g.get("gtype")) || !"0".equals(g.get("status")) && !"1".equals(g.get("status"))) {
				return Reply.fail("该约战不能应战");
			}
			if (team == null || r.param("totid").equals(g.get("tid"))) {
				return Reply.fail("请选择您的球队应战");
			}
			for (Map<String, Object> yz : db.where("game_yz", "gid", r.param("gid"))) {
				if (r.param("totid").equals(yz.get("tid"))) {
					return Reply.fail("您的球队已应战");
				}
			}
			db.insert("game_yz", Backend.row("gid", g.get("id"), "tid", team.get("id"),
					"yztime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
			g.put("status", "1");
			Map<String, Object> from = db.get("team", (String) g.get("tid"));
			if (from != null) {
				b.notice((String) from.get("uid"), "211", "约战应战", team.get("name") + "应战了您的约战",
						"gid", g.get("id"), "tid", team.get("id"), "send_uid", team.get("uid"), "gtype", "2");
			}
			return Reply.ok("", "应战成功");
		});
		// The posting team agrees to play the answering team totid; that team's captain gets a notice.
		b.route("api/game/confirmyz", r -> {
			Map<String, Object> g = db.get("game", r.param("gid"));
			Map<String, Object> team = db.get("team", r.param("totid"));
			if (g == null || team == null) {
				return Reply.fail("约战不存在");
			}
			g.put("status", "2");
			g.put("totid", team.get("id"));
			b.notice((String) team.get("uid"), "212", "约战成功", "您的球队已与" + view(db, g).get("teamname") + "约战成功",
					"gid", g.get("id"), "tid", team.get("id"), "gtype", "2");
			return Reply.ok("", "约战成功");
		});
	}

	/** Takes the form's fields: gdate is "y-M-d H:m" and length hours. */
	private static void fill(Map<String, Object> g, Backend.Req r) throws ParseException {
		for (String k : new String[] { "tid", "pid", "gtype", "length", "gp_price", "gp_type", "gp", "gdesc" }) {
			if (r.params.containsKey(k)) {
				g.put(k, r.param(k));
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-M-d H:m").parse(r.param("gdate")));
		long start = c.getTimeInMillis() / 1000;
		g.put("gtime_start", String.valueOf(start));
		g.put("gtime_end", String.valueOf(start + (long) (Double.parseDouble(r.param("length")) * 3600)));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		g.put("gdate", String.valueOf(c.getTimeInMillis() / 1000));
	}

	/** 1 (星期一) .. 7 (星期天) of the match day, as the list's week_day filter counts. */
	private static String weekday(Map<String, Object> g) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong((String) g.get("gdate")) * 1000);
		return String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
	}

	/** The match as the screens read it, with its sign-ups (bmusers, bmnums). */
	static Map<String, Object> view(Db db, Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<>(g);
		Map<String, Object> court = db.get("court", (String) g.get("pid"));
		Map<String, Object> team = db.get("team", (String) g.get("tid"));
		Map<String, Object> user = db.get("user", (String) g.get("uid"));
		m.put("pid", court == null ? "" : court.get("name"));
		m.put("place", m.get("pid"));
		m.put("teamname", team == null ? "" : team.get("name"));
		m.put("avatar", team == null ? "" : team.get("avatar"));
		m.put("uname", user == null ? "" : user.get("name"));
		m.put("uavatar", user == null ? "" : user.get("avatar"));
		m.put("phone", user == null ? "" : user.get("phone"));
		m.put("gsign_end", new SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(
				Long.parseLong((String) g.get("gtime_start")) * 1000)));
		List<Map<String, Object>> bm = players(db, (String) g.get("id"), null);
		m.put("bmnums", String.valueOf(bm.size()));
		m.put("bmusers", bm);
		return m;
	}

	/** A row of the challenge, in-team and my lists: the match, its teams (yz), players (bm), score, best player, goals. */
	private static Map<String, Object> listed(Db db, Map<String, Object> g) {
		Map<String, Object> m = view(db, g);
		List<Map<String, Object>> yz = new ArrayList<>();
		if (g.get("tid") != null) {
			yz.add(yzTeam(db, (String) g.get("tid"), ""));
		}
		if (g.get("totid") != null) {
			yz.add(yzTeam(db, (String) g.get("totid"), ""));
		} else {
			for (Map<String, Object> a : db.where("game_yz", "gid", (String) g.get("id"))) {
				yz.add(yzTeam(db, (String) a.get("tid"), (String) a.get("yztime")));
			}
		}
		m.put("yz", yz);
		m.put("bm", m.get("bmusers"));
		m.put("score", Backend.row("fscore", g.get("fnum"), "tscore", g.get("ynum")));
		Map<String, Object> mvp = Backend.row("name", "", "avatar", "");
		List<Map<String, Object>> votes = db.where("game_mvp", "gid", (String) g.get("id"));
		if (!votes.isEmpty()) {
			Map<String, Object> u = db.get("user", (String) votes.get(votes.size() - 1).get("tuid"));
			mvp = Backend.row("name", u == null ? "" : u.get("name"), "avatar", u == null ? "" : u.get("avatar"));
		}
		m.put("mvp", mvp);
		m.put("tj", ChallengeApi.goals(db, (String) g.get("id")));
		return m;
	}

	private static Map<String, Object> yzTeam(Db db, String tid, String yztime) {
		Map<String, Object> team = db.get("team", tid);
		return Backend.row("id", tid, "name", team == null ? "" : team.get("name"), "tname", team == null ? "" : team.get("name"),
				"avatar", team == null ? "" : team.get("avatar"), "tuid", team == null ? "" : team.get("uid"), "yztime", yztime,
				"usernums", String.valueOf(db.where("team_user", "tid", tid).size()), "win_count", "0", "draw_count", "0",
				"fail_count", "0");
	}

	/** The users signed up for match gid (of team tid, when given), each as {id (user id), uid, name, avatar, ...}. */
	private static List<Map<String, Object>> players(Db db, String gid, String tid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> bm : db.where("game_bm", "gid", gid)) {
			Map<String, Object> u = db.get("user", (String) bm.get("uid"));
			if (u != null && (tid == null || tid.equals(bm.get("tid")))) {
				out.add(Backend.row("id", u.get("id"), "uid", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar"),
						"height", u.get("height"), "weight", u.get("weight"), "position", u.get("position"),
						"nums", u.get("number"), "cc", "0", "habitual_foot", "0"));
			}
		}
		return out;
	}

	private static Map<String, Object> signUp(Db db, String gid, String uid) {
		for (Map<String, Object> bm : db.where("game_bm", "gid", gid)) {
			if (uid.equals(bm.get("uid"))) {
				return bm;
			}
		}
		return null;
	}

	/** The ids of the teams the user belongs to (captains are members too). */
	private static List<String> teams(Db db, String uid) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> tu : db.where("team_user", "uid", uid)) {
			out.add((String) tu.get("tid"));
		}
		return out;
	}
}
