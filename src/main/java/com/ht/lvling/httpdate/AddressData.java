package com.ht.lvling.httpdate;

/**
 * 服务器地址。默认指向本机，可用系统属性 lvling.server 改写（须以 "/" 结尾）。
 */
public class AddressData {
	public static String URLhead = System.getProperty("lvling.server", "http://127.0.0.1:8080/");
	// 静态页面地址
	public static String URLheads = URLhead;
}
