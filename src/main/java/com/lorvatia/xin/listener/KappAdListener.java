package com.lorvatia.xin.listener;

public interface KappAdListener {
	/**
	 * Sent when an ad is requested by server.
	 */
	void requestAd();

	/**
	 * Sent when an ad is impression.
	 */
	void impressionAd();

	/**
	 * Sent when an ad is clicked.
	 */
	void clickAd();

}
