package com.tibco.xml.xquery;

/**
 * Bit flags; {@link #ALL} combines all of them.
 */
public final class ExprFlags {

	public static final int NONE = 0x00;

	public static final int BIT_0 = 0x01;

	public static final int BIT_1 = 0x02;

	public static final int BIT_2 = 0x04;

	public static final int BIT_3 = 0x08;

	public static final int BIT_4 = 0x10;

	/**
	 * 0x01+0x02+0x04+0x08+0x10 = 0x1F, so ALL covers BIT_0 through BIT_4 and must change if a bit
	 * is added.
	 */
	public static final int ALL = 0x1F;
}
