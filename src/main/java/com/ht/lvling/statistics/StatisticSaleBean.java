/*
 * Represents one row of a statistics table as public strings. A caller fills only the fields its
 * columns need and the rest stay null; StatisticArrangePersonFragment's adapter relies on a null
 * fractions to hide its fourth column.
 */
package com.ht.lvling.statistics;

/**
 * 统计列表的一行
 */
public class StatisticSaleBean {
	public String user_id, user_name, name, add_time, status, amount;
	public String instruction_user_name, fractions;
	public String daka_time, year_months_day, leave_type_name;
	public String order_id, total_amount, order_status, pay_status, shipping_status, return_goods, parent_user_id;
	public String saler_xuhao, saler_name, saler_amount;
	public String goods_name, supplier_nums, supplier_name, visitor_time, shop_user_name;
}
