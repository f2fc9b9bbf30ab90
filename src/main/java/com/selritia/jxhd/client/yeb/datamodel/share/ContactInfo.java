/*
 * Holds one contact's person id, raw and formatted phone number, name, and check flag.
 */
package com.selritia.jxhd.client.yeb.datamodel.share;

public class ContactInfo{
	public long personId;
	public String formattedNumber;
	public String number;
	public String name;
	public Boolean check;
}
