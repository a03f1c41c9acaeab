package com.ixvoza.mcare.architecture;

/**
 * A screen that switches between a loading indicator and its content.
 */
public interface MCareView<M> {
	/**
	 * Show the loading indicator.
	 */
	void showLoading();
	/**
	 * Display the content.
	 */
	void showContent();
}
