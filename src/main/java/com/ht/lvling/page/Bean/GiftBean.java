/*
 * Plain data holder of seven public String fields, with no methods.
 */
package com.ht.lvling.page.Bean;

public class GiftBean {
	public String id;
	public String name;
	public String supplier_name;
	public String act_type;
	public String act_types;
	public String time;
	public String num;
}
