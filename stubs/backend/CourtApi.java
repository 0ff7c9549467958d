package backend;

import backend.Backend.Reply;

/** The backend stand-in's court endpoints: the court list (courts of area 321 come from the seed data). */
final class CourtApi {

	static void register(Backend b) {
		Db db = b.db;
		b.route("api/court/getList", r -> Reply.ok(db.all("court")));
	}
}
