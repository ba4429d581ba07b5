/*
 * Holds one work item's values as public string fields, plus the flag isApply. There is no parsing
 * or checking here, so whoever fills an instance decides what each string contains.
 */
package com.ht.lvling.page.worker;

public class WorkInfoBean {
	public String add_time;
	public String award_money;
	public String bonus_status;
	public String check_id;
	public String count;
	public String display_rack_name;
	public String doTasktype;
	public String end_data;
	public String exchange_id;
	public String execute_end_time;
	public String goods_name;
	public String jiesuan;
	public String price;
	public String renwu_num;
	public String settlement;
	public String shenhe;
	public String shenhe_time;
	public String start_data;
	public String supplier_name;
	public String suppliers_name;
	public String tName;
	public String user_head;
	public String user_name;
	public String work_type;
	/**
	 * Starts as false until a caller sets it.
	 */
	public boolean isApply;
}
