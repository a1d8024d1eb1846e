/*
 * Scores each string of one list against each string of another. Rows follow the first list and
 * columns the second. getValue computes compareStrings on demand and stores the result in a sparse
 * cache sized rows by columns.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

import java.util.ArrayList;

/**
 * Compute matrix suitable for ContiguousMatchPreferenceAlgorithm
 */
public class StringListCorrelationMatrix implements CorrelationMatrix {

  /**
   * Constructor.
   */
  StringListCorrelationMatrix(ArrayList strings1, ArrayList strings2) {
    this.rowStrings = strings1;
    this.colStrings = strings2;
    this.valueCache = new NumericSparseMatrix(strings1.size(), strings2.size());
  }

  /**
   * @inheritDoc
   */
  public int getValue(int irow, int icol) {
    // A cell is computed on first request and served from the cache afterwards.
    if (!valueCache.isNull(irow, icol)) {
      return valueCache.getValue(irow, icol);
    }
    else {
      String row = (String)rowStrings.get(irow);
      String col = (String)colStrings.get(icol);
      int score = compareStrings(row, col);
      valueCache.setValue(irow, icol, score);
      return score;
    }
  }

  /**
   * @inheritDoc
   */
  public boolean isNull(int irow, int icol) {
    // No cell is ever reported as empty, so every score is read through getValue.
    return false;
  }

  /**
   * @inheritDoc
   */
  public int getRows() {
    return rowStrings.size();
  }

  /**
   * @inheritDoc
   */
  public int getCols() {
    return colStrings.size();
  }

  /**
   * Exact, case-sensitive equality scores 9 and anything else scores 0, so only identical lines
   * can correlate; s1 must not be null.
   */
  public static int compareStrings(String s1, String s2) {
    if (s1.equals(s2)) {
      return 9;
    }
    else {
      return 0;
    }
  }

  // data
  private ArrayList rowStrings;
  private ArrayList colStrings;
  private NumericSparseMatrix valueCache;
}
