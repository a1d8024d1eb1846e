package com.tibco.xml.cxf.ootb.runtime;

import java.math.BigDecimal;
import java.util.Random;

import org.genxdm.bridgekit.atoms.NumericSupport;

public class NumericFunctions {
	/**
	 * @param lowVal
	 * @param highVal
	 * @return a random number in between
	 */
	public static int random(int lowVal, int highVal) {
		Random random = new Random();
		// Both bounds are inclusive, e.g. 1 and 6 give nextInt(6) + 1. highVal must be at least
		// lowVal, or nextInt throws IllegalArgumentException.
		return random.nextInt(highVal-lowVal+1)+lowVal;
	}
	
	/**
	 * use output XML Schema 1.0's double presentation rule add call BigDecimal.setScale() to do round operation
	 * 
	 * @param toRound
	 * @param scale the result's fraction digit
	 * @return
	 */
	public static double roundFraction(double toRound, int scale){
		if (Double.isNaN(toRound) || Double.isInfinite(toRound)) {
			return toRound;
		}
		String rtvString = NumericSupport.formatDoubleXPath10(toRound);
		BigDecimal rtvBigDecimal = new BigDecimal(rtvString);
		// Rounding runs on the decimal text of the double, half up and away from zero: 2.5 at
		// scale 0 gives 3 and -2.5 gives -3.
		return rtvBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static String stringRoundFraction(double toRound, int scale){
		String rtvString = NumericSupport.formatDoubleXPath10(toRound);
		if (Double.isNaN(toRound) || Double.isInfinite(toRound)) {
			return rtvString;
		}
		BigDecimal rtvBigDecimal = new BigDecimal(rtvString);
		// toPlainString keeps trailing zeros and never uses exponent form, e.g. 1.5 at scale 2
		// gives "1.50".
		rtvString = rtvBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
		return rtvString;
	}
}
