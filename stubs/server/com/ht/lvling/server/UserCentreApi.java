// Stand-in server: the user centre's promotions review, free-goods and share-order statistics, video courses.
package com.ht.lvling.server;

import static com.ht.lvling.server.StandInServer.fail;
import static com.ht.lvling.server.StandInServer.list;
import static com.ht.lvling.server.StandInServer.obj;
import static com.ht.lvling.server.StandInServer.ok;
import static com.ht.lvling.server.StandInServer.put;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserCentreApi {
	static final int FREE_PAGE = 5, SHARE_PAGE = 10, VIDEO_PAGE = 5;
	static final String[] DETAILS = {"act_id", "act_name", "supplier_name", "act_type_text", "act_way_text",
			"goods_name", "min_amount", "max_amount", "act_type_ext", "cash_way", "proportion",
			"supplier_user_rank_list", "user_rank_list", "user_rankc_list", "gift_name", "gift_number",
			"bonus_money", "bonus_minorder_use_money", "r_receive_num", "bonus_send_date", "bonus_use_date",
			"is_self_activity"};

	static void register(final StandInServer s) {
		// 促销审核：审核人 uid 名下某状态（0 待审核，1 已通过，-1 未通过）的活动，全部列出
		s.on("engineerfavourable", "index", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : s.where("promotions", "reviewer_id", r.p("uid"))) {
				if (p.optString("status").equals(r.p("status"))) {
					rows.add(obj("act_id", p.get("act_id"), "act_name", p.get("act_name"),
							"supplier_name", p.get("supplier_name"), "act_type_text", p.get("act_type_text"),
							"act_type", p.get("act_type")));
				}
			}
			return ok(obj("fbrlist", list(rows)));
		});
		s.on("engineerfavourable", "fbr_favourable_activity_info", r -> {
			JSONObject p = promotion(s, r);
			if (p == null) {
				return fail("活动不存在");
			}
			JSONObject d = obj("act_time", p.optString("start_time") + " 至 " + p.optString("end_time"));
			for (String k : DETAILS) {
				put(d, k, p.optString(k));
			}
			return ok(d);
		});
		s.on("engineerfavourable", "change_fbrfavourable_status", r -> {
			JSONObject p = promotion(s, r);
			if (p == null || !p.optString("status").equals("0")) {
				return fail("该活动已审核");
			}
			put(p, "status", r.p("status"));
			return ok("审核成功", null);
		});
		s.on("engineerfavourable", "delete_fbrfavourable", r -> {
			JSONObject p = promotion(s, r);
			if (p == null || !p.optString("status").equals("-1")) {
				return fail("只能删除未通过的活动");
			}
			for (int i = 0; i < s.table("promotions").length(); i++) {
				if (s.table("promotions").opt(i) == p) {
					s.table("promotions").remove(i);
				}
			}
			return ok("删除成功", null);
		});

		// 免品统计：用户的免品按商家和月份合计，月份新的在前，分页
		s.on("Free", "free_product_statistics", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject f : s.where("free_goods", "user_id", r.p("user_id"))) {
				String month = f.optString("add_time").substring(0, 7);
				JSONObject g = groups.get(month + f.optString("supplier_name"));
				if (g == null) {
					g = obj("supplier_name", f.get("supplier_name"), "month", month, "total_num", "0");
					groups.put(month + f.optString("supplier_name"), g);
				}
				put(g, "total_num", String.valueOf(g.getInt("total_num") + f.getInt("number")));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>(groups.values());
			rows.sort(Comparator.comparing((JSONObject g) -> g.optString("month")).reversed()
					.thenComparing(g -> g.optString("supplier_name")));
			return ok(obj("goods_list", list(page(rows, r.p("page"), FREE_PAGE))));
		});

		// 晒单统计：identity_new 为 "1" 的用户按商家和月份合计（supplier_statuss 0 待结算、1 待审核、2 待结转），
		// 其他用户逐单列出（statuss 0 待结算、1 待结转）；已结转到余额的不再列出
		s.on("Shareorder", "drying_list", r -> {
			JSONObject u = s.find("users", "user_id", r.p("user_id"));
			boolean byMonth = u != null && u.optString("identity_new").equals("1");
			Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
			for (JSONObject o : s.where("share_orders", "user_id", r.p("user_id"))) {
				String month = o.optString("add_time").substring(0, 7);
				if (!o.optString("type").equals(r.p("type"))
						|| (byMonth ? o.optString("supplier_statuss").equals("3") : o.optString("statuss").equals("2"))) {
					continue;
				}
				String key = byMonth ? month + "/" + o.optString("supplier_id") : o.optString("share_id");
				JSONObject row = rows.get(key);
				if (row == null) {
					String state = byMonth ? o.optString("supplier_statuss") : o.optString("statuss");
					row = obj("supplier_name", o.get("supplier_name"), "user_name", o.get("user_name"),
							"order_price", o.get("order_price"), "order_sn", o.get("order_sn"),
							"add_time", o.get("add_time"), "order_status", o.get("order_status"),
							"goods_name", o.get("goods_name"), "status", status(byMonth, state),
							"statuss", o.get("statuss"), "share_id", o.get("share_id"), "num", "0", "total", "0",
							"month", month, "supplier_statuss", o.get("supplier_statuss"),
							"supplier_id", o.get("supplier_id"), "order_price_f", o.optString("price_f", "0"));
					rows.put(key, row);
				} else {
					put(row, "share_id", row.getString("share_id") + "," + o.getString("share_id"));
				}
				put(row, "num", String.valueOf(row.getInt("num") + o.getInt("num")));
				put(row, "total", new BigDecimal(row.getString("total")).add(new BigDecimal(o.getString("total"))).toString());
			}
			List<JSONObject> list = new ArrayList<JSONObject>(rows.values());
			list.sort(byMonth ? Comparator.comparing((JSONObject g) -> g.optString("month")).reversed()
					.thenComparing(g -> g.optString("supplier_id"))
					: Comparator.comparing((JSONObject o) -> o.optString("add_time")).reversed());
			return ok(obj("row", list(page(list, r.p("page"), SHARE_PAGE))));
		});
		// 发起结算（按商家和月份）：结算金额记在这些晒单上
		s.on("Shareorder", "settlements", r -> {
			BigDecimal price = amount(r.p("order_price_f"));
			List<JSONObject> shares = new ArrayList<JSONObject>();
			for (String id : r.p("share_ids").split(",")) {
				JSONObject o = share(s, id, r.p("user_id"));
				if (o == null || !o.optString("supplier_statuss").equals("0")) {
					return fail("该结算已发起，请刷新");
				}
				shares.add(o);
			}
			if (price == null) {
				return fail("请输入正确的结算金额");
			}
			for (JSONObject o : shares) {
				put(o, "supplier_statuss", "1");
				put(o, "price_f", price.toString());
			}
			return ok("已发起结算", null);
		});
		s.on("Shareorder", "shenhe", r -> monthStep(s, r, "1", "2", "没有待审核的结算"));
		s.on("Shareorder", "update_user_moneys", r -> monthStep(s, r, "2", "3", "没有可结转的结算"));
		// 发起结算（单个晒单）
		s.on("Shareorder", "settlement", r -> {
			JSONObject o = share(s, r.p("share_id"), r.p("user_id"));
			BigDecimal price = amount(r.p("order_price"));
			if (o == null || !o.optString("statuss").equals("0")) {
				return fail("该晒单已结算，请刷新");
			}
			if (price == null) {
				return fail("请输入正确的结算金额");
			}
			put(o, "statuss", "1");
			put(o, "price_f", price.toString());
			return ok("已发起结算", null);
		});
		s.on("Shareorder", "update_user_money", r -> {
			JSONObject o = share(s, r.p("share_id"), r.p("user_id"));
			if (o == null || !o.optString("statuss").equals("1")) {
				return fail("该晒单不能结转");
			}
			put(o, "statuss", "2");
			return ok("已结转到余额", null);
		});

		// 视频课件
		s.on("video", "video_cat_list", r -> ok(obj("video_cat_list", list(s.rows("video_cats")))));
		s.on("video", "video_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject v : s.where("videos", "cat_id", r.p("cat_id"))) {
				rows.add(obj("id", v.get("id"), "title", v.get("title"), "name", v.get("name"),
						"click_count", v.get("click_count"), "upload_time", v.get("upload_time"),
						"video_filepath", s.url() + v.getString("file"), "cover_filepath", s.url() + v.getString("cover")));
			}
			rows.sort(Comparator.comparing((JSONObject v) -> v.optString("upload_time")).reversed());
			return ok(obj("video_list", list(page(rows, r.p("page"), VIDEO_PAGE)),
					"pagecount", String.valueOf((rows.size() + VIDEO_PAGE - 1) / VIDEO_PAGE)));
		});
		s.on("video", "video_click_count", r -> {
			JSONObject v = s.find("videos", "id", r.p("id"));
			if (v == null) {
				return fail("视频不存在");
			}
			put(v, "click_count", String.valueOf(v.getInt("click_count") + 1));
			return ok(null);
		});
	}

	private static JSONObject promotion(StandInServer s, StandInServer.Req r) {
		JSONObject p = s.find("promotions", "act_id", r.p("act_id"));
		return p != null && p.optString("reviewer_id").equals(r.p("uid"))
				&& p.optString("act_type").equals(r.p("act_type")) ? p : null;
	}

	private static JSONObject share(StandInServer s, String id, String uid) {
		JSONObject o = s.find("share_orders", "share_id", id);
		return o != null && o.optString("user_id").equals(uid) ? o : null;
	}

	/** Moves one supplier's month of the user's share orders from one supplier_statuss to the next. */
	private static JSONObject monthStep(StandInServer s, StandInServer.Req r, String from, String to, String none) {
		int n = 0;
		for (JSONObject o : s.where("share_orders", "user_id", r.p("user_id"))) {
			if (o.optString("supplier_id").equals(r.p("supplier_id")) && o.optString("add_time").startsWith(r.p("month"))
					&& o.optString("type").equals("0") && o.optString("supplier_statuss").equals(from)) {
				put(o, "supplier_statuss", to);
				n++;
			}
		}
		return n == 0 ? fail(none) : ok("操作成功", null);
	}

	private static String status(boolean byMonth, String state) {
		return (byMonth ? Arrays.asList("待结算", "待审核", "待结转") : Arrays.asList("待结算", "待结转")).get(Integer.parseInt(state));
	}

	/** A positive amount, or null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal a = new BigDecimal(text);
			return a.signum() > 0 ? a : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Page n (from 1) of the rows; none past the last page. */
	private static List<JSONObject> page(List<JSONObject> rows, String n, int size) {
		int from = (Math.max(Integer.parseInt(n.isEmpty() ? "1" : n), 1) - 1) * size;
		return from >= rows.size() ? new ArrayList<JSONObject>() : rows.subList(from, Math.min(from + size, rows.size()));
	}
}
