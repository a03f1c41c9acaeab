package com.tm.bgtraffic;

/**
 * Listener interface for analyzing background traffic download/upload speeds
 */
public interface BackgroundSpeedListener
{
	/**
	 * Background data download speed was measured
	 */
	void onDownloadSpeed();

	/**
	 * Background data upload speed was measured
	 */
	void onUploadSpeed();
	
	/**
	 * Notification about end of background data samples gathering
	 */
	void onBackgroundTimeout();
}
