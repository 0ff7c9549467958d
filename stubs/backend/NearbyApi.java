package backend;

import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's nearby endpoints: players (/api/user/nearby), teams (/api/team/getList) and courts
 * (/api/court/GetByWhere, /api/court/GetAreaList, /api/court/info). Reads the user, team, team_user, region
 * and court tables; writes nothing.
 */
final class NearbyApi {

	/** Player age brackets as NearbyPlayerActivity numbers them (StringUtils.age_data; 0 and -1 = all). */
	private static final int[][] PLAYER_AGES = { { 0, 200 }, { 0, 19 }, { 20, 29 }, { 30, 39 }, { 40, 200 } };

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/user/nearby", r -> {
			int page = Math.max(0, num(r.param("now_page"))), age = num(r.param("age_bracket"));
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> user : db.all("user")) {
				Map<String, Object> p = UserApi.personage(db, user);
				int years = Integer.parseInt(String.valueOf(p.get("age")));
				if (matches(r.param("area"), user.get("area")) && matches(r.param("position"), user.get("position"))
						&& String.valueOf(user.get("name")).contains(r.param("keyword"))
						&& (age <= 0 || age >= PLAYER_AGES.length
								|| years >= PLAYER_AGES[age][0] && years <= PLAYER_AGES[age][1])) {
					found.add(p);
				}
			}
			return Reply.ok(Backend.row("count", found.size(),
					"list", found.subList(Math.min(found.size(), page * 20), Math.min(found.size(), page * 20 + 20))));
		});
		b.route("api/team/getList", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> team : db.all("team")) {
				if (matches(r.param("area"), team.get("area")) && String.valueOf(team.get("name")).contains(r.param("name"))
						&& (num(r.param("age_bracket")) < 0 || r.param("age_bracket").equals(team.get("age_bracket")))) {
					Map<String, Object> t = new LinkedHashMap<>(team);
					t.remove("code");
					t.put("area_text", UserApi.areaName(db, (String) team.get("area")));
					t.put("is_join", TeamApi.member(db, (String) team.get("id"), r.param("uid")) == null ? "0" : "1");
					found.add(t);
				}
			}
			return Reply.ok(Backend.row("count", found.size(), "list", found));
		});
		b.route("api/court/info", r -> {
			Map<String, Object> court = db.get("court", r.param("id"));
			return court == null ? Reply.fail("球场不存在") : Reply.ok(court);
		});
		// all courts (of an area when one is given), ordered by area
		b.route("api/court/GetByWhere", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> court : db.all("court")) {
				if (matches(r.param("area"), court.get("area"))) {
					found.add(court);
				}
			}
			found.sort(Comparator.comparing(c -> String.valueOf(c.get("area"))));
			return Reply.ok(found);
		});
		// the courts nearest (lat, lng) first, each area's courts together (NearbySiteListAdapter heads each area)
		b.route("api/court/GetAreaList", r -> {
			double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
			List<Map<String, Object>> found = new ArrayList<>(db.all("court"));
			Map<Object, Double> areaNearest = new LinkedHashMap<>();
			for (Map<String, Object> court : found) {
				areaNearest.merge(court.get("area"), distance(court, lat, lng), Math::min);
			}
			found.sort(Comparator.<Map<String, Object>>comparingDouble(c -> areaNearest.get(c.get("area")))
					.thenComparing(c -> String.valueOf(c.get("area"))).thenComparingDouble(c -> distance(c, lat, lng)));
			return Reply.ok(found);
		});
	}

	/** An unset or "0" filter matches everything. */
	private static boolean matches(String filter, Object value) {
		return filter.isEmpty() || filter.equals("0") || filter.equals(value);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double distance(Map<String, Object> court, double lat, double lng) {
		double dy = Double.parseDouble((String) court.get("lat")) - lat;
		double dx = (Double.parseDouble((String) court.get("lng")) - lng) * Math.cos(Math.toRadians(lat));
		return dx * dx + dy * dy;
	}
}
