// Stand-in server: field work (attendance punches, work instructions, daily reports).
package com.ht.lvling.server;

import static com.ht.lvling.server.StandInServer.answer;
import static com.ht.lvling.server.StandInServer.fail;
import static com.ht.lvling.server.StandInServer.list;
import static com.ht.lvling.server.StandInServer.now;
import static com.ht.lvling.server.StandInServer.obj;
import static com.ht.lvling.server.StandInServer.ok;
import static com.ht.lvling.server.StandInServer.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FieldApi {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] SLOTS = { "qiandao", "qiantui", "qiandao1", "qiantui1" };

	static void register(final StandInServer s) {
		// Today's card: the schedule of the attendance group and the user's punches of today.
		s.on("user", "is_sign", r -> {
			JSONObject rs = obj("name", s.userName(r.p("user_id")));
			JSONObject sc = s.find("schedules", "attence_group", r.p("attence_group"));
			if (sc == null) {
				return answer("1", "未设置考勤时间!", obj("rs", rs));
			}
			JSONObject row = new JSONObject(sc.toString());
			String today = LocalDate.now().toString();
			for (int t = 0; t < 4; t++) {
				Object slot = "";
				for (JSONObject a : s.where("attendance", "user_id", r.p("user_id"))) {
					if (a.optString("type").equals("" + t) && a.optString("daka_time").startsWith(today)) {
						slot = obj("ids", a.get("id"), "status", a.get("status"),
								"daka_time", a.optString("daka_time").substring(11, 16), "instruction1", a.get("instruction1"));
					}
				}
				put(row, SLOTS[t], slot);
			}
			return ok(obj("rs", rs, "row", row));
		});
		// A punch: type 0/1 slot-1 in/out, 2/3 slot-2 in/out, checked against the group's schedule.
		s.on("user", "attendance", r -> {
			JSONObject sc = s.find("schedules", "attence_group", r.p("attence_group"));
			if (sc == null) {
				return fail("未设置考勤时间!");
			}
			String type = r.p("type");
			boolean in = type.equals("0") || type.equals("2");
			String n = type.equals("2") || type.equals("3") ? "2" : "";
			LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(r.p("daka_time"))),
					ZoneId.systemDefault());
			String hm = t.format(DateTimeFormatter.ofPattern("HH:mm"));
			String limit = sc.optString(in ? "sign_in_time" + n : "sign_back_time" + n);
			if (!limit.equals("") && (in ? hm.compareTo(limit) <= 0 : hm.compareTo(limit) >= 0)) {
				return fail(in ? "未到签到时间" : "已过签退时间");
			}
			String work = sc.optString(in ? "work_start_time" + n : "work_end_time" + n);
			String status = work.equals("") || (in ? hm.compareTo(work) <= 0 : hm.compareTo(work) >= 0) ? "正常"
					: in ? "迟到" : "早退";
			String id = s.nextId("attendance", "id");
			s.table("attendance").put(obj("id", id, "user_id", r.p("user_id"), "type", type, "daka_time", t.format(TIME),
					"status", status, "address", r.p("address"), "instruction1", "", "img", ""));
			return ok("打卡成功", obj("ids", id, "status", status));
		});
		// The explanation (and picture) of a punch.
		s.on("user", "add_instruction", r -> {
			JSONObject a = s.find("attendance", "id", r.p("id"));
			if (a == null) {
				return fail("打卡记录不存在");
			}
			put(a, "instruction1", r.p("instruction1"));
			put(a, "img", r.p("img"));
			return ok("提交成功", null);
		});

		// type 1: the instructions the user carries out; 2: those the user sent. Newest first.
		s.on("Instruction", "instruction_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject i : s.where("instructions", r.p("type").equals("2") ? "sender_id" : "executor_id", r.p("user_id"))) {
				rows.add(obj("id", i.get("id"), "instruction_user_id", i.get("executor_id"),
						"user_name", s.userName(i.optString("sender_id")), "instruction_user_name", s.userName(i.optString("executor_id")),
						"instruction_con", i.get("instruction_con"), "status", i.get("status"), "by_the_time", i.get("by_the_time"),
						"add_time", i.get("add_time")));
			}
			rows.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
			return ok(list(rows));
		});
		s.on("Instruction", "get_instruction_detail", r -> {
			JSONObject i = s.find("instructions", "id", r.p("instruction_id"));
			if (i == null) {
				return fail("指令不存在");
			}
			List<String> copied = new ArrayList<String>();
			JSONArray cc = i.optJSONArray("copied_to");
			for (int k = 0; cc != null && k < cc.length(); k++) {
				copied.add(s.userName(cc.optString(k)));
			}
			List<JSONObject> msgs = new ArrayList<JSONObject>();
			JSONArray cs = i.optJSONArray("comments");
			for (int k = 0; cs != null && k < cs.length(); k++) {
				JSONObject c = cs.getJSONObject(k);
				msgs.add(obj("commentaries", c.get("commentaries"), "add_time", c.get("add_time"),
						"user_name", s.userName(c.optString("user_id")), "fractions", c.get("fractions")));
			}
			return ok(obj("instruction_detail", obj("ID", i.get("id"), "instruction_user_name", s.userName(i.optString("executor_id")),
					"status", i.get("status"), "by_the_time", i.get("by_the_time"), "instruction_con", i.get("instruction_con"),
					"user_name", s.userName(i.optString("sender_id")), "add_time", i.get("add_time"),
					"copied_to", String.join("、", copied), "imgs", imgs(s, i.optJSONArray("imgs"))), "instruction_msg", list(msgs)));
		});
		// The executor's result of one instruction.
		s.on("Instruction", "get_instruction_user", r -> {
			JSONObject i = s.find("instructions", "id", r.p("id"));
			if (i == null) {
				return fail("指令不存在");
			}
			return ok(obj("add_time", i.optString("result_time"), "results", i.optString("results"),
					"image", imgs(s, i.optJSONArray("result_imgs"))));
		});
		// The department tree: departments, their divisions, and the people of each (info 0).
		s.on("Instruction", "departments_new", r -> {
			Map<String, Map<String, List<JSONObject>>> tree = new LinkedHashMap<String, Map<String, List<JSONObject>>>();
			JSONArray users = s.table("users");
			for (int k = 0; k < users.length(); k++) {
				JSONObject u = users.getJSONObject(k);
				if (!u.optString("department").equals("")) {
					tree.computeIfAbsent(u.optString("department"), d -> new LinkedHashMap<String, List<JSONObject>>())
							.computeIfAbsent(u.optString("division"), d -> new ArrayList<JSONObject>())
							.add(obj("name", u.get("user_name"), "user_id", u.get("user_id")));
				}
			}
			List<JSONObject> departments = new ArrayList<JSONObject>();
			for (Map.Entry<String, Map<String, List<JSONObject>>> d : tree.entrySet()) {
				List<JSONObject> divisions = new ArrayList<JSONObject>();
				for (Map.Entry<String, List<JSONObject>> v : d.getValue().entrySet()) {
					divisions.add(obj("cat_name", v.getKey(), "division_person", list(v.getValue())));
				}
				departments.add(obj("cat_name", d.getKey(), "division_category", list(divisions)));
			}
			return ok(obj("department", list(departments)));
		});
		// A new instruction: one record per executor.
		s.on("Instruction", "add_instruction", r -> {
			if (r.p("instruction_con").trim().equals("") || r.p("executor_ids").equals("")) {
				return fail("请填写指令内容并选择执行人");
			}
			for (String executor : r.p("executor_ids").split(",")) {
				s.table("instructions").put(obj("id", s.nextId("instructions", "id"), "sender_id", r.p("user_id"),
						"executor_id", executor, "copied_to", ids(r.p("copied_to")), "add_time", now(),
						"by_the_time", r.p("by_the_time"), "status", "待执行", "instruction_con", r.p("instruction_con"),
						"imgs", new JSONArray(), "fractions", "", "results", "", "result_time", "", "result_imgs", new JSONArray(),
						"comments", new JSONArray()));
			}
			return ok("发布成功", null);
		});
		// A comment with a score; the sender's score is the instruction's.
		s.on("Instruction", "add_comment", r -> {
			JSONObject i = s.find("instructions", "id", r.p("id"));
			if (i == null || r.p("commentaries").trim().equals("")) {
				return fail("请填写评论内容");
			}
			i.getJSONArray("comments").put(obj("user_id", r.p("user_id"), "commentaries", r.p("commentaries"),
					"fractions", r.p("fractions"), "add_time", now()));
			if (i.optString("sender_id").equals(r.p("user_id"))) {
				put(i, "fractions", r.p("fractions"));
			}
			return ok("评论成功", null);
		});
		// The executor's result: the instruction is done.
		s.on("Instruction", "add_result", r -> {
			JSONObject i = s.find("instructions", "id", r.p("id"));
			if (r.p("results").trim().equals("")) {
				return fail("请填写办理结果");
			}
			if (i == null || !i.optString("executor_id").equals(r.p("user_id"))) {
				return fail("只有该指令的执行人可以提交办理结果");
			}
			put(i, "results", r.p("results"));
			put(i, "result_time", now());
			put(i, "status", "已完成");
			return ok("提交成功", null);
		});

		// type 1: the user's own reports; 3: the reports of the user's staff (the adapter's types). Newest first.
		s.on("att", "daily_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray all = s.table("daily_reports");
			for (int k = 0; k < all.length(); k++) {
				JSONObject d = all.getJSONObject(k);
				JSONObject u = s.find("users", "user_id", d.optString("user_id"));
				if (r.p("type").equals("3") ? u != null && u.optString("manager_id").equals(r.p("user_id"))
						: d.optString("user_id").equals(r.p("user_id"))) {
					String time = d.optString("add_time");
					rows.add(obj("id", d.get("id"), "user_name", s.userName(d.optString("user_id")), "add_time", time,
							"time_md", time.substring(5, 10), "week",
							"星期" + "一二三四五六日".charAt(LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getValue() - 1),
							"scoring", d.optString("scoring").equals("") ? "未评分" : d.get("scoring")));
				}
			}
			rows.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
			return ok(list(rows));
		});
		s.on("att", "add_daily", r -> {
			if (r.p("content").trim().equals("")) {
				return fail("请填写日报内容");
			}
			s.table("daily_reports").put(obj("id", s.nextId("daily_reports", "id"), "user_id", r.p("user_id"),
					"add_time", now(), "content", r.p("content"), "readers", ids(r.p("readers")),
					"scoring", "", "status", "未点评"));
			return ok("提交成功", null);
		});
	}

	/** Pictures under www as [{img: url}], or JSON null for none. */
	private static Object imgs(StandInServer s, JSONArray paths) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int k = 0; paths != null && k < paths.length(); k++) {
			rows.add(obj("img", s.url() + paths.optString(k)));
		}
		return list(rows);
	}

	private static JSONArray ids(String csv) {
		return new JSONArray(csv.equals("") ? new ArrayList<String>() : Arrays.asList(csv.split(",")));
	}
}
