/*
 * Plain data holder of three public String fields, with no methods.
 */
package com.ht.lvling.page.Bean;

public class Distribution_Customer_2_2bean {
	public String user_name;
	public String user_addtime;
	public String address;
}
