/*
 * Plain data holder of five public String fields, with no methods.
 */
package com.ht.lvling.page.Bean;

public class ReturngoodsActivityBean {
	public String goods_thumb;
	public String goods_name;
	public String time;
	public String return_status;
	public String return_content;
}
