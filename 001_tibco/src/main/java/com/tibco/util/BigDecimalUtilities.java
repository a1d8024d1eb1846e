package com.tibco.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Miscellaneous static "friend" functions for the BigDecimal class.
 */
public class BigDecimalUtilities {

  /** Integer powers of 10. */
  public static final int[] POW_10 = new int[10];

  /** Long powers of 10. */
  public static final long[] POW_10L = new long[19];

  /** BigInteger powers of 10. */
  public static final BigInteger[] POW_10B = new BigInteger[19];

  static {
    // POW_10 runs to 10^9, the largest power of ten that fits an int. POW_10L and POW_10B run to
    // 10^18, the largest that fits a long.
    POW_10[0] = 1;
    POW_10L[0] = 1;
    POW_10B[0] = BigInteger.ONE;
    for (int i = 1, e = 10; i < POW_10.length; i++, e *= 10)
      POW_10[i] = e;

    long pow = 1;
    for (int i = 1; i < POW_10L.length; i++) {
      pow *= 10;
      POW_10L[i] = pow;
      POW_10B[i] = BigInteger.valueOf(pow);
    }
  }

  /**
   * If any trailing zeros appear after the radix in <code>bd</code>, return
   * a new BigDecimal without them and with an adjusted scale. Otherwise,
   * return <code>bd</code>.
   */
  public static BigDecimal trimTrailingZeros(BigDecimal bd) {
    int scale = bd.scale();
    // A negative scale also falls through unchanged, because the loop below needs scale > 0.
    if (scale == 0) return bd;
    String d = bd.unscaledValue().toString();
    // Zero gets scale 0 whatever its scale was.
    if ("0".equals(d))
      scale = 0;
    else {
      int dotzone = d.length()-1;
      // Only zeros are dropped, so setScale never has to round. For example, 1.2300 (unscaled
      // 12300, scale 4) becomes scale 2, which is 1.23.
      while (scale>0 && dotzone>=0 && d.charAt(dotzone)=='0') {
        scale--;
        dotzone--;
      }
    }
    return bd.setScale(scale);
  }


  /**
   * If any trailing zeros appear after the radix in <code>bd</code>, return
   * a new BigDecimal without them and with an adjusted scale. Otherwise,
   * return <code>bd</code>.
   */
  public static BigDecimal new_trimTrailingZeros(BigDecimal bd) {
    int scale = bd.scale();
    if (scale == 0) return bd;
    BigInteger unscaledValue = bd.unscaledValue();
    if (unscaledValue.signum()==0) return BigDecimal.valueOf(0);

    // Decompose into power of 10 and remainder.
    int k = 0;
    boolean changed = false;
    do {
      k++;
      BigInteger unscaledRemainder = unscaledValue.mod(pow10(k));
      if (unscaledRemainder.signum()!=0) {
        k--;
        break;
      }
      changed = true;
      scale--;
    } while (scale!=0);
    return changed
           ? new BigDecimal(unscaledValue.divide(pow10(k)),scale)
           : bd;
  }

  /**
   * Return the BigInteger value 10^^k.
   */
  public static BigInteger pow10(int k) {
    // Exponents up to 18 come from the table. Larger ones are computed again on each call.
    if (k<0)
      throw new IllegalArgumentException("BigInteger can't express 10^"+k);
    if (k<POW_10B.length)
      return POW_10B[k];
    else
      return POW_10B[1].pow(k);
  }

  /**
   * Return the {@link java.math.BigDecimal BigDecimal} number corresponding to
   * the specified long with the specified scale.
   *
   * Trailing zeros of the unscaled integer value are removed and the scale is
   * adjusted accordingly.
   *
   * For example:
   * <pre>
     BigDecimalUtilities.makeDecimalFromScaledInteger(12000,0) == 12000
     BigDecimalUtilities.makeDecimalFromScaledInteger(10,2) == 0.1
     BigDecimalUtilities.makeDecimalFromScaledInteger(10,-2) == 1000
   * </pre>
   */
  public static BigDecimal makeDecimalFromScaledInteger(long unscaledValue,int scale) {
    BigDecimal result;
    // Zero returns 0 at scale 0 whatever scale was given.
    if (0!=unscaledValue) {
      // Each stripped zero lowers the scale by one. For example, (12000, 0) becomes (12, -3), and
      // movePointLeft(-3) gives 12000. Negative values strip the same way.
      while (0==(unscaledValue%10)) {
        scale--;
        unscaledValue /= 10;
      }
      result = BigDecimal.valueOf(unscaledValue).movePointLeft(scale);
    } else {
      result = BigDecimal.valueOf(0);
    }
    return result;
  }



  /**
   * Return the sum of a BigDecimal and a scaled long.
   */
  public static BigDecimal addScaledInteger(BigDecimal x, long unscaledAddend, int scale) {
    // A zero addend returns x itself, not a new object.
    return (0!=unscaledAddend) ? x.add(makeDecimalFromScaledInteger(unscaledAddend,scale)) : x;
  }

}
