/*
 * Mutable holder; mlis is created as an empty list together with the object, so cells can be added
 * right away without creating the list first.
 */
package com.ht.lvling.page.Bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心的一个栏目：标题和其中的功能格（name、class、image，可有 num）。
 */
public class userBean {
	public int tag;
	public String name;
	public List<Map<String, Object>> mlis = new ArrayList<Map<String, Object>>();
}
