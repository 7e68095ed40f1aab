/*
 * Plain holder for one ad: its creative and interaction types, width and height as strings, title
 * and text, icon, main image and landing URLs, and lists of impression and click tracking URLs.
 * Callers fill it through setters. Only interaction type, main image URL, click target URL and the
 * two tracking lists can be read back here. The other fields are write-only in this class.
 */
package com.lorvatia.xin.object;

import java.util.List;

public class ads {

	private int creative_type;

	private int interaction_type;

	/**
	 * Sizes are kept as text, for example "320" and "480", not parsed to numbers.
	 */
	private String width;

	private String height;

	private String title;

	private String main_content;

	private String icon_image_url;

	private String main_image_url;

	private String click_target_url;

	private List<String> impression_track_url;

	private List<String> click_track_url;

	private String app_package_name;

	public void setCreative_type(int creative_type) {
		this.creative_type = creative_type;
	}

	public int getInteraction_type() {
		return interaction_type;
	}

	public void setInteraction_type(int interaction_type) {
		this.interaction_type = interaction_type;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMain_content(String main_content) {
		this.main_content = main_content;
	}

	public void setIcon_image_url(String icon_image_url) {
		this.icon_image_url = icon_image_url;
	}

	public String getMain_image_url() {
		return main_image_url;
	}

	public void setMain_image_url(String main_image_url) {
		this.main_image_url = main_image_url;
	}

	public String getClick_target_url() {
		return click_target_url;
	}

	public void setClick_target_url(String click_target_url) {
		this.click_target_url = click_target_url;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this ad.
	 */
	public List<String> getImpression_track_url() {
		return impression_track_url;
	}

	public void setImpression_track_url(List<String> impression_track_url) {
		this.impression_track_url = impression_track_url;
	}

	public List<String> getClick_track_url() {
		return click_track_url;
	}

	public void setClick_track_url(List<String> click_track_url) {
		this.click_track_url = click_track_url;
	}

	public void setApp_package_name(String app_package_name) {
		this.app_package_name = app_package_name;
	}
}
