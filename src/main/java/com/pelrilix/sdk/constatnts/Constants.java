package com.pelrilix.sdk.constatnts;

/**
 * The Class Constants.
 */
public class Constants
{

	/**
	 * track install.
	 */
	public static final int TRACK_INSTALL = 0;
	
	/**
	 * track sale.
	 */
	public static final int TRACK_SALE = 1;
	
	/**
	 * track event
	 */
	public static final int TRACK_EVENT = 2;
}
