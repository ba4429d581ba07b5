package com.ht.lvling.httpdate;

import com.ht.lvling.page.Bean.PaidInfoBean;

import java.util.List;

/**
 * 服务器地址。默认指向本机，可用系统属性 lvling.server 改写（须以 "/" 结尾）。
 */
public class AddressData {
	public static String URLhead = System.getProperty("lvling.server", "http://127.0.0.1:8080/");
	// 静态页面地址
	public static String URLheads = URLhead;
	// 申请退货时的订单商品
	public static List<PaidInfoBean> slaseList;
	// 城市 {名称, 编码}
	public static String[][] CITIES = { { "广州市", "440100" }, { "北京市", "110100" }, { "上海市", "310100" } };
}
