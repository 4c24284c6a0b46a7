package com.ads.me;

/** One app of a cross-promotion list: the <item> fields that the lists carry. */
public class ticktostart {
	public String id;
	public String name;
	public String Applink;
	public String iconlink;
}
