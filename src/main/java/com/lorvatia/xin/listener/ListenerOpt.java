/*
 * Forwards request, impression and click events to one optional KappAdListener, doing nothing
 * while none is set.
 */
package com.lorvatia.xin.listener;

public class ListenerOpt {

	KappAdListener listener;

	public void requestAd() {
		if (listener != null) {
			listener.requestAd();
		}
	}

	public void impressionAd() {
		if (listener != null) {
			listener.impressionAd();
		}
	}

	public void clickAd() {
		if (listener != null) {
			listener.clickAd();
		}
	}

	public void setKappAdListener(KappAdListener listener) {
		this.listener = listener;
	}
}
