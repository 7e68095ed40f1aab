/*
 * Sends one fire-and-forget HTTP GET per URL on a new thread.
 */
package com.lorvatia.xin.service;

import com.lorvatia.xin.util.HttpUtil;

public class ReportSst {
	public static void reportUrl(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.urlGet(url);
			}
		}).start();
	}
}
