/*
 * Plain data holder of six public String fields, with no methods.
 */
package com.ht.lvling.page.Bean;

public class ToBePaidBean {
	public String order_id;
	public String goods_thumb;
	public String order_time;
	public String order_sn;
	public String total_fee;
	public String order_status;
}
