/*
 * ClassificationGoodsCart fills one of these from each entry of the shop_hot array, one String per
 * JSON key of the same name.
 */
package com.ht.lvling.page.Bean;

// 店铺热销商品
public class ShopAgoodsBeanHot {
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
