package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

/**
 * Sparse matrix that keeps at most one value per row: the largest value
 * set in that row, together with the column it was set in.
 */


public class NumericSparseMatrix implements CorrelationMatrix {

   /**
    * (0,1,6) replaces (0,0,5) because 6 > 5. print then shows row 0 as "?6?", row 1 as "?9?" and
    * rows 2 to 4 as "???".
    */
   public static void main(String[] args) {
      NumericSparseMatrix mat = new NumericSparseMatrix(5,3);
      mat.setValue(0,0,5);
      mat.setValue(0,1,6);
      mat.setValue(1,1,9);
      mat.print();
   }

   private int rows = 0;
   private int cols = 0;
   private boolean[] rowUsed = null;
   private int[] rowValues = null;
   private int[] rowColumns = null;


   public NumericSparseMatrix copy() {
      NumericSparseMatrix copy = new NumericSparseMatrix(rows,cols);

      for (int i = 0; i < rows; ++i) {
         for (int j = 0; j < cols; ++j) {
            if (!isNull(i,j)) {
               copy.setValue(i, j, getValue(i, j));
            }
         }
      }

      return copy;
   }

   /**
    * Stores the value if the row is empty or the value is greater than the
    * one already stored in the row. In the event of a "tie", the earlier
    * stored column is kept.
    */
   public void setValue(int col, int row, int val) {
      // The first argument selects the row slot; the second is the column recorded for that row.
      if (rowUsed[col]) {
         if (val > rowValues[col]) {
            rowColumns[col] = row;
            rowValues[col] = val;
         }
      } else {
         rowUsed[col] = true;
         rowColumns[col] = row;
         rowValues[col] = val;
      }
   }

   /**
    * Throws unless the row holds a value stored at exactly this column. Every other cell of a used
    * row reads as null.
    */
   public int getValue(int col, int row) {
      if (rowUsed[col]) {
         if (row == rowColumns[col]) {
            int value = rowValues[col];
            return value;
         } else {
            throw new RuntimeException();
         }
      } else {
         throw new RuntimeException();
      }
   }

   public void setNull(int col, int row) {
      // Only clears the row if the given position holds its stored value.
      if (rowUsed[col]) {
         if (row == rowColumns[col]) {
            rowUsed[col] = false;
         }
      }
   }

   public boolean isNull(int col, int row) {
      if (rowUsed[col]) {
         if (row == rowColumns[col]) {
            boolean isNil = !rowUsed[col];
            return isNil;
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   /**
    * Only the used flags are cleared. Old values and columns stay until the next setValue on that
    * row overwrites them.
    */
   public void reset() {
      for (int i = 0; i < rows; ++i) {
         rowUsed[i] = false;
      }
   }

   public int getRows() {
      return rows;
   }

   public int getCols() {
      return cols;
   }





   public void print() {
      for (int i = 0; i < getRows(); ++i) {

         StringBuffer sb = new StringBuffer();

         for (int j = 0; j < getCols(); ++j) {
            if (isNull(i, j)) {
               sb.append("?");
            } else if (getValue(i, j) > 0) {
               sb.append(getValue(i, j));
            } else {
               sb.append(" ");
            }
         }

         System.out.println(sb.toString());

      }

   }

   /**
    * Storage is one slot per row, so memory grows with rows only, not rows x cols.
    */
   public NumericSparseMatrix(int rows, int cols) {
      this.rows = rows;
      this.cols = cols;
      this.rowUsed = new boolean[rows];
      this.rowColumns = new int[rows];
      this.rowValues = new int[rows];
      reset();
   }



}
