/*
 * ClassificationGoodsCart fills one of these from each type_goods entry; it has the same nine
 * String fields as ShopAgoodsBeanHot.
 */
package com.ht.lvling.page.Bean;

// 同类商品
public class TypegoodsBean {
	public String goods_id;
	public String thumb;
	public String name;
	public String volume;
	public String packages;
	public String favourable;
	public String promote_price;
	public String shop_price;
	public String market_price;
}
