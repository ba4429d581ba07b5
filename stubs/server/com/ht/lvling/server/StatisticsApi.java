// Stand-in server: the statistics reports and today's shop totals.
package com.ht.lvling.server;

import static com.ht.lvling.server.StandInServer.list;
import static com.ht.lvling.server.StandInServer.money;
import static com.ht.lvling.server.StandInServer.obj;
import static com.ht.lvling.server.StandInServer.ok;

import com.ht.lvling.server.StandInServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Every figure is computed for the requesting user's team: the user and the users whose manager_id
 * is the user. start_time/end_time are epoch seconds of local midnights; the end day counts whole.
 * Lists come unsorted (the screens rank them); a list without rows is JSON null.
 */
class StatisticsApi {
	private final StandInServer s;

	private StatisticsApi(StandInServer s) {
		this.s = s;
	}

	static void register(StandInServer s) {
		StatisticsApi a = new StatisticsApi(s);
		s.on("att", "instruction_list", a::instructions);
		s.on("att", "attence_list", a::attendance);
		s.on("att", "data_list", a::daily);
		s.on("statistical", "sales_statistics", a::sales);
		s.on("statistical", "statistics_list", a::salesList);
		s.on("statistical", "customer_statistics", a::customers);
		s.on("statistical", "statistics_order_list", a::orderList);
		s.on("statistical", "statistical_goods", a::goods);
		s.on("statistical", "visitor_statistics", a::visitors);
		s.on("statistical", "display_statistics", a::display);
		s.on("user", "total_today", a::totalToday);
	}

	// Default period: today. Instructions the team sends or carries out, by add_time; status 0 not
	// done, 1 done (已完成), 2 not done past by_the_time. The counts are of all three.
	private Object instructions(Req r) {
		Set<String> team = team(r.p("user_id"));
		LocalDate[] range = range(r, false);
		String now = StandInServer.now();
		int count = 0, done = 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : s.rows("instructions")) {
			if (!(team.contains(o.optString("sender_id")) || team.contains(o.optString("executor_id")))
					|| !in(o.optString("add_time"), range)) {
				continue;
			}
			count++;
			boolean isDone = o.optString("status").equals("已完成");
			done += isDone ? 1 : 0;
			String status = isDone ? "1" : o.optString("by_the_time").compareTo(now) < 0 ? "2" : "0";
			if (status.equals(r.p("status"))) {
				rows.add(obj("user_name", s.userName(o.optString("sender_id")), "instruction_user_name",
						s.userName(o.optString("executor_id")), "add_time", o.optString("add_time"),
						"fractions", o.optString("fractions"), "by_the_time", o.optString("by_the_time")));
			}
		}
		return ok(obj("use_info", obj("count", "" + count, "not_transact", "" + (count - done), "is_transact",
				"" + done, "wcl", pct(done, count)), "instruction_list", list(rows)));
	}

	// Default period: today. status 0: the first clock-ins (type 0); 1: leaves; 2: late or early punches.
	private Object attendance(Req r) {
		Set<String> team = team(r.p("user_id"));
		LocalDate[] range = range(r, false);
		String status = r.p("status");
		Set<String> present = new HashSet<String>(), away = new HashSet<String>();
		int late = 0, early = 0, leaves = 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : rows("attendance", "user_id", team)) {
			String time = a.optString("daka_time"), st = a.optString("status");
			if (in(time, range)) {
				present.add(a.optString("user_id"));
				late += st.equals("迟到") ? 1 : 0;
				early += st.equals("早退") ? 1 : 0;
				if (status.equals("0") ? a.optString("type").equals("0")
						: status.equals("2") && (st.equals("迟到") || st.equals("早退"))) {
					rows.add(obj("name", s.userName(a.optString("user_id")), "daka_time", time.substring(11, 16),
							"year_months_day", time.substring(0, 10)));
				}
			}
		}
		for (JSONObject l : rows("leaves", "user_id", team)) {
			if (!date(l.optString("start_time")).isAfter(range[1]) && !date(l.optString("end_time")).isBefore(range[0])) {
				leaves++;
				away.add(l.optString("user_id"));
				if (status.equals("1")) {
					rows.add(obj("user_name", s.userName(l.optString("user_id")), "start_time",
							l.optString("start_time").substring(0, 10), "leave_type_name", l.optString("leave_type_name")));
				}
			}
		}
		int absent = 0;
		for (String u : team) {
			absent += present.contains(u) || away.contains(u) ? 0 : 1;
		}
		return ok(obj("use_info", obj("count_user", "" + team.size(), "qd_num", "" + present.size(), "qdl",
				pct(present.size(), team.size()), "latenum", "" + late, "earlynum", "" + early, "qjnum", "" + leaves,
				"leavenum", "" + absent), "user_lists", list(rows)));
	}

	// Default period: today. order 0: the reports with their status; 1: the scored ones.
	private Object daily(Req r) {
		Set<String> team = team(r.p("user_id"));
		LocalDate[] range = range(r, false);
		Set<String> submitted = new HashSet<String>();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : rows("daily_reports", "user_id", team)) {
			if (in(d.optString("add_time"), range)) {
				submitted.add(d.optString("user_id"));
				boolean scored = r.p("order").equals("1");
				if (!scored || !d.optString("scoring").isEmpty()) {
					rows.add(obj("user_name", s.userName(d.optString("user_id")), "add_time", d.optString("add_time"),
							scored ? "scoring" : "status", d.optString(scored ? "scoring" : "status")));
				}
			}
		}
		return ok(obj("user_info", obj("count_user", "" + team.size(), "work_num", "" + submitted.size(), "tjl",
				pct(submitted.size(), team.size())), "daily_report_list", list(rows)));
	}

	// No period: the team's sales today and this month against yesterday, last month and the
	// sales_plans of this month.
	private Object sales(Req r) {
		Set<String> team = team(r.p("user_id"));
		List<JSONObject> orders = rows("orders", "seller_id", team);
		LocalDate d = LocalDate.now(), m = d.withDayOfMonth(1);
		double day = sum(orders, d, d), month = sum(orders, m, d.withDayOfMonth(d.lengthOfMonth()));
		double planDay = 0, planMonth = 0;
		for (JSONObject p : rows("sales_plans", "user_id", team)) {
			if (p.optString("month").startsWith(m.toString().substring(0, 7))) {
				planDay += p.optDouble("plan_day");
				planMonth += p.optDouble("plan_month");
			}
		}
		return ok(obj("division_schedule", obj("plan_day", money(planDay), "sale_day", money(day), "bizuori",
				diff(day, sum(orders, d.minusDays(1), d.minusDays(1)), true), "dachenglv", pct(day, planDay), "plan",
				money(planMonth), "sale", money(month), "m_bizuori", diff(month, sum(orders, m.minusMonths(1),
						m.minusDays(1)), true), "m_dachenglv", pct(month, planMonth))));
	}

	// Default period: the current month. Sales amounts by sales person, customer and goods.
	private Object salesList(Req r) {
		Map<String, Double> person = new LinkedHashMap<String, Double>(), customer = new LinkedHashMap<String, Double>(),
				goods = new LinkedHashMap<String, Double>();
		for (JSONObject o : orders(r)) {
			add(person, o.optString("seller_id"), o.optDouble("total_amount"));
			add(customer, o.optString("customer_id"), o.optDouble("total_amount"));
			for (JSONObject g : lines(o)) {
				add(goods, g.optString("goods_name"), g.optDouble("goods_price") * g.optDouble("goods_number"));
			}
		}
		return ok(obj("person", ranking(person, (k, v) -> obj("name", s.userName(k), "goods_amount", money(v), "user_id", k)),
				"user_order", ranking(customer, (k, v) -> obj("user_name", customer(k), "amount", money(v))),
				"goods_list", ranking(goods, (k, v) -> obj("goods_name", k, "num", money(v)))));
	}

	// Default period of the rankings: the current month. The figures are of the period's last day
	// (today when empty) and its month: the team's customers added by then, on that day, in that month.
	// Rankings: customers by the amount of all orders, by that of paid orders; goods by units.
	private Object customers(Req r) {
		LocalDate ref = ref(r);
		List<JSONObject> cs = rows("customers", "seller_id", team(r.p("user_id")));
		int total = 0;
		for (JSONObject c : cs) {
			total += date(c.optString("add_time")).isAfter(ref) ? 0 : 1;
		}
		Map<String, Double> bought = new LinkedHashMap<String, Double>(), paid = new LinkedHashMap<String, Double>(),
				goods = new LinkedHashMap<String, Double>();
		for (JSONObject o : orders(r)) {
			add(bought, o.optString("customer_id"), o.optDouble("total_amount"));
			if (o.optString("pay_status").equals("1")) {
				add(paid, o.optString("customer_id"), o.optDouble("total_amount"));
			}
			for (JSONObject g : lines(o)) {
				add(goods, g.optString("goods_name"), g.optDouble("goods_number"));
			}
		}
		return ok(obj("arr", obj("user_num", "" + total, "user_num_t", "" + count(cs, ref, ref), "zuoriduibi",
				diff(count(cs, ref, ref), count(cs, ref.minusDays(1), ref.minusDays(1)), false), "user_num_md",
				"" + count(cs, month(ref)[0], month(ref)[1]), "shangyueduibi", diff(count(cs, month(ref)[0], month(ref)[1]),
						count(cs, month(ref.minusMonths(1))[0], month(ref.minusMonths(1))[1]), false)),
				"user_order", ranking(bought, (k, v) -> obj("user_name", customer(k), "amount", money(v))),
				"goods_list", ranking(paid, (k, v) -> obj("user_name", customer(k), "amount", money(v))),
				"order_goods", ranking(goods, (k, v) -> obj("goods_name", k, "num", num(v)))));
	}

	// As customers() for the team's orders: counts on the day and in the month; rankings of the period by
	// number of orders per sales person, per customer, per goods.
	private Object orderList(Req r) {
		LocalDate ref = ref(r);
		List<JSONObject> orders = rows("orders", "seller_id", team(r.p("user_id")));
		Map<String, Double> person = new LinkedHashMap<String, Double>(), customer = new LinkedHashMap<String, Double>(),
				goods = new LinkedHashMap<String, Double>();
		for (JSONObject o : orders(r)) {
			add(person, o.optString("seller_id"), 1);
			add(customer, o.optString("customer_id"), 1);
			Set<String> names = new HashSet<String>();
			for (JSONObject g : lines(o)) {
				if (names.add(g.optString("goods_name"))) {
					add(goods, g.optString("goods_name"), 1);
				}
			}
		}
		int day = count(orders, ref, ref), monthly = count(orders, month(ref)[0], month(ref)[1]);
		return ok(obj("arr", obj("today_order_num", "" + day, "than_yestoday",
				diff(day, count(orders, ref.minusDays(1), ref.minusDays(1)), false), "during_month", "" + monthly,
				"than_last_month", diff(monthly, count(orders, month(ref.minusMonths(1))[0], month(ref.minusMonths(1))[1]), false)),
				"person", ranking(person, (k, v) -> obj("name", s.userName(k), "goods_amount", num(v), "user_id", k)),
				"user_order", ranking(customer, (k, v) -> obj("user_name", customer(k), "amount", num(v))),
				"goods_list", ranking(goods, (k, v) -> obj("goods_name", k, "num", num(v)))));
	}

	// The goods of the user's store (supplier_id = store_id). The counts and the clicks are of the
	// goods as they stand (no date); the sales are of all orders in the period (default: the current
	// month). is_check: "0" to review, "2" to edit.
	private Object goods(Req r) {
		Set<String> ids = new HashSet<String>();
		int on = 0, review = 0, edit = 0;
		List<JSONObject> goods = s.where("goods", "supplier_id", store(r.p("user_id")));
		List<JSONObject> clicks = new ArrayList<JSONObject>();
		for (JSONObject g : goods) {
			ids.add(g.optString("goods_id"));
			on += g.optString("is_on_sale").equals("1") ? 1 : 0;
			review += g.optString("is_check").equals("0") ? 1 : 0;
			edit += g.optString("is_check").equals("2") ? 1 : 0;
			clicks.add(obj("goods_name", g.optString("goods_name"), "click_count", g.optString("click_count")));
		}
		Map<String, Double> amount = new LinkedHashMap<String, Double>(), units = new LinkedHashMap<String, Double>();
		for (JSONObject o : inRange(s.rows("orders"), r, true)) {
			for (JSONObject g : lines(o)) {
				if (ids.contains(g.optString("goods_id"))) {
					add(amount, g.optString("goods_name"), g.optDouble("goods_price") * g.optDouble("goods_number"));
					add(units, g.optString("goods_name"), g.optDouble("goods_number"));
				}
			}
		}
		return ok(obj("arr", obj("is_on_sale", "" + on, "is_on_sales", "" + (goods.size() - on), "supplier_status",
				"" + review, "supply_goods", "" + edit), "supplier_goods_list", list(clicks), "order_goods",
				ranking(amount, (k, v) -> obj("goods_name", k, "amount", money(v), "num", num(units.get(k))))));
	}

	// As customers() for the team's visits: visits on the day and in the month, coverage = the team's
	// customers visited / all of them; rankings of the period: visits and minutes per person, and per
	// shop its last visit, newest first.
	private Object visitors(Req r) {
		LocalDate ref = ref(r);
		Set<String> team = team(r.p("user_id"));
		List<JSONObject> visits = rows("visits", "user_id", team);
		int shops = rows("customers", "seller_id", team).size();
		Map<String, Double> times = new LinkedHashMap<String, Double>(), minutes = new LinkedHashMap<String, Double>();
		Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
		for (JSONObject v : inRange(visits, r, true)) {
			add(times, v.optString("user_id"), 1);
			add(minutes, v.optString("user_id"), v.optDouble("length_time"));
			JSONObject l = last.get(v.optString("customer_id"));
			if (l == null || l.optString("add_time").compareTo(v.optString("add_time")) < 0) {
				last.put(v.optString("customer_id"), v);
			}
		}
		List<JSONObject> shop = new ArrayList<JSONObject>(last.values());
		shop.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : shop) {
			rows.add(obj("user_name", s.userName(v.optString("user_id")), "shop_user_name", customer(v.optString("customer_id")),
					"add_time", v.optString("add_time")));
		}
		LocalDate[] m = month(ref), lm = month(ref.minusMonths(1));
		int day = count(visits, ref, ref), monthly = count(visits, m[0], m[1]);
		return ok(obj("arr", obj("today_num", "" + day, "bizuori", diff(day, count(visits, ref.minusDays(1),
				ref.minusDays(1)), false), "fugailv_t", pct(visited(visits, ref, ref), shops), "dangyuefangke", "" + monthly,
				"bishangyue", diff(monthly, count(visits, lm[0], lm[1]), false), "fugailv_y", pct(visited(visits, m[0], m[1]), shops)),
				"person", ranking(times, (k, v) -> obj("name", s.userName(k), "num", num(v), "length_time", num(minutes.get(k)) + "分钟")),
				"shop", list(rows)));
	}

	// The display tasks of the user's store and the shops' applies for them in the period (default:
	// the current month): the number of shops, and one row per apply with its number of racks.
	private Object display(Req r) {
		Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
		for (JSONObject t : s.where("display_tasks", "supplier_id", store(r.p("user_id")))) {
			tasks.put(t.optString("display_id"), t);
		}
		Set<String> shops = new HashSet<String>();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : inRange(s.rows("display_applies"), r, true)) {
			JSONObject t = tasks.get(a.optString("display_id"));
			if (t != null) {
				shops.add(a.optString("customer_id"));
				rows.add(obj("display_rack_name", t.optString("display_rack_name"), "supplier_name",
						customer(a.optString("customer_id")), "num", a.optString("number")));
			}
		}
		return ok(obj("arr", obj("zongduanshu", "" + shops.size()), "all", list(rows)));
	}

	// Today's orders of the user's team (amount, count), all of them, those paid and not shipped, and
	// the goods of the user's store.
	private Object totalToday(Req r) {
		List<JSONObject> orders = rows("orders", "seller_id", team(r.p("uid")));
		LocalDate d = LocalDate.now();
		double total = 0;
		int waiting = 0;
		for (JSONObject o : orders) {
			total += o.optDouble("total_amount");
			waiting += o.optString("pay_status").equals("1") && o.optString("shipping_status").equals("0") ? 1 : 0;
		}
		return ok(obj("total_money", money(total), "nums", "" + orders.size(), "money", money(sum(orders, d, d)),
				"order_num", "" + count(orders, d, d), "wait_shipping", "" + waiting, "storeAllGoodsNum",
				"" + s.where("goods", "supplier_id", store(r.p("uid"))).size()));
	}

	// ---- helpers ----

	/** The user and the users whose manager_id is the user. */
	private Set<String> team(String uid) {
		Set<String> team = new LinkedHashSet<String>();
		team.add(uid);
		for (JSONObject u : s.where("users", "manager_id", uid)) {
			team.add(u.optString("user_id"));
		}
		return team;
	}

	private String store(String uid) {
		JSONObject u = s.find("users", "user_id", uid);
		return u == null ? "" : u.optString("store_id");
	}

	private String customer(String id) {
		JSONObject c = s.find("customers", "customer_id", id);
		return c == null ? "" : c.optString("user_name");
	}

	private List<JSONObject> rows(String table, String field, Set<String> values) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : s.rows(table)) {
			if (values.contains(o.optString(field))) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** The team's orders in the period (default: the current month). */
	private List<JSONObject> orders(Req r) {
		return inRange(rows("orders", "seller_id", team(r.p("user_id"))), r, true);
	}

	private static List<JSONObject> lines(JSONObject order) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		JSONArray g = order.optJSONArray("goods");
		for (int i = 0; g != null && i < g.length(); i++) {
			lines.add(g.optJSONObject(i));
		}
		return lines;
	}

	/** The rows whose add_time lies in the period of the request. */
	private static List<JSONObject> inRange(List<JSONObject> rows, Req r, boolean month) {
		LocalDate[] range = range(r, month);
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			if (in(o.optString("add_time"), range)) {
				in.add(o);
			}
		}
		return in;
	}

	/** The requested days, or by default today or the current month. */
	private static LocalDate[] range(Req r, boolean month) {
		if (r.p("start_time").isEmpty() || r.p("end_time").isEmpty()) {
			return month ? month(LocalDate.now()) : new LocalDate[] { LocalDate.now(), LocalDate.now() };
		}
		return new LocalDate[] { day(r.p("start_time")), day(r.p("end_time")) };
	}

	/** The last day of the requested period, today by default. */
	private static LocalDate ref(Req r) {
		return r.p("end_time").isEmpty() ? LocalDate.now() : day(r.p("end_time"));
	}

	private static LocalDate[] month(LocalDate d) {
		return new LocalDate[] { d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth()) };
	}

	private static LocalDate day(String epochSeconds) {
		return Instant.ofEpochSecond(Long.parseLong(epochSeconds)).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static LocalDate date(String time) {
		return LocalDate.parse(time.substring(0, 10));
	}

	private static boolean in(String time, LocalDate[] range) {
		LocalDate d = date(time);
		return !d.isBefore(range[0]) && !d.isAfter(range[1]);
	}

	private static int count(List<JSONObject> rows, LocalDate from, LocalDate to) {
		int n = 0;
		for (JSONObject o : rows) {
			n += in(o.optString("add_time"), new LocalDate[] { from, to }) ? 1 : 0;
		}
		return n;
	}

	private static double sum(List<JSONObject> orders, LocalDate from, LocalDate to) {
		double sum = 0;
		for (JSONObject o : orders) {
			sum += in(o.optString("add_time"), new LocalDate[] { from, to }) ? o.optDouble("total_amount") : 0;
		}
		return sum;
	}

	private static int visited(List<JSONObject> visits, LocalDate from, LocalDate to) {
		Set<String> shops = new HashSet<String>();
		for (JSONObject v : visits) {
			if (in(v.optString("add_time"), new LocalDate[] { from, to })) {
				shops.add(v.optString("customer_id"));
			}
		}
		return shops.size();
	}

	private static void add(Map<String, Double> m, String key, double v) {
		m.put(key, m.getOrDefault(key, 0.0) + v);
	}

	private static Object ranking(Map<String, Double> m, BiFunction<String, Double, JSONObject> row) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Double> e : m.entrySet()) {
			rows.add(row.apply(e.getKey(), e.getValue()));
		}
		return list(rows);
	}

	private static String num(double v) {
		return String.valueOf(Math.round(v));
	}

	/** "85%"; 0% of nothing. */
	private static String pct(double part, double whole) {
		return (whole == 0 ? 0 : Math.round(part * 100 / whole)) + "%";
	}

	/** The change from before to now, "+" when it grew: "+3", "0", "-120.50". */
	private static String diff(double now, double before, boolean money) {
		String d = money ? money(now - before) : num(now - before);
		return now > before ? "+" + d : d;
	}
}
