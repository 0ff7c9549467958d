package backend;

import backend.Backend.Reply;

import java.util.LinkedHashMap;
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
		b.route("api/otherLogin/check/", r -> {
			Map<String, Object> user = db.find("user", "openid", r.param("openid"));
			return user == null ? Reply.fail("未绑定") : Reply.ok(open(user), "登录成功");
		});
		b.route("api/otherLogin/CompleteInfo", r -> {
			if (r.param("openid").isEmpty()) {
				return Reply.fail("授权信息缺失");
			}
			if (db.find("user", "phone", r.param("phone")) != null) {
				return Reply.fail("该手机号已注册");
			}
			Map<String, Object> user = newUser(db, r);
			user.put("openid", r.param("openid"));
			user.put("avatar_url", r.param("avatar"));
			return Reply.ok(open(user), "注册成功");
		});
		// Weibo's profile call (users/show.json), which the xUtils stand-in sends here as well.
		b.route("2/users/show.json", r -> Reply.plain(Backend.row("id", r.param("uid"),
				"screen_name", "微博用户" + r.param("uid"), "profile_image_url", "")));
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

	/** The user as other screens see it: every field but the password. */
	static Map<String, Object> open(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<>(user);
		copy.remove("password");
		return copy;
	}
}
