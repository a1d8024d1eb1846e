package com.tibco.xml.schema.data;

import com.tibco.xml.validation.ErrorCode;

/**
 * Data object for a timeDuration value such as "P1Y2M3DT4H5M6.5S".
 */
public class TimeDuration 
    implements Comparable 
{
    static final int YEARS = 0;
    static final int MONTHS = 1;
    static final int DAYS = 2;
    static final int HOURS = 3;
    static final int MINUTES = 4;
    static final int SECONDS = 5;
    static final int FIELD_COUNT = 6;
    static final String DESIGNATORS = "YMDHMS";

    /**
     * Indexed by the field constants. During parsing -1 marks a field not yet seen; a successful
     * parse replaces every -1 with 0.
     */
    double[] values = new double[FIELD_COUNT];
    boolean negative;

    // parsing related fields
    transient double pendingValue;
    /**
     * Once a number has a fraction, any later number makes the parse invalid, so only the last
     * number may carry one.
     */
    transient boolean hasFraction;
    transient boolean valid;
    private DataValidationError error = null;
    
    
    public final DataValidationError getError() {
        return this.error;
    }
    
    /**
	 * Parses the given data. On success the result is null, on failure
	 * it is the validation error.
	 */
	public DataValidationError parse(String data) {
        // Fields must come in YMDHMS order, each at most once, with H, M and S only after T. Input
        // that does not start with P, after an optional '-', fails at once.
        int index = 0;
        char ch[] = new char[data.length()];
        data.getChars(0, data.length(), ch, 0);
        negative = false;
        hasFraction = false;
        if (index < ch.length && ch[index] == '-') {
            negative = true;
            index++;
        }
        if (index < ch.length && ch[index] == 'P') {
            index++;
            boolean inTime = false;
            int prevIndex = -1;
            // Reset so a reused object starts clean; -1 means no number is waiting for its
            // designator.
            pendingValue = -1;
            valid = true;
            for (int i = 0; i < FIELD_COUNT; i++) {
                values[i] = -1;
            }
            while (index < ch.length && valid) {
                char c = ch[index];
                if (Character.isDigit(c)) {
                    index = parseNumber(ch, index);
                    continue;
                } else if (c == 'T') {
                    // T is rejected after a number that has no designator, or when it appears a
                    // second time.
                    if (pendingValue >= 0 || inTime) {
                        valid = false;
                    }
                    inTime = true;
                } else {
                    //  Y, M, D, H, M or S
                    int field = inTime ?
                        DESIGNATORS.lastIndexOf(c):
                        DESIGNATORS.indexOf(c);
                    // M appears twice in DESIGNATORS. lastIndexOf picks minutes after T and
                    // indexOf picks months before it, so "PT5M" sets field 4 and "P5M" sets field
                    // 1.
                    if (field == -1 || // unknown designator
                        values[field] >= 0 || // already have this field
                        pendingValue < 0 || // no value for this field
                        (inTime && field < HOURS) || // minute/month issue
                        (!inTime && field >= HOURS) ||
                        field <= prevIndex) { // fields are not ascending or out-of-order
                        valid = false;
                    } else {
                        prevIndex = field;
                        values[field] = pendingValue;
                        pendingValue = -1;
                    }
                }
                // Steps past the designator or T; digits were already consumed by parseNumber,
                // hence the continue above.
                index++;
            }
            
            // At least one designator is required, so "P" and "-P" fail.
            if (prevIndex < 0) {
                valid = false;
            }
            // A trailing number must have its designator, so "P1D2" fails.
            if (pendingValue >= 0) {
                valid = false;
            }
            // A T must be followed by a time field, so "P1DT" fails.
            if (inTime && prevIndex < HOURS) {
                valid = false;
            }
            
            if (valid) {
                // 0 any missing fields
                for (int i=0; i < FIELD_COUNT; i++) {
                    if (values[i] == -1) values[i] = 0;
                }
                this.error = null;
                return this.error;
            }
            this.error = new DataValidationError(new Exception("data \"" + data + "\" is not a valid timeDuration"), ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
                
            
            return this.error;
        }
        
        this.error = new DataValidationError(new Exception("timeDuration must start with 'P'"), ErrorCode.SIMPLE_TYPE_ERROR_INVALID_VALUE_FOR_TYPE);
        
        return this.error;
	}
    
    /**
     * Returns the index just past the number. For "6.5" the digits build 65, which is divided by
     * 10 to give 6.5.
     */
    protected int parseNumber(char[] arr, int index) {
        if (hasFraction) {
            valid = false;
        } else {
            pendingValue = 0;
            while (index < arr.length && Character.isDigit(arr[index])) {
                pendingValue =
                    pendingValue*10 + Character.digit(arr[index], 10);            
                index++;
            }
            if (index < arr.length && arr[index] == '.') {
                hasFraction = true;
                double fraction = 1;
                index++;
                while (index < arr.length && Character.isDigit(arr[index])) {
                    pendingValue =
                        pendingValue*10 + Character.digit(arr[index], 10);            
                    index++;
                    fraction *= 10;
                }
                pendingValue /= fraction;
            }
        }
        return index;
    }
    
    /**
     * Always writes all six fields and the T, so "P1D" prints as "P0Y0M1DT0H0M0S". Only seconds
     * are printed with a fraction.
     */
    public String toString() {
        StringBuffer st = new StringBuffer();
        if (negative) st.append('-');
        st.append('P');
        for (int i = 0; i < values.length; i++) {
            if (i == HOURS) {
                st.append('T');
            }
            if (i == SECONDS) {
                if (values[i] % 1 != 0) {
                    st.append(values[i]);                    
                } else {
                    st.append((long)values[i]);
                }
            } else {
                st.append((long)values[i]);
            }
            st.append(DESIGNATORS.charAt(i));
        }
        return st.toString();
    }

    /**
     * Overrides the super class
     */
    public boolean equals(Object object) {
        // Compares total seconds, so "P1D" equals "PT24H" and "P1Y" equals "P12M".
        if (!(object instanceof TimeDuration)) {
            return false;
        }
        TimeDuration duration = (TimeDuration)object;
        if (toSeconds() == duration.toSeconds()) {
            return true;
        }
        return false;
    }

    /**
     * Overrides the super class
     */
    public int hashCode() {
        // Folds the 64 bits of toSeconds into an int, the same way Double.hashCode does.
        long value = Double.doubleToLongBits(toSeconds());
        return ((int)value) ^ ((int)(value >> 32));        
    }

    /**
     * A year is 365.2425 days × 86400 s; a month is one twelfth of that, 2629746 s. Totals built
     * from years and months are therefore averages.
     */
    static final int[] UNIT_SECONDS = {
        31556952,              //year
         2629746,              //month
           86400,              //day
            3600,              //hour
              60,              //minute
               1,              //second
    };

    /**
     * Throws ClassCastException for an argument that is not a TimeDuration. It orders by the same
     * totals that equals compares.
     */
    public int compareTo(Object object)
    {
        TimeDuration duration = (TimeDuration) object;
        double seconds = toSeconds();
        double otherSeconds = duration.toSeconds();
        if (seconds > otherSeconds)
            return 1;
        if (seconds < otherSeconds)
            return -1;
        return 0;
    }

    /**
     * "PT1H30M" gives 3600 + 1800 = 5400. The sign applies to the whole total.
     */
    public double toSeconds() {
        double rval = 0;
        for (int i = UNIT_SECONDS.length-1; i >= 0; i--) {
            rval += values[i] * UNIT_SECONDS[i];
        }
        if (negative) {
            rval = -rval;
        }
        return rval;
    }
    
    /**
     * Returns true when both durations have the same sign and their possible
     * day ranges overlap.
     */
    public boolean isIndeterminateWith(TimeDuration dr2, boolean exact) {
        // durations of different sign are always ordered
        if (this.negative != dr2.negative) {
            return false;
        }
        double totalDays1;
        double totalDays2;
        // the day and time components expressed as fractional days
        totalDays1 = getDaysWithTime();
        totalDays2 = dr2.getDaysWithTime();

        double months1 = this.values[MONTHS];
        double years1 = this.values[YEARS];

        double months2 = dr2.values[MONTHS];
        double years2 = dr2.values[YEARS];

        // carry whole years out of the month counts
        double carry1 = Math.floor(months1 / 12);
        years1 = years1 + carry1;
        months1 = months1 - carry1*12;

        double carry2 = Math.floor(months2 / 12);
        years2 = years2 + carry2;
        months2 = months2 - carry2*12;

        // Only the difference in years and months is kept. P1Y14M carries to 2Y2M; against P2Y1M
        // both lose 2Y and 1M, which leaves 1M and 0M.
        double minYears = Math.min(years1, years2);
        years1 -= minYears;
        years2 -= minYears;

        double minMonths = Math.min(months1, months2);
        months1 -= minMonths;
        months2 -= minMonths;

        double r1[] = getDayRange(years1, months1, totalDays1);
        
        double r2[] = getDayRange(years2, months2, totalDays2);
        

        // The comparisons are strict, so ranges that only touch do not count as overlapping.
        return (r1[0] < r2[1] && r1[1] > r2[0]);
    }
    
    // this converts the time components hours, minutes, seconds 
    // into  fractional days and returns the sum of all time components
    // expressed in terms of fractional days.
    public double getDaysWithTime() {
        // 1 day plus 12 hours gives 1.5.
        double rval = values[DAYS] + values[HOURS] / 24D +
                    values[MINUTES] / 1440D +
                    values[SECONDS] / 86400D;
        return rval;
    }

    // returns the min and max possible number of days; the years and months
    // are not taken into account, so both bounds are the given days
    public static double[] getDayRange(double years, double months, double days) {

        double rval[] = new double[2]; 
        rval[0] = days;
        rval[1] = days;
        return rval;
    }
}
