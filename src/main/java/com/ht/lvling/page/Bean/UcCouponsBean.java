/*
 * Plain data holder of fifteen public String fields; money, dates and the three numbered status
 * fields are all kept as text.
 */
package com.ht.lvling.page.Bean;

public class UcCouponsBean {
	public String supplier_name;
	public String user_name;
	public String type_money;
	public String bonus_sn;
	public String use_enddate;
	public String status;
	public String goods_name;
	public String status_01;
	public String status_02;
	public String status_03;
	public String share_id;
	public String gift_num;
	public String gift_price;
	public String month;
	public String supplier_id;
}
