package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's league endpoints (FindFragment's league tab). Slides, the signed-up teams,
 * the league's games, their goals and the news items are seed data (tables league_*); the team table
 * and the scorers are counted from the played games and their goals.
 */
final class LeagueApi {

	/** One small picture served for every seeded league image path (slides, team badges). */
	private static final byte[] ART = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAQElEQVR42u3QMQEAAAQAMIkc+slOD3aswCK75rMQIECAAAECBAgQIECAAAECBAgQIECAAAECBAgQIECAAAEC7luAXeDTvAv1TAAAAABJRU5ErkJggg==");

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/league/getSlide", r -> Reply.ok(art(b, db.all("league_slide"), "img_url")));
		b.route("api/league/getSignUpTeam", r -> Reply.ok(art(b, db.all("league_team"), "avatar")));
		b.route("api/league/getGameList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : db.all("league_game")) {
				Map<String, Object> m = new LinkedHashMap<>(g);
				m.put("a_name", db.get("league_team", (String) g.get("a_tid")).get("name"));
				m.put("b_name", db.get("league_team", (String) g.get("b_tid")).get("name"));
				out.add(m);
			}
			return Reply.ok(out);
		});
		// Ten a page, newest first; data_total (all items) sits beside data in the envelope.
		b.route("api/league/GetTopicList", r -> {
			List<Map<String, Object>> all = new ArrayList<>(db.all("league_topic"));
			java.util.Collections.reverse(all);
			int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> t : all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10))) {
				Map<String, Object> m = new LinkedHashMap<>(t);
				m.remove("content");
				out.add(m);
			}
			Map<String, Object> env = Backend.row("status", "1", "msg", "成功", "data", out, "data_total", all.size());
			return Reply.plain(Backend.encrypt(Backend.GSON.toJson(env)));
		});
		b.route("api/league/showTopicHtml/", r -> {
			Map<String, Object> t = db.get("league_topic", r.rest);
			return Reply.html(t == null ? "<html><body>该动态不存在</body></html>"
					: "<html><body><h3>" + t.get("title") + "</h3><p>" + t.get("time_txt") + "</p>" + t.get("content")
							+ "</body></html>");
		});
		b.route("api/league/teamRanking", r -> Reply.ok(ranking(db)));
		b.route("api/league/playerRanking", r -> {
			Map<String, Map<String, Object>> players = new LinkedHashMap<>();
			for (Map<String, Object> goal : db.all("league_goal")) {
				Map<String, Object> p = players.computeIfAbsent(goal.get("tid") + "/" + goal.get("name"),
						k -> Backend.row("name", goal.get("name"), "tid", goal.get("tid"),
								"team_name", db.get("league_team", (String) goal.get("tid")).get("name"), "num", "0"));
				p.put("num", String.valueOf(num(p, "num") + 1));
			}
			List<Map<String, Object>> out = new ArrayList<>(players.values());
			out.sort(Comparator.comparingInt(p -> -num(p, "num")));
			return Reply.ok(out);
		});
	}

	/** The team table from the played games: 3 points a win, 1 a draw; then goal difference, goals. */
	private static List<Map<String, Object>> ranking(Db db) {
		Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
		for (Map<String, Object> t : db.all("league_team")) {
			rows.put((String) t.get("id"), Backend.row("tid", t.get("id"), "name", t.get("name"), "num", "0", "win", "0", "draw", "0", "fail", "0", "goal", "0", "lose_goal", "0", "score", "0"));
		}
		for (Map<String, Object> g : db.all("league_game")) {
			if (String.valueOf(g.get("a_score")).isEmpty()) {
				continue; // not played yet
			}
			int a = Integer.parseInt((String) g.get("a_score")), bs = Integer.parseInt((String) g.get("b_score"));
			count(rows.get(g.get("a_tid")), a, bs);
			count(rows.get(g.get("b_tid")), bs, a);
		}
		List<Map<String, Object>> out = new ArrayList<>(rows.values());
		out.sort(Comparator.comparingInt((Map<String, Object> m) -> -num(m, "score"))
				.thenComparingInt(m -> num(m, "lose_goal") - num(m, "goal")).thenComparingInt(m -> -num(m, "goal")));
		return out;
	}

	private static void count(Map<String, Object> row, int goals, int against) {
		String result = goals > against ? "win" : goals == against ? "draw" : "fail";
		add(row, "num", 1);
		add(row, result, 1);
		add(row, "score", goals > against ? 3 : goals == against ? 1 : 0);
		add(row, "goal", goals);
		add(row, "lose_goal", against);
	}

	private static void add(Map<String, Object> row, String key, int n) {
		row.put(key, String.valueOf(num(row, key) + n));
	}

	private static int num(Map<String, Object> row, String key) {
		return Integer.parseInt((String) row.get(key));
	}

	/** Serves ART under each row's image path (full URL or path), so the app's image loads succeed. */
	private static List<Map<String, Object>> art(Backend b, List<Map<String, Object>> rows, String key) {
		for (Map<String, Object> row : rows) {
			String path = String.valueOf(row.get(key)).replaceFirst("^https?://[^/]+/", "");
			if (!path.isEmpty() && b.file(path) == null) {
				b.putFile(path, ART);
			}
		}
		return rows;
	}
}
