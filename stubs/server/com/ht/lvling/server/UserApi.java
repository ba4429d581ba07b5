// Stand-in server: the user's own calls (login, profile, the user centre's feature list).
package com.ht.lvling.server;

import static com.ht.lvling.server.StandInServer.fail;
import static com.ht.lvling.server.StandInServer.obj;
import static com.ht.lvling.server.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

class UserApi {
	static void register(final StandInServer s) {
		s.on("user", "login", r -> {
			JSONObject u = s.find("users", "user_name", r.p("user_name"));
			if (u == null || !u.optString("password").equals(r.p("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"),
					"identity", u.get("identity"), "identity_new", u.get("identity_new"),
					"admin_id", u.get("admin_id"), "store_id", u.get("store_id"),
					"supplier_name", u.get("supplier_name"), "attence_group", u.get("attence_group")));
		});
		s.on("user", "userinfo", r -> {
			JSONObject u = s.find("users", "user_id", r.p("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			return ok(obj("user_name", u.get("user_name"), "rank_name", u.get("rank_name"),
					"email", u.get("email"), "permission", u.get("permission"),
					"supplier_name", u.get("supplier_name")));
		});
		// The user's unfinished instructions, attendance records awaiting an explanation, and the
		// codes of the features the user may use (null when logged out or without any).
		s.on("Instruction", "failed_instruction", r -> {
			String uid = r.p("user_id");
			int total = 0;
			for (JSONObject i : s.where("instructions", "executor_id", uid)) {
				String status = i.optString("status");
				if (status.equals("待执行") || status.equals("重办")) {
					total++;
				}
			}
			int check = 0;
			for (JSONObject a : s.where("attendance", "user_id", uid)) {
				if (!a.optString("status").equals("正常") && a.optString("instruction1").equals("")) {
					check++;
				}
			}
			JSONObject u = s.find("users", "user_id", uid);
			JSONArray actions = u == null ? null : u.optJSONArray("actions");
			return ok(obj("total", String.valueOf(total), "total_attence_check", String.valueOf(check),
					"action_list", actions == null || actions.length() == 0 ? null : actions));
		});
	}
}
