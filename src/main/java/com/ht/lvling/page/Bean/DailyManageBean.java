/*
 * Plain fields for one daily report entry; every value is kept as a string.
 */
package com.ht.lvling.page.Bean;

public class DailyManageBean {
	public String time_md;
	public String week;
	public String add_time;
	public String scoring;
	public String user_name;
	public String time_hm;
	public String comment_content;
}
