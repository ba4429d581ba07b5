/*
 * UserCenterSerUpActivity fills one of these from each address_list entry, one String per JSON
 * key.
 */
package com.ht.lvling.page.Bean;

public class UcAddressBean {
	public String province;
	public String city;
	public String district;
	public String villagesname;
	public String address;
	public String consignee;
	public String mobile;
	public String is_invalid;
}
