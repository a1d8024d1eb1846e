/*
 * Parses a duration string such as "-P1Y2MT3.5S" into six numeric components and a sign, and
 * compares durations by converting them to a total number of seconds using fixed unit lengths.
 * parse scans the characters and calls parseNumber for each run of digits. The two methods share
 * the transient fields pendingValue, fractional and valid. toString, toSeconds, equals, hashCode
 * and compareTo all read components, so the error returned by parse should be checked before the
 * value is used. After a failed parse, components may still hold -1 markers.
 */
package com.tibco.xml.schema.data;

import com.tibco.xml.validation.ErrorCode;

public class
    TimeDuration
    implements Comparable {

    /**
     * These indexes address both components and DESIGNATORS, in the order the units must appear in
     * a string.
     */
    static final int YEAR_INDEX = 0;
    static final int MONTH_INDEX = 1;
    static final int DAY_INDEX = 2;
    static final int HOUR_INDEX = 3;
    static final int MINUTE_INDEX = 4;
    static final int SECOND_INDEX = 5;
    static final int COMPONENT_COUNT = 6;
    /**
     * The letter M appears twice, for months at index 1 and minutes at index 4. parse takes the
     * first M before 'T' and the last M after it.
     */
    static final String DESIGNATORS = "YMDHMS";
    /**
     * A year is 365.2425 days, or 31556952 seconds, and a month is one twelfth of that, 2629746
     * seconds. This is why "P1M" compares greater than "P30D", which is 2592000 seconds.
     */
    static final int[] SECONDS_PER_UNIT = {
        31556952,
        2629746,
        86400,
        3600,
        60,
        1
    };


    
    
    /**
     * Holds the result of the last parse. It is null after a successful parse or when no parse has
     * been done.
     */
    private DataValidationError error = null;
    
    public final DataValidationError getError()
    {
        return error;
    }


    /**
     * During parse, -1 marks a unit not yet seen. After a successful parse, any unit left unset
     * becomes 0.
     */
    double[] components;
    /**
     * The sign applies to the whole duration, not to single components.
     */
    boolean negative;

    /*
     * Number in progress
     */
    transient double pendingValue;
    /**
     * Set once a number with a decimal point has been read. parseNumber rejects any number after
     * that, so only the last number may have a fraction.
     */
    transient boolean fractional;
    /**
     * Cleared at the first error, which ends the scanning loop.
     */
    transient boolean valid;


    public TimeDuration()
    {
        components = new double[COMPONENT_COUNT];
    }

        public
        DataValidationError
                parse(String data)
    {

        char[] chars = new char[data.length()];
        data.getChars(0, data.length(), chars, 0);
        int index = 0;
        negative = false;
        fractional = false;
        // An optional leading minus is allowed, directly before 'P'.
        if (index < chars.length && chars[index] == '-') {
            negative = true;
            index++;
        }
        // An empty string also fails here, since it has no 'P'.
        if (index >= chars.length || chars[index] != 'P') {
            return error = new DataValidationError(new Exception(
            		"timeDuration" + " must start with 'P'"),
            	ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
        }
        index++;

        boolean haveTime = false;

        // Designator positions must strictly increase, so "P1D2Y" fails because Y at 0 is not
        // after D at 2.
        int lastDesignatorIndex = -1;

        // -1 means no number is waiting for its designator.
        pendingValue = -1;
        valid = true;

        // Resetting to -1 stops values from an earlier parse being treated as already set.
        for (int i = 0; i < components.length; i++) {
            components[i] = -1;
        }

        for (; index < chars.length && valid; index++) {
            char ch = chars[index];
            if (Character.isDigit(ch)) {
                // step back so that the loop increment lands on the designator
                index = parseNumber(chars, index) - 1;
            }
            else {
                if (ch == 'T') {
                    // 'T' is rejected when a number precedes it without a designator, as in
                    // "P1T2H", and when it appears a second time.
                    if (pendingValue >= 0 || haveTime) {
                        valid = false;
                    }
                    haveTime = true;
                }
                else {
                    int p;
                    if (!haveTime) {
                        // Only M differs between indexOf and lastIndexOf. Y, D, H and S occur
                        // once, so both calls give the same index for them.
                        p = DESIGNATORS.indexOf(ch);
                    }
                    else {
                        p = DESIGNATORS.lastIndexOf(ch);
                    }
                    // The designator is rejected if it is unknown, already used, or has no number
                    // before it. It is also rejected if it is a date unit after 'T', a time unit
                    // before 'T', or out of order.
                    if (p == -1
                        || components[p] >= 0
                        || pendingValue < 0
                        || (haveTime && p < HOUR_INDEX)
                        || (!haveTime && p >= HOUR_INDEX)
                        || p <= lastDesignatorIndex) {
                        valid = false;
                    }
                    else {
                        lastDesignatorIndex = p;
                        components[p] = pendingValue;
                        pendingValue = -1;
                    }
                }
            }
        }

        // For example, "P" has no components, "P1" ends with a bare number, and "P1DT" has 'T' but
        // no time unit.
        if (lastDesignatorIndex < 0 // no components!
            || pendingValue >= 0 // trailing number with no designator
            || (haveTime && lastDesignatorIndex < HOUR_INDEX)) { // T but no time given
            valid = false;
        }

        if (valid) {
            // Units that were not given default to 0, so "PT30M" sets only the minutes to 30.
            for (int i = 0; i < components.length; i++) {
                if (components[i] == -1) {
                    components[i] = 0;
                }
            }
            return error = null;
        }
        else {
            return error = new DataValidationError(new Exception(
            		"data \"" + data + "\" is not a valid " + "timeDuration"),
            	ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
        }

    }

    /**
     * Handle parsing an unsigned number, up to but not including the designator
     * which follows. Advances index to the designator. The number might be a
     * decimal or not, and must meet the required number parsing.
     *
     * @return updated index
     */
    protected
            int
            parseNumber(char[] chars,
                        int index)
    {

        // For example, "P1.5DT2H" fails here, because the hours follow a fractional day.
        if (fractional) {
            valid = false;
        }
        else {
            pendingValue = 0;
            while (index < chars.length
                && Character.isDigit(chars[index])) {
                // Digits build the value in decimal. "12.5" reaches 12, then 125 with divisor 10,
                // giving 12.5.
                pendingValue *= 10;
                pendingValue += Character.digit(chars[index], 10);
                index++;
            }
            if (index < chars.length && chars[index] == '.') {
                fractional = true;
                double divisor = 1;
                index++;
                while (index < chars.length
                    && Character.isDigit(chars[index])) {
                    pendingValue *= 10;
                    pendingValue += Character.digit(chars[index], 10);
                    index++;
                    divisor *= 10;
                }
                // A point with no digits after it divides by 1, so "PT1.S" yields 1.
                pendingValue /= divisor;
            }
        }

        // This returns the index of the first non-digit character, or chars.length. parse
        // subtracts one because its own loop increments.
        return index;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        if (negative) {
            result.append('-');
        }
        result.append('P');
        // All six components are written even when zero, so "P1D" prints as "P0Y0M1DT0H0M0S".
        for (int i = 0; i < components.length; i++) {
            if (i == HOUR_INDEX) {
                result.append('T');
            }
            if (i == SECOND_INDEX) {
                // Only the seconds keep a fraction. Every other component goes through a long
                // cast, which drops any fractional part.
                if (components[i] % 1 != 0) {
                    result.append(components[i]);
                }
                else {
                    result.append((long) components[i]);
                }
            }
            else {
                result.append((long) components[i]);
            }
            result.append(DESIGNATORS.charAt(i));
        }
        return result.toString();
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof TimeDuration)) {
            return false;
        }

        TimeDuration other = (TimeDuration) obj;
        // Durations are compared by total seconds, so "PT60S" equals "PT1M" and "P1Y" equals
        // "P12M".
        return toSeconds() == other.toSeconds();
    }

    public int hashCode()
    {
        // The hash is built from the same seconds value that equals compares, folding the double's
        // 64 bits into 32.
        long bits = Double.doubleToLongBits(toSeconds());
        return ((int) bits) ^ (int) (bits >> 32);
    }

    public
    double
    toSeconds()
    {
        double result = 0;
        // Each component is multiplied by its unit's seconds and summed, so "P1DT2H" gives 86400 +
        // 7200 = 93600.
        for (int i = SECONDS_PER_UNIT.length - 1; i >= 0; i--) {
            result += components[i] * SECONDS_PER_UNIT[i];
        }
        if (negative) {
            result = -result;
        }
        return result;
    }

    public
    boolean
    isIndeterminateWith(TimeDuration other,
                        boolean equal)
    {

          // Durations of opposite sign make this return false at once.
          if (negative != other.negative) {
            return false;
        }

        double thisDays = getDaysWithTime();
        double otherDays = other.getDaysWithTime();

        double thisMonths = components[MONTH_INDEX];
        double otherMonths = other.components[MONTH_INDEX];
        double thisYears = components[YEAR_INDEX];
        double otherYears = other.components[YEAR_INDEX];

        // Whole years are moved out of the months, so 14 months becomes 1 year and 2 months.
        thisYears += Math.floor(thisMonths / 12);
        thisMonths -= Math.floor(thisMonths / 12) * 12;
        otherYears += Math.floor(otherMonths / 12);
        otherMonths -= Math.floor(otherMonths / 12) * 12;

        // The years and months both durations share are removed, leaving only the difference to
        // turn into days.
        double commonYears = Math.min(thisYears, otherYears);

        thisYears -= commonYears;
        otherYears -= commonYears;

        double commonMonths = Math.min(thisMonths, otherMonths);

        thisMonths -= commonMonths;
        otherMonths -= commonMonths;

        double[] thisDayRange = getDayRange(thisYears, thisMonths, thisDays);
        double[] otherDayRange = getDayRange(otherYears, otherMonths, otherDays);

        return !(thisDayRange[0] >= otherDayRange[1] || thisDayRange[1] <= otherDayRange[0]);
    }

    /**
     * @return number of days including fractional
     */
    public
    double
    getDaysWithTime()
    {
        // Time units are converted to fractional days, so "PT36H" gives 1.5.
        return components[DAY_INDEX]
            + components[HOUR_INDEX] / 24
            + components[MINUTE_INDEX] / (24 * 60)
            + components[SECOND_INDEX] / (24 * 60 * 60);
    }

    /**
     * Returns the day range as {min, max}; years and months are not
     * taken into account.
     */
    public static
    double[]
    getDayRange(double years,
                double months,
                double days)
    {
        double minDays = days;
        double maxDays = days;
        double[] result = {
            minDays, maxDays};
        return result;
    }

    public int compareTo(Object o)
    {
        // A non-TimeDuration argument raises ClassCastException. Ordering follows toSeconds, which
        // is consistent with equals.
        TimeDuration that = (TimeDuration) o;
        double thisSeconds = toSeconds();
        double thatSeconds = that.toSeconds();
        if (thisSeconds > thatSeconds) {
            return 1;
        }
        else if (thisSeconds < thatSeconds) {
            return -1;
        }
        return 0;
    }


}
