/*
 * Plain data holder of eight public String fields; price, count and subtotal are text, not
 * numbers.
 */
package com.ht.lvling.page.Bean;

public class PaidInfoBean {
	public String goods_thumb;
	public String goods_name;
	public String goods_price;
	public String goods_number;
	public String subtotal;
	public String field_id;
	public String brand_name;
	public String goods_id;
}
