// Stand-in server: the user centre's settings, messages, frequently bought goods, customers, distributor orders and purchase orders.
package com.ht.lvling.server;

import static com.ht.lvling.server.StandInServer.fail;
import static com.ht.lvling.server.StandInServer.list;
import static com.ht.lvling.server.StandInServer.money;
import static com.ht.lvling.server.StandInServer.now;
import static com.ht.lvling.server.StandInServer.obj;
import static com.ht.lvling.server.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ShopApi {
	static void register(final StandInServer s) {
		s.on("user", "feedback", r -> {
			s.table("feedback").put(obj("id", s.nextId("feedback", "id"), "uid", r.p("uid"), "user_name", r.p("user_name"),
					"email", r.p("email"), "type", r.p("type"), "title", r.p("title"), "content", r.p("content"),
					"orderid", r.p("orderid"), "add_time", now()));
			return ok("提交成功", null);
		});
		// The user's messages, newest first.
		s.on("user", "msg_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : newestFirst(s.where("messages", "user_id", r.p("uid")), "add_time")) {
				rows.add(obj("msg_id", m.get("msg_id"), "msg_content", m.get("msg_content"), "add_time", m.get("add_time")));
			}
			return ok(list(rows));
		});
		s.on("user", "msg_del", r -> {
			JSONArray t = s.table("messages");
			for (int i = 0; i < t.length(); i++) {
				JSONObject m = t.getJSONObject(i);
				if (m.optString("msg_id").equals(r.p("id")) && m.optString("user_id").equals(r.p("uid"))) {
					t.remove(i);
					return ok("删除成功", null);
				}
			}
			return fail("消息不存在");
		});
		s.on("user", "address_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : s.where("addresses", "user_id", r.p("uid"))) {
				rows.add(obj("province", a.get("province"), "city", a.get("city"), "district", a.get("district"),
						"villagesname", a.get("villagesname"), "address", a.get("address"), "consignee", a.get("consignee"),
						"mobile", a.get("mobile"), "is_invalid", a.get("is_invalid")));
			}
			return ok(list(rows));
		});
		// Frequently bought goods. The agency price is hidden from a user who is neither an agent
		// nor verified when the goods shows it to agents only (is_on_price "0").
		s.on("user", "collection_goods", r -> {
			JSONObject u = s.find("users", "user_id", r.p("uid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("collections", "user_id", r.p("uid"))) {
				JSONObject g = s.find("goods", "goods_id", c.optString("goods_id"));
				if (g != null) {
					rows.add(obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_thumb", thumb(s, g),
							"shop_price", g.get("shop_price"), "is_on_price", g.optString("is_on_price", "1"),
							"isagency", u.optString("isagency", "0"), "isverifystatus", u.optString("isverifystatus", "0")));
				}
			}
			return ok(list(rows));
		});
		// The sales user's customers with the sum and the time of their last order ("" for none).
		s.on("user", "customer_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("customers", "seller_id", r.p("uid"))) {
				List<JSONObject> orders = newestFirst(s.where("orders", "customer_id", c.optString("customer_id")), "add_time");
				double sum = 0;
				for (JSONObject o : orders) {
					sum += o.optDouble("total_amount", 0);
				}
				rows.add(obj("user_name", c.get("user_name"), "user_amount", orders.isEmpty() ? "" : money(sum),
						"user_buytime", orders.isEmpty() ? "" : orders.get(0).optString("add_time")));
			}
			return ok(list(rows));
		});
		// Customers added in the last 30 days, newest first.
		s.on("user", "new_customer", r -> {
			String since = LocalDate.now().minusDays(30).toString();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : newestFirst(s.where("customers", "seller_id", r.p("uid")), "add_time")) {
				if (c.optString("add_time").compareTo(since) >= 0) {
					rows.add(obj("user_name", c.get("user_name"), "user_addtime", c.get("add_time"), "address", c.get("address")));
				}
			}
			return ok(list(rows));
		});
		// Distributor orders: one = the user's own sales, two = the sales of the users the user
		// manages, all = both. type=2 keeps the unpaid orders only.
		s.on("user", "dist_order", r -> {
			boolean unpaid = r.p("type").equals("2");
			List<JSONObject> one = distRows(s, r.p("uid"), unpaid);
			List<JSONObject> two = new ArrayList<JSONObject>();
			for (JSONObject u : s.where("users", "manager_id", r.p("uid"))) {
				two.addAll(distRows(s, u.optString("user_id"), unpaid));
			}
			List<JSONObject> all = new ArrayList<JSONObject>(one);
			all.addAll(two);
			return ok(obj("one", list(one), "two", list(two), "all", list(all)));
		});
		// The user's purchase orders in one status tab, newest first.
		s.on("user", "my_orders", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : newestFirst(s.where("orders", "user_id", r.p("uid")), "add_time")) {
				if (tab(o).equals(r.p("status"))) {
					JSONArray goods = o.optJSONArray("goods");
					JSONObject g = goods == null || goods.length() == 0 ? null
							: s.find("goods", "goods_id", goods.getJSONObject(0).optString("goods_id"));
					rows.add(obj("order_id", o.get("order_id"), "order_sn", o.get("order_sn"), "order_time", o.get("add_time"),
							"total_fee", o.get("total_amount"), "order_status", state(s, o), "goods_thumb", thumb(s, g)));
				}
			}
			return ok(list(rows));
		});
		// One purchase order's goods. sfid "1" once a return was asked for it.
		s.on("user", "order_info", r -> {
			JSONObject o = s.find("orders", "order_id", r.p("order_id"));
			if (o == null || !o.optString("user_id").equals(r.p("uid"))) {
				return fail("订单不存在");
			}
			JSONArray goods = new JSONArray();
			JSONArray lines = o.optJSONArray("goods");
			for (int i = 0; lines != null && i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				JSONObject g = s.find("goods", "goods_id", l.optString("goods_id"));
				goods.put(obj("goods_id", l.get("goods_id"), "goods_name", l.get("goods_name"), "goods_thumb", thumb(s, g),
						"goods_price", l.get("goods_price"), "goods_number", l.get("goods_number"),
						"subtotal", money(l.optDouble("goods_price", 0) * l.optDouble("goods_number", 0)),
						"brand_name", g == null ? "" : g.optString("brand_name"), "field_id", g == null ? "" : g.optString("field_id")));
			}
			boolean returned = s.find("returns", "order_id", o.optString("order_id")) != null;
			return ok(obj("order_sn", o.get("order_sn"), "add_time", o.get("add_time"), "order_status", state(s, o),
					"sfid", returned ? "1" : "0", "after_type", "1", "goods", goods));
		});
		// The user's returns, newest first, with the goods as the order names it.
		s.on("user", "return_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject ret : newestFirst(s.where("returns", "user_id", r.p("uid")), "add_time")) {
				JSONObject o = s.find("orders", "order_id", ret.optString("order_id"));
				String name = "";
				JSONArray lines = o == null ? null : o.optJSONArray("goods");
				for (int i = 0; lines != null && i < lines.length(); i++) {
					if (lines.getJSONObject(i).optString("goods_id").equals(ret.optString("goods_id"))) {
						name = lines.getJSONObject(i).optString("goods_name");
					}
				}
				rows.add(obj("goods_thumb", thumb(s, s.find("goods", "goods_id", ret.optString("goods_id"))),
						"goods_name", name, "time", ret.get("add_time"), "return_status", ret.get("return_status"),
						"return_content", ret.get("return_content")));
			}
			return ok(list(rows));
		});
	}

	private static List<JSONObject> distRows(StandInServer s, String sellerId, boolean unpaid) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : s.where("orders", "seller_id", sellerId)) {
			if (!unpaid || o.optString("pay_status").equals("0")) {
				JSONObject c = s.find("customers", "customer_id", o.optString("customer_id"));
				rows.add(obj("user_id", o.optString("customer_id"), "user_name", c == null ? "" : c.optString("user_name"),
						"add_time", o.optString("add_time"), "order_id", o.optString("order_id"),
						"total_amount", o.optString("total_amount"), "order_status", o.optString("order_status"),
						"pay_status", o.optString("pay_status"), "shipping_status", o.optString("shipping_status"),
						"return_goods", o.optString("return_goods", "0"), "parent_user_id", sellerId));
			}
		}
		return rows;
	}

	/** The status tab of a purchase order: 1 unpaid, 2 to ship, 3 shipped, 5 done. */
	private static String tab(JSONObject o) {
		if (o.optString("pay_status").equals("0")) {
			return "1";
		}
		String shipping = o.optString("shipping_status");
		return shipping.equals("0") ? "2" : shipping.equals("1") ? "3" : "5";
	}

	/** The status shown: the return's when one was asked for, else the tab's name. */
	private static String state(StandInServer s, JSONObject o) {
		JSONObject ret = s.find("returns", "order_id", o.optString("order_id"));
		if (ret != null) {
			return ret.optString("return_status");
		}
		switch (tab(o)) {
		case "1":
			return "待付款";
		case "2":
			return "待发货";
		case "3":
			return "待收货";
		default:
			return "已完成";
		}
	}

	private static String thumb(StandInServer s, JSONObject goods) {
		return goods == null || goods.optString("thumb").equals("") ? null : s.url() + goods.optString("thumb");
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
		rows.sort(Comparator.comparing((JSONObject o) -> o.optString(field)).reversed());
		return rows;
	}
}
