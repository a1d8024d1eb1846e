package com.tibco.xml.data.primitive.values;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

public class BigDecimalSupport
{
	private BigDecimalSupport() {}
	
	/**
	 * Removes trailing zeros from the unscaled value, lowering the scale accordingly
	 * until it reaches zero.
	 */
	public static BigDecimal new_trimTrailingZeros(BigDecimal bd)
	{
		int scale = bd.scale();
		if (scale == 0) {
			// already stripped
			return bd;
		}
		
		boolean exact = false;
		BigInteger unscaledValue = bd.unscaledValue();
		if (unscaledValue.signum() == 0) {
			return BigDecimal.valueOf(0);
		}
		
		// i counts the trailing zeros that can be removed
		int i;
		// Example: unscaled 12300 at scale 4 divides by 10 and 100 but not 1000, so i ends at 2
		// and the result is 123 at scale 2, i.e. 1.23. The extra increment before the second break
		// keeps i equal to the zeros removed when the scale reaches zero.
		for (i = 0; true; i++)
		{
			BigInteger mod = unscaledValue.mod(pow10(i + 1));
			if (mod.signum() != 0) {
				break;	
			}
			exact = true;
			if (--scale == 0) {
				i++;
				break;
			}
		}
		if (!exact) {
			return bd;
		}
		return new BigDecimal(unscaledValue.divide(pow10(i)), scale);
	}
	
	/**
	 * Returns 10 to the power i, using a cache of the powers [0..18] and
	 * {@link BigInteger#pow(int)} for higher powers.
	 * 
	 * @param i
	 * @return
	 */
	public static BigInteger pow10(int i)
	{
		if (i < 0) {
			throw new IllegalArgumentException("BigInteger can't express 10^" + i);
		}
		if (i < POW_10B.length) {
			return POW_10B[i];
		} 
		// Powers above 18 are recomputed on every call; they are not cached.
		return POW_10B[1].pow(i);
	}
	
	/**
	 * Trim a number's trailing zeros without loss of precision.
	 * 
	 * @param bd 
	 * @return bd with trailing zeros stripped.
	 */
	public static BigDecimal trimTrailingZeros(BigDecimal bd)
	{
		int scale = bd.scale();
		if (scale == 0) {
			return bd;
		}
		// Example: 1.2300 has unscaled 12300 and scale 4, so two trailing zeros drop the scale to
		// 2, giving 1.23. Only zeros are removed, so setScale never needs rounding.
		String bdInt = bd.unscaledValue().toString();
		// A zero value gets scale 0 whatever its scale, so 0.000 becomes 0.
		if ("0".equals(bdInt)) {
			scale = 0;
		}
		else 
		{
			for (int i = bdInt.length() - 1; scale > 0 && i >= 0; i--)
			{
				if ('0' != bdInt.charAt(i)) {
					break;
				}
				scale--;
			}
		}
		return bd.setScale(scale);
	}

	/**
	 * Given a long and a scale (# of precision digits), strip off all trailing zeros and generate a 
	 * {@link BigDecimal} that has the correct scale.
	 *  
	 * @param scaledInteger
	 * @param scale
	 * @return
	 */
	public static BigDecimal makeDecimalFromScaledInteger(long scaledInteger, int scale)
	{
		// Zero must return early because the zero-stripping loop below would never end on it.
		if (0 == scaledInteger) {
			return BigDecimal.valueOf(0);
		}
		
		// strip all 'exact' trailing zero's
		while (0 == (scaledInteger % 10L)) {
			scaledInteger /= 10L;
			scale--;
		}
		// Example: 1500 at scale 3 becomes 15 at scale 1, i.e. 1.5; 2000 at scale 0 becomes 2 at
		// scale -3, and movePointLeft(-3) gives 2000 again.
		return BigDecimal.valueOf(scaledInteger).movePointLeft(scale);
	}
	
	/**
	 * Add scaledInteger, scaled by scale, to bd.
	 * 
	 * @param scaledInteger The integer to be scaled by scale
	 * @param scale
	 * @return The sum of scaledInteger scaled by scale and bd. 
	 */
	public static BigDecimal addScaledInteger(final BigDecimal bd, long scaledInteger, int scale)
	{
		// A zero addend returns bd itself, with its scale unchanged.
		return 0L != scaledInteger ? bd.add(makeDecimalFromScaledInteger(scaledInteger, scale)) : bd;
	}

	// BigDecimal.toPlainString is looked up reflectively; when it is missing, toString() is used.
	private static final Method plainStringMethod;
	
	static {
		Method m;
		try {
			// A null parameter array looks up the no-argument method.
			m = BigDecimal.class.getMethod("toPlainString", null);
		} catch (NoSuchMethodException e) {
			m = null;
		}
		plainStringMethod = m;
	}
	
	public static String toPlainString(BigDecimal bd) 
	{
		if (plainStringMethod != null) {
			try {
				// Failures of the reflective call are rethrown unchecked, wrapping the original
				// exception.
				return (String) plainStringMethod.invoke(bd, null);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		} else { 
			return bd.toString();
		}
	}

	/*
	 * Cached powers of ten: POW_10 holds 10^0 to 10^9, POW_10L and POW_10B hold 10^0 to 10^18.
	 */
	
	public final static int POW_10[] = new int[10];
	/**
	 * 10^9 is the largest power of ten an int holds and 10^18 the largest a long holds, which
	 * fixes these lengths.
	 */
	public final static long POW_10L[] = new long[19];
	public final static BigInteger POW_10B[] =  new BigInteger[19];
	
	
	static {
		POW_10[0] = 1;
		POW_10L[0] = 1;
		POW_10B[0] = BigInteger.ONE;
		for (int i = 1, v = 1; i < POW_10.length; i++) {
			v *= 10;
			POW_10[i] = v;
		}
		// 1 ... 10^18
		long lv = 1L;
		for (int i = 1; i < POW_10L.length; i++) {
			lv *= 10L;
			POW_10L[i] = lv;
			POW_10B[i] = BigInteger.valueOf(lv);
		} 
	}
}
