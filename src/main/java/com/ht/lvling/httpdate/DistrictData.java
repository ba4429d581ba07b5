package com.ht.lvling.httpdate;

/**
 * 区县 {名称, 编码}
 */
public class DistrictData {
	public static String[][] District = { { "天河区", "440106" }, { "朝阳区", "110105" }, { "浦东新区", "310115" } };
}
