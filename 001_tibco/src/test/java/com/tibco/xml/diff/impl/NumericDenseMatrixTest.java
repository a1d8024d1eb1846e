/*
 * Checks that copying a NumericDenseMatrix keeps every value set in it: several filled cells in
 * one row and an explicit zero in another.
 */
package com.tibco.xml.diff.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tibco.xml.diff.CorrelationMatrix;

/**
 * The dense correlation matrix of the XML diff.
 */
public class NumericDenseMatrixTest {

    @Test
    public void copyKeepsEveryFilledCellOfARow() {
        NumericDenseMatrix matrix = new NumericDenseMatrix(2, 3);
        // Row 0 gets two cells, so the copy must carry more than one cell per row, and row 1 holds
        // a zero that is set explicitly.
        matrix.setValue(0, 0, 5);
        matrix.setValue(0, 2, 6);
        matrix.setValue(1, 1, 0);
        CorrelationMatrix copy = matrix.copy();
        assertEquals(5, copy.getValue(0, 0));
        assertEquals(6, copy.getValue(0, 2));
        assertEquals(0, copy.getValue(1, 1));
    }
}
