package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's message endpoints: notices (table "message", written through
 * Backend.notice), private messages (table "msg" {uid, receiver_uid, content, addtime, time_txt};
 * each one leaves the receiver a notice of type 31 from send_uid, the latest one per sender, which is
 * also the conversation in the receiver's dialog list).
 */
final class MessageApi {

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/message/getMsg", r -> Reply.ok(read(db.where("message", "uid", r.param("uid")))));
		b.route("api/message/getTypeMsg", r -> {
			List<String> types = Arrays.asList(r.param("type").split(","));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : db.where("message", "uid", r.param("uid"))) {
				if (types.contains(m.get("type"))) {
					out.add(m);
				}
			}
			return Reply.ok(read(out));
		});
		b.route("api/msg/getDialog", r -> Reply.ok(read(dialogs(db, r.param("uid")))));
		b.route("api/message/getMsgNum", r -> {
			int num = 0;
			for (Map<String, Object> m : db.where("message", "uid", r.param("uid"))) {
				num += "0".equals(m.get("is_read")) ? 1 : 0;
			}
			return Reply.ok(String.valueOf(num));
		});
		b.route("api/message/handle/", r -> {
			Map<String, Object> m = db.get("message", r.rest);
			if (m == null || !r.param("uid").equals(m.get("uid"))) {
				return Reply.fail("消息不存在");
			}
			db.delete("message", r.rest);
			return Reply.ok("", "删除成功");
		});
		b.route("api/msg/getUserMsg", r -> {
			String uid = r.param("uid");
			String to = r.param("to_uid");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : db.all("msg")) {
				if (uid.equals(m.get("uid")) && to.equals(m.get("receiver_uid"))
						|| to.equals(m.get("uid")) && uid.equals(m.get("receiver_uid"))) {
					Map<String, Object> user = db.get("user", (String) m.get("uid"));
					Map<String, Object> row = Backend.row("name", user == null ? "" : user.get("name"));
					row.putAll(m);
					out.add(row);
				}
			}
			for (Map<String, Object> d : dialogs(db, uid)) {
				if (to.equals(d.get("send_uid"))) {
					d.put("is_read", "1");
				}
			}
			return Reply.ok(out);
		});
		b.route("api/msg/postMsg", r -> {
			Map<String, Object> sender = db.get("user", r.param("uid"));
			Map<String, Object> receiver = db.get("user", r.param("receiver_uid"));
			if (r.param("content").isEmpty()) {
				return Reply.fail("内容不能为空");
			}
			if (sender == null || receiver == null) {
				return Reply.fail("用户不存在");
			}
			for (Map<String, Object> d : dialogs(db, (String) receiver.get("id"))) {
				if (sender.get("id").equals(d.get("send_uid"))) {
					db.delete("message", (String) d.get("id"));
				}
			}
			Map<String, Object> n = b.notice((String) receiver.get("id"), "31", (String) sender.get("name"),
					r.param("content"), "send_uid", sender.get("id"), "m_avatar_url", avatarUrl(sender));
			db.insert("msg", Backend.row("uid", sender.get("id"), "receiver_uid", receiver.get("id"),
					"content", r.param("content"), "addtime", n.get("addtime"), "time_txt", n.get("time_txt")));
			return Reply.ok("", "发送成功");
		});
		b.route("api/msg/captainPostMsg", r -> {
			Map<String, Object> team = db.get("team", r.param("tid"));
			if (team == null || !r.param("uid").equals(team.get("uid"))) {
				return Reply.fail("只有队长可以发通知");
			}
			if (r.param("content").isEmpty()) {
				return Reply.fail("内容不能为空");
			}
			for (Map<String, Object> tu : db.where("team_user", "tid", r.param("tid"))) {
				if (!r.param("uid").equals(tu.get("uid"))) {
					b.notice((String) tu.get("uid"), "21", team.get("name") + "队长通知", r.param("content"),
							"tid", team.get("id"), "send_uid", r.param("uid"));
				}
			}
			return Reply.ok("", "通知已发送");
		});
	}

	/** The user's private-message notices (type 31), one per sender. */
	private static List<Map<String, Object>> dialogs(Db db, String uid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : db.where("message", "uid", uid)) {
			if ("31".equals(m.get("type"))) {
				out.add(m);
			}
		}
		return out;
	}

	/** Newest first; what the user has now been shown counts as read. */
	private static List<Map<String, Object>> read(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		for (Map<String, Object> m : rows) {
			m.put("is_read", "1");
		}
		Collections.reverse(out);
		return out;
	}

	static String avatarUrl(Map<String, Object> user) {
		String avatar = (String) user.get("avatar");
		return avatar == null || avatar.isEmpty() ? "" : "http://api.example/" + avatar + "big.png";
	}
}
