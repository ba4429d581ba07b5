/*
 * Plain data holder of eight public String fields, with no constructor logic and no methods.
 */
package com.ht.lvling.page.Bean;

public class Distribution_Customer_2_1bean {
	public String user_name;
	public String user_amount;
	public String user_buytime;
	public String buy_amout;
	public String procurement_amount;
	public String store_number;
	public String infoo;
	public String name;
}
