/*
 * Plain id and name pair with public fields and no behavior.
 */
package com.ht.lvling.page.Bean;

public class ClassificationlableBean {
	public String id;
	public String name;
}
