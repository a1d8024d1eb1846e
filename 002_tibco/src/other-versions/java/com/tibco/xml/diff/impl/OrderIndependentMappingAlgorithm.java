/*
 * Aligns the rows and columns of a correlation matrix without regard to their order. calculate
 * copies every score into a sparse matrix and prunes it so that a positive cell survives only as
 * the strongest score in both its column and its row. It then emits one entry per column, either
 * paired with its surviving row (delta 0) or unmatched (delta 2), followed by a delta 3 entry for
 * each row left without a positive score. Both loops poll the thread's interrupt flag and stop
 * with InterruptedException.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.MappingEntry;

public class OrderIndependentMappingAlgorithm
  implements MappingAlgorithm {

  /**
   * @inheritDoc
   */
  public Mapping calculate(CorrelationMatrix matrix)
   throws InterruptedException {
    NumericSparseMatrix smatrix = toSparseMatrix(matrix);
    smatrix = filterToSingleBest(smatrix);

    Mapping mapping = new Mapping();
    // After pruning there is at most one positive cell per column and per row, so each row is
    // matched to at most one column. Example: pruning [[8,9],[8,4]] leaves only cell (0,1)=9,
    // which gives entries (2,-1,0) and (0,0,1), and the row pass then adds (3,1,-1).
    for (int j = 0; j < smatrix.getCols(); j++) {
      int max = 0;
      int imax = -1;
      for (int i = 0; i < smatrix.getRows(); i++) {
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException();
        }
        // Pruned cells count as 0, and because max starts at 0, only a positive score can produce
        // a match.
        int value = smatrix.isNull(i, j) ? 0 : smatrix.getValue(i, j);
        if (value > max) {
          max = value;
          imax = i;
        }
      }
      if (max > 0) {
        MappingEntry entry = new MappingEntry(0, imax, j);
        mapping.add(entry);
      }
      else {
        MappingEntry entry = new MappingEntry(2, -1, j);
        mapping.add(entry);
      }
    }

    // Rows are reported after all columns, and only rows with no positive cell left, which are
    // exactly the rows no column claimed.
    for (int i = 0; i < smatrix.getRows(); i++) {
      int max = 0;
      int jmax = -1;
      for (int j = 0; j < smatrix.getCols(); j++) {
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException();
        }
        int value = smatrix.isNull(i, j) ? 0 : smatrix.getValue(i, j);
        if (value > max) {
          max = value;
          jmax = j;
        }
      }
      if (max <= 0) {
        MappingEntry entry = new MappingEntry(3, i, -1);
        mapping.add(entry);
      }
    }
    return mapping;
  }

  /**
   * Reads every cell through getValue and ignores the source's isNull, so a lazily computed matrix
   * is fully evaluated here and zeros are stored too.
   */
  private static NumericSparseMatrix toSparseMatrix(CorrelationMatrix matrix) {
    NumericSparseMatrix smatrix = new NumericSparseMatrix(matrix.getRows(), matrix.getCols());
    for (int j = 0; j < matrix.getCols(); j++) {
      for (int i = 0; i < matrix.getRows(); i++) {
        smatrix.setValue(i, j, matrix.getValue(i,j));
      }
    }
    return smatrix;
  }

  /**
   * Both passes take their maxima from the unpruned input and null cells only in the copy, so the
   * row pass is not affected by what the column pass removed. A positive cell is kept only if it
   * is the first strict maximum of its column and also of its row.
   */
  private static NumericSparseMatrix filterToSingleBest(NumericSparseMatrix smatrix) {
    NumericSparseMatrix smatrix2 = smatrix.copy();

    for (int j = 0; j < smatrix.getCols(); j++) {
      // find maximum value for this column
      int max = 0;
      int imax = -1;
      for (int i = 0; i < smatrix.getRows(); i++) {
        int value = smatrix.isNull(i, j) ? 0 : smatrix.getValue(i, j);
        // The strict comparison keeps the first row on ties: a column [5, 7, 7] picks row 1 and
        // nulls rows 0 and 2.
        if (value > max) {
          max = value;
          imax = i;
        }
      }
      // insure there is one maximum value per column (even if
      // there are multiple candidates with the same value)
      if (max > 0) {
        // Runs only when the column has a positive score; otherwise its zero or negative cells
        // stay in place.
        for (int i = 0; i < smatrix.getRows(); i++) {
          if (i != imax) {
            smatrix2.setNull(i, j);
          }
        }
      }
    }

    for (int i = 0; i < smatrix.getRows(); i++) {
      // find maximum value for this row
      int max = 0;
      int jmax = -1;
      for (int j = 0; j < smatrix.getCols(); j++) {
        int value = smatrix.isNull(i, j) ? 0 : smatrix.getValue(i, j);
        if (value > max) {
          max = value;
          jmax = j;
        }
      }
      // insure there is one maximum value per row (even if
      // there are multiple candidates with the same value)
      if (max > 0) {
        for (int j = 0; j < smatrix.getCols(); j++) {
          if (j != jmax) {
            smatrix2.setNull(i, j);
          }
        }
      }
    }
    return smatrix2;
  }
}
