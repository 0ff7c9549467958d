package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's team endpoints (api/team/...). Tables:
 * team {id, name, uid (creator = captain), avatar, cover, age, age_bracket, nature, type, introduction,
 * show_board, hcolor, gcolor, home (court id), area, city, code (invite code), chat_id, addtime};
 * team_user {id, tid, uid, is_captain "1"/"0"}; team_follow {id, tid, uid};
 * team_apply {id, tid, uid, kind "apply" (the user asked) / "recruit" (the captain asked), status "0" open, "1" done}.
 * Team info also counts team_img (photos), team_board and team_chat rows, the team page tables of TeamPageApi.
 * Uploads: avatar under uploads/images/team/avatar/original/TID/, cover under uploads/images/team/img/medium/TID/;
 * the team row keeps the part after those prefixes ("/TID/avatar.jpg"), as the app appends it.
 */
final class TeamApi {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/team/myTeamIndex", r -> {
			String uid = r.param("uid");
			List<Map<String, Object>> jlist = new ArrayList<>(), alist = new ArrayList<>(), flist = new ArrayList<>();
			for (Map<String, Object> tu : db.where("team_user", "uid", uid)) {
				Map<String, Object> team = db.get("team", (String) tu.get("tid"));
				if (team != null) {
					(uid.equals(team.get("uid")) ? alist : jlist).add(open(team));
				}
			}
			for (Map<String, Object> f : db.where("team_follow", "uid", uid)) {
				Map<String, Object> team = db.get("team", (String) f.get("tid"));
				if (team != null) {
					flist.add(open(team));
				}
			}
			return Reply.ok(Backend.row("join", jlist.size(), "add", alist.size(), "follow", flist.size(),
					"jlist", jlist, "alist", alist, "flist", flist, "msg", "成功"));
		});
		b.route("api/team/add", r -> {
			if (r.param("name").isEmpty() || r.param("uid").isEmpty()) {
				return Reply.fail("球队名称不能为空");
			}
			Map<String, Object> team = db.insert("team", Backend.row("name", r.param("name"), "uid", r.param("uid"),
					"avatar", "", "cover", "", "code", String.valueOf(100000 + RANDOM.nextInt(900000)), "chat_id", "",
					"addtime", String.valueOf(System.currentTimeMillis() / 1000)));
			fill(b, team, r);
			db.insert("team_user", Backend.row("tid", team.get("id"), "uid", r.param("uid"), "is_captain", "1"));
			return Reply.ok(team, "创建成功");
		});
		b.route("api/team/update", r -> {
			Map<String, Object> team = db.get("team", r.param("id"));
			if (team == null || !r.param("uid").equals(team.get("uid"))) {
				return Reply.fail("只有队长可以编辑球队");
			}
			team.put("name", r.param("name"));
			fill(b, team, r);
			return Reply.ok(team, "修改成功");
		});
		b.route("api/team/teamInfo", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			if (team == null) {
				return Reply.fail("球队不存在");
			}
			String tid = (String) team.get("id"), uid = r.param("uid");
			Map<String, Object> court = db.get("court", (String) team.get("home"));
			int[] record = record(db, tid);
			Map<String, Object> statistics = Backend.row("users", db.where("team_user", "tid", tid).size(),
					"imgs", db.where("team_img", "tid", tid).size(), "show_count", record[0] + record[1] + record[2],
					"win_count", record[0], "draw_count", record[1], "fail_count", record[2], "boards", db.where("team_board", "tid", tid).size(),
					"msgs", db.where("team_chat", "tid", tid).size(),
					"address", court == null ? "" : court.get("address"),
					"area_text", UserApi.areaName(db, (String) team.get("area")),
					"home_court", court == null ? "" : court.get("name"));
			return Reply.ok(Backend.row("team", open(team), "statistics", statistics, "rank", rank(db, tid, uid),
					"is_team_follow", follow(db, tid, uid) == null ? 0 : 1));
		});
		b.route("api/team/addFollow", r -> {
			if (follow(db, r.param("tid"), r.param("uid")) == null) {
				db.insert("team_follow", Backend.row("tid", r.param("tid"), "uid", r.param("uid")));
			}
			return Reply.ok("", "关注成功");
		});
		b.route("api/team/cancelFollow", r -> {
			Map<String, Object> f = follow(db, r.param("tid"), r.param("uid"));
			if (f != null) {
				db.delete("team_follow", (String) f.get("id"));
			}
			return Reply.ok("", "已取消关注");
		});
		b.route("api/team/applyUser", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			String uid = r.param("uid");
			if (team == null || uid.isEmpty()) {
				return Reply.fail("球队不存在");
			}
			if (member(db, r.param("tid"), uid) != null) {
				return Reply.fail("您已是该球队成员");
			}
			if (apply(db, r.param("tid"), uid, "apply") != null) {
				return Reply.fail("您已申请过，请等待队长审核");
			}
			db.insert("team_apply", Backend.row("tid", team.get("id"), "uid", uid, "kind", "apply", "status", "0"));
			Map<String, Object> user = db.get("user", uid);
			b.notice((String) team.get("uid"), "24", "入队申请",
					(user == null ? "" : user.get("name")) + "申请加入" + team.get("name"),
					"tid", team.get("id"), "send_uid", uid);
			return Reply.ok("", "申请已发送，请等待队长审核");
		});
		b.route("api/team/auditing", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			Map<String, Object> a = apply(db, r.param("tid"), r.param("add_uid"), "apply");
			if (team == null || a == null || !r.param("uid").equals(team.get("uid"))) {
				return Reply.fail("没有待审核的申请");
			}
			a.put("status", "1");
			for (Map<String, Object> m : db.where("message", "send_uid", r.param("add_uid"))) {
				if ("24".equals(m.get("type")) && r.param("tid").equals(m.get("tid"))) {
					m.put("is_handle", "1");
				}
			}
			if ("1".equals(r.param("status"))) {
				join(db, r.param("tid"), r.param("add_uid"));
				return Reply.ok("", "已同意加入");
			}
			return Reply.ok("", "已拒绝");
		});
		b.route("api/team/RecruitUser", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			String add = r.param("add_uid");
			if (team == null || rank(db, r.param("tid"), r.param("uid")) != 2) {
				return Reply.fail("只有队长可以招募");
			}
			if (member(db, r.param("tid"), add) != null) {
				return Reply.fail("该球员已在队中");
			}
			if (apply(db, r.param("tid"), add, "recruit") == null) {
				db.insert("team_apply", Backend.row("tid", team.get("id"), "uid", add, "kind", "recruit", "status", "0"));
			}
			b.notice(add, "12", "球队招募", team.get("name") + "邀请您加入球队", "tid", team.get("id"),
					"send_uid", r.param("uid"));
			return Reply.ok("", "招募已发送");
		});
		b.route("api/team/confirm", r -> {
			Map<String, Object> a = apply(db, r.param("tid"), r.param("uid"), "recruit");
			if (a == null) {
				return Reply.fail("没有该球队的招募");
			}
			a.put("status", "1");
			if ("1".equals(r.param("status"))) {
				join(db, r.param("tid"), r.param("uid"));
				return Reply.ok("", "已加入球队");
			}
			return Reply.ok("", "已拒绝");
		});
		b.route("api/team/teamInviteCode", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			if (team == null || r.param("uid").isEmpty() || !r.param("code").equals(team.get("code"))) {
				return Reply.fail("邀请码错误");
			}
			if (member(db, r.param("tid"), r.param("uid")) != null) {
				return Reply.fail("您已是该球队成员");
			}
			join(db, r.param("tid"), r.param("uid"));
			return Reply.ok("", "已加入球队");
		});
		b.route("api/team/exitTeam", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			Map<String, Object> m = member(db, r.param("tid"), r.param("del_uid"));
			if (team == null || m == null) {
				return Reply.fail("不是该球队成员");
			}
			if (r.param("del_uid").equals(team.get("uid"))) {
				return Reply.fail("队长不能退出球队");
			}
			if (!r.param("uid").equals(r.param("del_uid")) && !r.param("uid").equals(team.get("uid"))) {
				return Reply.fail("没有权限");
			}
			db.delete("team_user", (String) m.get("id"));
			return Reply.ok("", "已退出球队");
		});
		Backend.Handler dissolve = r -> {
			String tid = r.param("tid").isEmpty() ? r.param("id") : r.param("tid");
			Map<String, Object> team = db.get("team", tid);
			if (team == null || !r.param("uid").equals(team.get("uid"))) {
				return Reply.fail("只有队长可以解散球队");
			}
			db.delete("team", tid);
			for (String t : new String[] { "team_user", "team_follow", "team_apply", "team_img", "team_board", "team_chat" }) {
				db.all(t).removeIf(row -> tid.equals(row.get("tid")));
			}
			return Reply.ok("", "球队已解散");
		};
		b.route("api/team/dissolve", dissolve);
		b.route("api/team/dissolution", dissolve);
		b.route("api/team/TeamGameHistory", r -> {
			List<Map<String, Object>> games = new ArrayList<>();
			for (Map<String, Object> g : db.all("game")) {
				if (plays(g, r.param("tid"))) {
					Map<String, Object> m = GameApi.view(db, g);
					Map<String, Object> to = db.get("team", (String) g.get("totid"));
					List<Map<String, Object>> yzteam = new ArrayList<>();
					if (to != null) {
						yzteam.add(Backend.row("id", to.get("id"), "name", to.get("name"), "avatar", to.get("avatar")));
					}
					m.put("yznum", String.valueOf(db.where("game_yz", "gid", (String) g.get("id")).size()));
					m.put("yzteam", yzteam);
					m.put("score", Backend.row("fscore", g.get("fnum"), "tscore", g.get("ynum")));
					games.add(m);
				}
			}
			return Reply.ok(games);
		});
	}

	/** Takes the team's fields from an add/update form, keeping what the form leaves out. */
	private static void fill(Backend b, Map<String, Object> team, Backend.Req r) {
		for (String k : new String[] { "age", "home", "hcolor", "gcolor", "nature", "show_board", "age_bracket", "city",
				"type", "area", "introduction" }) {
			if (r.params.containsKey(k)) {
				team.put(k, r.param(k));
			} else {
				team.putIfAbsent(k, "");
			}
		}
		String tid = (String) team.get("id");
		if (r.files.get("avatar") != null) {
			b.putFile("uploads/images/team/avatar/original/" + tid + "/avatar.jpg", r.files.get("avatar"));
			team.put("avatar", "/" + tid + "/avatar.jpg");
		}
		if (r.files.get("cover") != null) {
			b.putFile("uploads/images/team/img/medium/" + tid + "/cover.jpg", r.files.get("cover"));
			team.put("cover", "/" + tid + "/cover.jpg");
		}
	}

	/** The team as other screens see it: every field but the invite code. */
	private static Map<String, Object> open(Map<String, Object> team) {
		Map<String, Object> copy = new LinkedHashMap<>(team);
		copy.remove("code");
		return copy;
	}

	/** 2 = captain, 1 = member, 0 = neither. */
	static int rank(Db db, String tid, String uid) {
		Map<String, Object> m = member(db, tid, uid);
		return m == null ? 0 : "1".equals(m.get("is_captain")) ? 2 : 1;
	}

	static Map<String, Object> member(Db db, String tid, String uid) {
		return first(db, "team_user", tid, uid);
	}

	private static Map<String, Object> follow(Db db, String tid, String uid) {
		return first(db, "team_follow", tid, uid);
	}

	private static Map<String, Object> apply(Db db, String tid, String uid, String kind) {
		for (Map<String, Object> a : db.where("team_apply", "tid", tid)) {
			if (uid.equals(a.get("uid")) && kind.equals(a.get("kind")) && "0".equals(a.get("status"))) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> first(Db db, String table, String tid, String uid) {
		for (Map<String, Object> row : db.where(table, "tid", tid)) {
			if (uid.equals(row.get("uid"))) {
				return row;
			}
		}
		return null;
	}

	private static void join(Db db, String tid, String uid) {
		if (member(db, tid, uid) == null) {
			db.insert("team_user", Backend.row("tid", tid, "uid", uid, "is_captain", "0"));
		}
	}

	/** Whether the game is the team's: it set it up (tid) or took it on (totid). */
	private static boolean plays(Map<String, Object> g, String tid) {
		return tid.equals(g.get("tid")) || tid.equals(g.get("totid"));
	}

	/** Wins, draws and losses over the team's finished games against another team (fnum is tid's score, ynum totid's). */
	private static int[] record(Db db, String tid) {
		int[] r = new int[3];
		for (Map<String, Object> g : db.all("game")) {
			if (plays(g, tid) && "1".equals(g.get("isend")) && g.get("totid") != null) {
				int f = Integer.parseInt((String) g.get("fnum")), t = Integer.parseInt((String) g.get("ynum"));
				int d = tid.equals(g.get("tid")) ? f - t : t - f;
				r[d > 0 ? 0 : d == 0 ? 1 : 2]++;
			}
		}
		return r;
	}
}
