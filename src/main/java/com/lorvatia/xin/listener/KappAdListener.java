package com.lorvatia.xin.listener;

public abstract interface KappAdListener {
	/**
	 * Sent when an ad is requested by server.
	 */
	public abstract void requestAd();

	/**
	 * Sent when an ad is impression.
	 */
	public abstract void impressionAd();

	/**
	 * Sent when an ad is clicked.
	 */
	public abstract void clickAd();

}
