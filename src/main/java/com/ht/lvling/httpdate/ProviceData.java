package com.ht.lvling.httpdate;

/**
 * 省份 {名称, 编码}
 */
public class ProviceData {
	public static String[][] Provice = { { "广东省", "440000" }, { "北京市", "110000" }, { "上海市", "310000" } };
}
