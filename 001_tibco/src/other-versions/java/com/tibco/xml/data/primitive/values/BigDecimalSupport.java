package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigDecimalSupport {

    /** integer powers of 10 */
    public static final int POW_10[] = new int[10];

    /** long powers of 10 */
    public static final long POW_10L[] = new long[19];

    /** BigInteger powers of 10 */
    public static final BigInteger POW_10B[] = new BigInteger[POW_10L.length];

    static {
        // POW_10 holds 10^0..10^9, the powers that fit an int. POW_10L and POW_10B hold
        // 10^0..10^18, the powers that fit a long.
        POW_10[0]  = 1;
        POW_10L[0] = 1;
        POW_10B[0] = BigInteger.ONE;
        // The integers
        for (int i = 1, pow = 1; i < POW_10.length ; i++ ) {
            pow *= 10;
            POW_10[i] = pow;
        }
        // The longs
        long powLong = 1;
        for (int i=1; i < POW_10L.length ; i++ ) {
            powLong *= 10L;
            POW_10L[i] = powLong;
            POW_10B[i] = BigInteger.valueOf(powLong);
        }
    }

    /**
     * Remove trailing zeros from the fractional part, stopping at a scale of zero.
     *
     * @param value e.g. 22.2000 
     * @return e.g. 22.2
     */
    public static BigDecimal new_trimTrailingZeros(BigDecimal value) {
        // Example: 22.2000 has unscaled value 222000 and scale 4. Three zeros are stripped,
        // leaving scale 1, and 222000 / 10^3 = 222 at scale 1 gives 22.2.
        int scale = value.scale();

        if (0 == scale) {
            return value;
        }
        boolean hadTrailingZero = false;
        BigInteger unscaled = value.unscaledValue();
        if (0 == unscaled.signum()) {
            return value.setScale(0);
        }

        int i = 0;
        do {
            i += 1;
            if (0 != unscaled.mod(pow10(i)).signum()) {
                break;
            }
            hadTrailingZero = true;
            scale -= 1;
        } while (0 != scale);
        if (! hadTrailingZero) {
            return value;
        }
        unscaled = unscaled.divide(pow10(value.scale() - scale));

        return new BigDecimal(unscaled, scale);
    }
    
    /**
     * Return 10 to a particular non-negative power.
     * 
     * @param power must not be negative
     * @return 10^power
     * @exception IllegalArgumentException if power < 0
     */
    public static BigInteger pow10(int power) {
        if (power < 0) {
            throw new IllegalArgumentException("BigInteger can't express 10^"+power);
        }
        // Powers beyond the table are computed anew on each call.
        if (power < POW_10B.length) {
            return POW_10B[power];
        } else {
            return POW_10B[1].pow(power);
        }
    }

    /**
     * Remove trailing zeros from the fractional part, stopping at a scale of zero:
     *  0.210000          -->  0.21
     *  2100000.3340      -->  2100000.334
     *  0.0000            -->  0
     *  0                 -->  0
     *  110000            -->  110000
     *  300E3             -->  300E3
     *
     * @param value
     * @return value but with trailing zeros removed.
     */
    public static BigDecimal trimTrailingZeros(BigDecimal value) {
        int scale = value.scale();
        if (0 == scale) return value;
        // Convert to a string, then look for successive trailing zeros before scale becomes 0 
        String unscaledValueString = value.unscaledValue().toString();
        // Zero at any scale collapses to scale 0, so 0.0000 becomes 0.
        if ("0".equals(unscaledValueString)) return value.setScale(0);
        // Each trailing '0' of the unscaled digits lowers the scale by one, never below 0. For
        // 2100000.3340 (unscaled 21000003340, scale 4) the scale ends at 3. A negative scale such
        // as 300E3 is left untouched.
        for (int s=unscaledValueString.length()-1; 0 < scale && s >= 0 && '0' == unscaledValueString.charAt(s); scale--, s--) {
        }
        return value.setScale(scale);
    }

    /**
     * Return scaledInteger * 10^-x10Scale as a decimal, with the trailing
     * zeros of scaledInteger removed.  Zero gives 0.
     *
     * @param scaledInteger
     * @param x10Scale
     * @return the decimal value
     */
    public static BigDecimal makeDecimalFromScaledInteger(long scaledInteger, int x10Scale) {
        // Zero comes back at scale 0, not as 0.0.
        if (0 == scaledInteger) {
            return BigDecimal.valueOf(0);  // reduce 0 to 0 (not 0.0)
        } else {
            // Example: (1500, 3) strips to (15, 1), which gives 1.5.
            while (0 == scaledInteger % 10) {
                scaledInteger /= 10;
                x10Scale -= 1;
            }
            return BigDecimal.valueOf(scaledInteger).movePointLeft(x10Scale);
        }
    }

    public static BigDecimal addScaledInteger(BigDecimal addend, long l, int scale) {
        // Adding zero returns the addend object itself, with its scale unchanged.
        if (0L == l) return addend;
        return addend.add(makeDecimalFromScaledInteger(l, scale));
    }

}
