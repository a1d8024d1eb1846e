/*
 * Numeric codes for the DIME format, namely version 1 and the five type-format values a record
 * header can hold, plus the DIME content type string.
 */
package com.tibco.net.dime;

/**
 * Class DimeConstants
 * 
 *
 */
public class DimeConstants {

	public static final int VERSION_NUMBER = 1;

	public static final int TYPE_UNCHANGED = 0x00;

	public static final int TYPE_MEDIA_TYPE = 0x01;

	public static final int TYPE_ABSOLUTE_URI = 0x02;

	public static final int TYPE_UNKNOWN = 0x03;

	public static final int TYPE_NONE = 0x04;

	public static final String CONTENT_TYPE = "application/dime";
}
