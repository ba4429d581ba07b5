// Stand-in server: the home page's goods, the display tasks (list, details, description page,
// application), their reward records and settlement, and the goods page.
package com.ht.lvling.server;

import static com.ht.lvling.server.StandInServer.fail;
import static com.ht.lvling.server.StandInServer.list;
import static com.ht.lvling.server.StandInServer.obj;
import static com.ht.lvling.server.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class TaskApi {
	static void register(final StandInServer s) {
		// Goods on sale, for the home grid.
		s.on("index", "display_module", r -> ok(cells(s, s.where("goods", "is_on_sale", "1"), "", "image")));
		// Every display task, marked when the user has applied for it.
		s.on("displayrack", "display_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray t = s.table("display_tasks");
			for (int i = 0; i < t.length(); i++) {
				JSONObject d = t.getJSONObject(i);
				rows.add(obj("display_id", d.optString("display_id"), "display_rack_name", d.optString("display_rack_name"),
						"thumb", s.url() + d.optString("thumb"), "display_category_info", d.optString("display_category_info"),
						"supplier_name", d.optString("supplier_name"), "bonus_status", d.optString("bonus_status"),
						"price", d.optString(isGoods(d) ? "goods_num" : "display_money"),
						"start_data", d.optString("start_data"), "end_data", d.optString("end_data"),
						"is_apply", applied(s, d, r.p("user_id")) ? "1" : "0"));
			}
			return ok(list(rows));
		});
		// One task; with info=1 its description page, its pictures at absolute addresses.
		s.on("displayrack", "display_list_info", r -> {
			JSONObject d = s.find("display_tasks", "display_id", r.p("display_id"));
			if (d == null) {
				return fail("任务不存在");
			}
			if (r.p("info").equals("1")) {
				return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + d.optString("display_rack_name") + "</h3>"
						+ d.optString("description").replace("src=\"", "src=\"" + s.url()) + "</body></html>";
			}
			List<JSONObject> gallery = new ArrayList<JSONObject>();
			JSONArray g = d.optJSONArray("gallery");
			for (int i = 0; g != null && i < g.length(); i++) {
				gallery.add(obj("img_url", s.url() + g.getString(i)));
			}
			List<JSONObject> fittings = new ArrayList<JSONObject>();
			JSONArray f = d.optJSONArray("fittings");
			for (int i = 0; f != null && i < f.length(); i++) {
				JSONObject goods = s.find("goods", "goods_id", f.getString(i));
				fittings.add(obj("goods_id", goods.optString("goods_id"), "goods_name", goods.optString("goods_name"),
						"goods_thumb", s.url() + goods.optString("thumb"), "shop_price", yuan(goods, "shop_price")));
			}
			return ok(obj("gallerylist", list(gallery), "display_rack_name", d.optString("display_rack_name"),
					"display_money", d.optString("display_money"), "display_category_info", d.optString("display_category_info"),
					"brand_name", d.optString("brand_name"), "display_faqi", d.optString("display_faqi"),
					"bonus_status", d.optString("bonus_status"), "award_time", d.optString("award_time"),
					"display_execute_time", d.optString("display_execute_time"), "zuiduo_number", d.optString("zuiduo_number"),
					"display_number", d.optString("display_number"), "goods_name", d.optString("goods_name"),
					"goods_num", d.optString("goods_num"), "feedback_loop", d.optString("feedback_loop"),
					"clearing_period", d.optString("clearing_period"), "start_data", d.optString("start_data"),
					"end_data", d.optString("end_data"), "supplier_id", d.optString("supplier_id"),
					"is_apply", applied(s, d, r.p("user_id")) ? "1" : "0", "fittings", list(fittings)));
		});
		// An application: 1..maximum and no more than remain; it lowers the remaining count and
		// adds an unsettled reward record (money, or goods for a 货补 task).
		s.on("displayrack", "display_apply", r -> {
			JSONObject d = s.find("display_tasks", "display_id", r.p("display_id"));
			JSONObject u = s.find("users", "user_id", r.p("user_id"));
			if (d == null || u == null) {
				return fail("请先登录");
			}
			int n = r.p("number").matches("\\d{1,6}") ? Integer.parseInt(r.p("number")) : 0;
			int left = d.getInt("display_number");
			if (n < 1 || n > d.getInt("zuiduo_number")) {
				return fail("领取数量应为1到" + d.optString("zuiduo_number"));
			}
			if (n > left) {
				return fail("剩余数量不足");
			}
			String now = StandInServer.now();
			d.put("display_number", String.valueOf(left - n));
			s.table("display_applies").put(obj("id", s.nextId("display_applies", "id"), "display_id",
					d.optString("display_id"), "user_id", u.optString("user_id"), "number", String.valueOf(n), "add_time", now));
			s.table("rewards").put(obj("exchange_id", s.nextId("rewards", "exchange_id"), "user_id", u.optString("user_id"),
					"display_id", d.optString("display_id"), "count", String.valueOf(n),
					"award_money", String.valueOf(n * d.getInt(isGoods(d) ? "goods_num" : "display_money")),
					"info", isGoods(d) ? "1" : "0", "is_settlement", "0", "add_time", now));
			return ok("申请成功", null);
		});
		// The user's reward records of one kind (info 0 money, 1 goods), settled (1) or not.
		s.on("displayrack", "reward_list_new", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONObject u = s.find("users", "user_id", r.p("user_id"));
			for (JSONObject w : s.where("rewards", "user_id", r.p("user_id"))) {
				if (w.optString("info").equals(r.p("info"))
						&& w.optString("is_settlement").equals("1") == r.p("is_settlement").equals("1")) {
					JSONObject d = s.find("display_tasks", "display_id", w.optString("display_id"));
					rows.add(obj("exchange_id", w.optString("exchange_id"), "display_rack_name", d.optString("display_rack_name"),
							"count", w.optString("count"), "award_money", w.optString("award_money"),
							"imgs", s.url() + d.optString("thumb"), "is_settlement", w.optString("is_settlement"),
							"user_name", u.optString("user_name"), "suppliers_name", d.optString("supplier_name"),
							"supplier_name", d.optString("supplier_name"), "goods_name", d.optString("goods_name")));
				}
			}
			return ok(list(rows));
		});
		// Settles the user's confirmed (2) money record.
		s.on("displayrack", "to_balance", r -> {
			JSONObject w = s.find("rewards", "exchange_id", r.p("exchange_id"));
			if (w == null || !w.optString("user_id").equals(r.p("user_id")) || !w.optString("info").equals("0")
					|| !w.optString("is_settlement").equals("2")) {
				return fail("该记录不能结算");
			}
			w.put("is_settlement", "1");
			return ok("结算成功", null);
		});
		// One goods, its shop's goods on sale by clicks, and the goods on sale of its type.
		s.on("goods", "goods_info", r -> {
			JSONObject g = s.find("goods", "goods_id", r.p("id"));
			if (g == null) {
				return fail("商品不存在");
			}
			List<JSONObject> hot = s.where("goods", "supplier_id", g.optString("supplier_id"));
			hot.sort((a, b) -> b.optInt("click_count") - a.optInt("click_count"));
			return ok(obj("goods_id", g.optString("goods_id"), "goods_name", g.optString("goods_name"),
					"thumb", s.url() + g.optString("thumb"), "shop_price", yuan(g, "shop_price"),
					"market_price", yuan(g, "market_price"), "promote_price", yuan(g, "promote_price"),
					"supplier_name", g.optString("supplier_name"), "shop_hot", cells(s, hot, r.p("id"), "thumb"),
					"type_goods", cells(s, s.where("goods", "cat_id", g.optString("cat_id")), r.p("id"), "thumb")));
		});
	}

	private static boolean isGoods(JSONObject task) {
		return task.optString("bonus_status").contains("货补");
	}

	private static boolean applied(StandInServer s, JSONObject task, String uid) {
		for (JSONObject a : s.where("display_applies", "display_id", task.optString("display_id"))) {
			if (a.optString("user_id").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** A price as the grids show it, "59.00元"; "" stays "". */
	private static String yuan(JSONObject g, String field) {
		String v = g.optString(field);
		return v.equals("") ? "" : v + "元";
	}

	/** Grid cells of the goods on sale, leaving one out; img names the picture's key. */
	private static Object cells(StandInServer s, List<JSONObject> goods, String except, String img)
			throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : goods) {
			if (g.optString("is_on_sale").equals("1") && !g.optString("goods_id").equals(except)) {
				rows.add(obj("goods_id", g.optString("goods_id"), "name", g.optString("goods_name"), img, s.url() + g.optString("thumb"),
						"shop_price", yuan(g, "shop_price"), "promote_price", yuan(g, "promote_price"),
						"market_price", yuan(g, "market_price"), "volume", g.optString("volume", "0"),
						"packages", g.optString("packages", "0"), "favourable", g.optString("favourable", "0")));
			}
		}
		return list(rows);
	}
}
