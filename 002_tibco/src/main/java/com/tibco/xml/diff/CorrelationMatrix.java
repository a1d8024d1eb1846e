/*
 * Read-only grid of int scores with a given number of rows and columns, read through getValue(i,
 * j).
 */
package com.tibco.xml.diff;

public interface CorrelationMatrix {

    /**
     * Scores rank from COMPARE_NONE (0) up to COMPARE_DEEP (9); COMPARE_UNKNOWN is -1.
     */
    static final int COMPARE_DEEP      = 9;
    static final int COMPARE_SHALLOW   = 8;
    static final int COMPARE_STRONG    = 6;
    static final int COMPARE_WEAK      = 5;
    static final int COMPARE_POSSIBLE  = 4;
    static final int COMPARE_NONE      = 0;
    static final byte COMPARE_UNKNOWN  = -1;

    int getValue(int i, int j);

    int getRows();

    int getCols();

}
