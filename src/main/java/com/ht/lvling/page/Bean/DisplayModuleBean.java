/*
 * Plain fields for one product, with its three prices and every other value held as strings.
 */
package com.ht.lvling.page.Bean;

// 首页商品
public class DisplayModuleBean {
	public String goods_id;
	public String image;
	public String name;
	public String volume;
	public String packages;
	public String favourable;
	public String promote_price;
	public String shop_price;
	public String market_price;
}
