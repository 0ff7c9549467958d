package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The backend stand-in's account endpoints: app version, regions, sign-up, login, third-party login. */
final class UserApi {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/app/version", r -> Reply.ok(db.all("app_version").get(0)));
		b.route("api/region/area/", r -> Reply.ok(db.where("region", "parent_id", r.rest)));
		b.route("api/user/getPhoneCode", r -> {
			String code = String.valueOf(1000 + RANDOM.nextInt(9000));
			db.insert("phone_code", Backend.row("phone", r.param("phone"), "code", code));
			// No SMS can be sent from here: the code comes back in the reply, which the app compares.
			return Reply.ok(Backend.row("code", code), "验证码已发送");
		});
		b.route("api/user/regCheck", r -> db.find("user", "phone", r.param("phone")) != null
				? Reply.fail("该手机号已注册") : Reply.ok("", "验证通过"));
		b.route("api/user/register", r -> {
			if (db.find("user", "phone", r.param("phone")) != null) {
				return Reply.fail("该手机号已注册");
			}
			if (!r.param("password").equals(r.param("password_confirm"))) {
				return Reply.fail("两次密码不一致");
			}
			Map<String, Object> user = newUser(db, r);
			byte[] avatar = r.files.get("avatar");
			if (avatar != null) {
				String dir = "uploads/images/user/avatar/" + user.get("id") + "/";
				b.putFile(dir + "big.png", avatar);
				user.put("avatar", dir);
			}
			return Reply.ok(open(user), "注册成功");
		});
		b.route("api/user/login", r -> {
			Map<String, Object> user = db.find("user", "phone", r.param("phone"));
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			if (!r.param("password").equals(user.get("password"))) {
				return Reply.fail("密码错误");
			}
			return Reply.ok(open(user), "登录成功");
		});
		// Third-party login: the path ends in the type (0 QQ, 1 Weibo, 2 WeChat); an openid is one account per type.
		b.route("api/otherLogin/check/", r -> {
			for (Map<String, Object> user : db.where("user", "openid", r.param("openid"))) {
				if (r.rest.equals(user.get("openid_type"))) {
					return Reply.ok(open(user), "登录成功");
				}
			}
			// CompleteInfo carries no type: it binds the openid under the type of its last unbound check.
			db.insert("openid_check", Backend.row("openid", r.param("openid"), "type", r.rest));
			return Reply.fail("未绑定");
		});
		b.route("api/otherLogin/CompleteInfo", r -> {
			List<Map<String, Object>> checks = db.where("openid_check", "openid", r.param("openid"));
			if (r.param("openid").isEmpty() || checks.isEmpty()) {
				return Reply.fail("授权信息缺失");
			}
			if (db.find("user", "phone", r.param("phone")) != null) {
				return Reply.fail("该手机号已注册");
			}
			Map<String, Object> user = newUser(db, r);
			user.put("openid", r.param("openid"));
			user.put("openid_type", checks.get(checks.size() - 1).get("type"));
			user.put("avatar_url", r.param("avatar"));
			return Reply.ok(open(user), "注册成功");
		});
		// Weibo's profile call (users/show.json), which the xUtils stand-in sends here as well.
		b.route("2/users/show.json", r -> Reply.plain(Backend.row("id", r.param("uid"),
				"screen_name", "微博用户" + r.param("uid"), "profile_image_url", "")));

		// Profile ("my" area): the user as PersonageEntity reads it, avatar, profile edit, password, phone.
		b.route("api/user/data/", r -> {
			Map<String, Object> user = db.get("user", r.rest);
			return user == null ? Reply.fail("用户不存在") : Reply.ok(personage(db, user));
		});
		b.route("api/user/avatar", r -> {
			Map<String, Object> user = db.get("user", r.param("uid"));
			byte[] avatar = r.files.get("avatar");
			if (user == null || avatar == null) {
				return Reply.fail("上传失败");
			}
			String dir = "uploads/images/user/avatar/" + user.get("id") + "/";
			b.putFile(dir + "big.png", avatar);
			user.put("avatar", dir);
			return Reply.ok(Backend.row("avatar", dir), "头像上传成功");
		});
		b.route("api/user/userInfo/", r -> {
			Map<String, Object> user = db.get("user", r.rest);
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			for (String k : new String[] { "name", "height", "weight", "born", "position", "area", "court" }) {
				if (r.params.containsKey(k)) {
					user.put(k, r.param(k));
				}
			}
			user.put("area_text", areaName(db, String.valueOf(user.get("area"))));
			if (r.params.containsKey("jersey_num")) {
				user.put("number", r.param("jersey_num"));
			}
			return Reply.ok(personage(db, user), "修改成功");
		});
		b.route("api/user/changePwd", r -> {
			Map<String, Object> user = db.get("user", r.param("id"));
			if (user == null || !r.param("password").equals(user.get("password"))) {
				return Reply.fail("原密码错误");
			}
			user.put("password", r.param("new_password"));
			return Reply.ok("", "密码修改成功");
		});
		b.route("api/user/changePhone", r -> {
			Map<String, Object> user = db.get("user", r.param("id"));
			if (user == null || !r.param("password").equals(user.get("password"))) {
				return Reply.fail("密码错误");
			}
			Map<String, Object> other = db.find("user", "phone", r.param("phone"));
			if (other != null && other != user) {
				return Reply.fail("该手机号已注册");
			}
			user.put("phone", r.param("phone"));
			return Reply.ok("", "手机号修改成功");
		});
		// My matches (MyMatchFragment, the only caller): the matches the user organised or signed up for, from
		// GameApi's tables game, game_bm, game_yz, in the fields MatchListAdapter reads.
		b.route("api/game/getmyfb", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : db.all("game")) {
				List<Map<String, Object>> bm = new ArrayList<>();
				boolean mine = r.param("uid").equals(g.get("uid"));
				for (Map<String, Object> s : db.where("game_bm", "gid", (String) g.get("id"))) {
					Map<String, Object> u = db.get("user", (String) s.get("uid"));
					if (u != null) {
						bm.add(open(u));
						mine |= r.param("uid").equals(u.get("id"));
					}
				}
				Map<String, Object> court = db.get("court", (String) g.get("pid"));
				Map<String, Object> team = db.get("team", (String) g.get("tid"));
				Map<String, Object> to = db.get("team", (String) g.get("totid"));
				Map<String, Object> m = new LinkedHashMap<>(g);
				m.putAll(Backend.row("pid", court == null ? "" : court.get("name"), "teamname", team == null ? "" : team.get("name"),
						"avatar", team == null ? "" : team.get("avatar"), "bmnums", bm.size(), "bmusers", bm,
						"yznum", db.where("game_yz", "gid", (String) g.get("id")).size(),
						"yzteam", to == null ? new ArrayList<>() : List.of(to), "score", Backend.row("fscore", g.get("fnum"), "tscore", g.get("ynum"))));
				if (mine) {
					out.add(m);
				}
			}
			return Reply.ok(out);
		});
		b.route("api/user/feedback", r -> {
			db.insert("feedback", Backend.row("uid", r.param("uid"), "content", r.param("content")));
			return Reply.ok("", "感谢您的反馈");
		});
	}

	private static Map<String, Object> newUser(Db db, Backend.Req r) {
		return db.insert("user", Backend.row("name", r.param("name"), "phone", r.param("phone"),
				"password", r.param("password"), "avatar", "", "height", r.param("height"),
				"weight", r.param("weight"), "born", r.param("born"), "position", r.param("position"),
				"area", r.param("area"), "area_text", areaName(db, r.param("area")), "sex", "1", "number", ""));
	}

	static String areaName(Db db, String id) {
		Map<String, Object> region = db.find("region", "region_id", id);
		return region == null ? "" : (String) region.get("region_name");
	}

	/**
	 * The user as PersonageEntity reads it (/api/user/data): born split, age, area and court names, unread notices
	 * (msg), matches signed up for (appearance), goals recorded (goal) and best-player votes (best) from GameApi's tables.
	 */
	static Map<String, Object> personage(Db db, Map<String, Object> user) {
		String[] born = (String.valueOf(user.get("born")) + "--").split("-", -1);
		int age = 0;
		try {
			age = java.time.Period.between(java.time.LocalDate.of(Integer.parseInt(born[0]),
					Integer.parseInt(born[1]), Integer.parseInt(born[2])), java.time.LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			// no birthday given
		}
		Map<String, Object> court = user.get("court") == null ? null : db.get("court", (String) user.get("court"));
		int unread = 0;
		for (Map<String, Object> m : db.where("message", "uid", (String) user.get("id"))) {
			unread += "0".equals(m.get("is_read")) ? 1 : 0;
		}
		Map<String, Object> p = open(user);
		p.putAll(Backend.row("born_year", born[0], "born_month", born[1], "born_day", born[2], "age", age,
				"area_name", user.get("area_text"), "court", user.get("court") == null ? "" : user.get("court"),
				"court_name", court == null ? "" : court.get("name"), "jersey_num", user.get("number"),
				"email", user.get("email") == null ? "" : user.get("email"), "msg", unread,
				"appearance", db.where("game_bm", "uid", (String) user.get("id")).size(),
				"goal", db.where("game_tj", "uid", (String) user.get("id")).size(),
				"best", db.where("game_mvp", "tuid", (String) user.get("id")).size()));
		return p;
	}

	/** The user as other screens see it: every field but the password. */
	static Map<String, Object> open(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<>(user);
		copy.remove("password");
		return copy;
	}
}
