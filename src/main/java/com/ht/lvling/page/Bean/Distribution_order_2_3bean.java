/*
 * Plain data holder of nine public String fields; the ids, amount and the three status values are
 * all kept as text, not numbers.
 */
package com.ht.lvling.page.Bean;

public class Distribution_order_2_3bean {
	public String user_id;
	public String user_name;
	public String add_time;
	public String order_id;
	public String total_amount;
	public String order_status;
	public String pay_status;
	public String shipping_status;
	public String parent_user_id;
}
