/*
 * Plain data holder of eleven public String fields; times and the fractions value are stored as
 * text, so any numeric use needs parsing first.
 */
package com.ht.lvling.page.Bean;

public class InstructBean {
	// 指令列表
	public String id;
	public String instruction_user_id;
	public String instruction_con;
	public String status;
	public String by_the_time;
	public String user_name;
	// 指令图片
	public String image;
	// 评论
	public String commentaries;
	public String add_time;
	public String pinglun_name;
	public String fractions;
}
