/*
 * Declares twenty-four int constants, TOKEN_0 to TOKEN_23; as interface fields they are implicitly
 * public, static and final.
 */
package com.tibco.xml.xpath.visitor;

/**
 * Token kind constants.
 */
public interface TokenKinds {
	/**
	 * Each value equals the number in its name, running from 0 with no gaps.
	 */
	int TOKEN_0 = 0;
	int TOKEN_1 = 1;
	int TOKEN_2 = 2;
	int TOKEN_3 = 3;
	int TOKEN_4 = 4;
	int TOKEN_5 = 5;
	int TOKEN_6 = 6;
	int TOKEN_7 = 7;
	int TOKEN_8 = 8;
	int TOKEN_9 = 9;
	int TOKEN_10 = 10;
	int TOKEN_11 = 11;
	int TOKEN_12 = 12;
	int TOKEN_13 = 13;
	int TOKEN_14 = 14;
	int TOKEN_15 = 15;
	int TOKEN_16 = 16;
	int TOKEN_17 = 17;
	int TOKEN_18 = 18;
	int TOKEN_19 = 19;
	int TOKEN_20 = 20;
	int TOKEN_21 = 21;
	int TOKEN_22 = 22;
	int TOKEN_23 = 23;
}
