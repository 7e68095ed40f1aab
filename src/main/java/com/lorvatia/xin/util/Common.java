/*
 * Shared mutable globals: server base URL, the current sid/aid, and an ad-showing flag.
 */
package com.lorvatia.xin.util;

public class Common {
	
	public static final String KAPP_URL = "http://api.adserver.example/";

	public static String sid = "";

	public static String aid = "";

	public static int AD_FLAG = 0;// 0--no ad,1--has ad;
}
