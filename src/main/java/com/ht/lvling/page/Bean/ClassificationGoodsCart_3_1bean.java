/*
 * Plain fields for one related material; the grid adapter reads the thumbnail, name and price.
 */
package com.ht.lvling.page.Bean;

// 任务相关物料
public class ClassificationGoodsCart_3_1bean {
	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public String shop_price;
}
