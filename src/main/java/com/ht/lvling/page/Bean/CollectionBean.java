/*
 * Plain fields for one collected product; every value, including the flags, is a string.
 */
package com.ht.lvling.page.Bean;

public class CollectionBean {
	public String goods_id;
	public String goods_thumb;
	public String goods_name;
	public String shop_price;
	public String is_on_price;
	public String isagency;
	public String isverifystatus;
}
