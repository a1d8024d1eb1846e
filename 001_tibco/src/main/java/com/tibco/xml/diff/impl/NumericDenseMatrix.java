/*
 * Stores a correlation matrix as two flat arrays of rows times cols slots: one holds int values
 * and the other flags which cells have been set. Cells start unset, getValue throws for an unset
 * cell, and setNull clears only the flag.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

public class NumericDenseMatrix implements CorrelationMatrix {


   private int rows = 0;
   private int cols = 0;
   private boolean[] filled = null;
   private int[] values = null;


   /**
    * Only set cells are copied, so unset cells stay unset in the copy.
    */
   public NumericDenseMatrix copy() {
      NumericDenseMatrix copy = new NumericDenseMatrix(rows, cols);
      for (int i = 0; i < rows; ++i) {
         for (int j = 0; j < cols; ++j) {
            if (!isNull(i, j)) {
               copy.setValue(i, j, getValue(i, j));
            }
         }
      }
      return copy;
   }

   public void setValue(int col, int row, int val) {
      int index = index(col, row);
      filled[index] = true;
      values[index] = val;
   }

   public int getValue(int col, int row) {
      if (isNull(col, row)) {
         throw new RuntimeException();
      }
      int index = index(col, row);
      int value = values[index];
      return value;
   }

   public void setNull(int col, int row) {
      int index = index(col, row);
      filled[index] = false;
   }

   public boolean isNull(int col, int row) {
      int index = index(col, row);
      return !filled[index];
   }

   public void reset() {
      for (int i = 0; i < rows; ++i) {
         for (int j = 0; j < cols; ++j) {
            setNull(i, j);
         }
      }
   }

   public int getRows() {
      return rows;
   }

   public int getCols() {
      return cols;
   }



   private int index(int col, int row) {
      // The first argument selects a block of cols slots and the second an offset within it; with
      // rows 2 and cols 3, index(1, 2) gives 2 + 3 = 5, the last slot.
      int index = row + col * cols;
      return index;
   }



   public void print() {
      for (int i = 0; i < getRows(); ++i) {

         StringBuffer sb = new StringBuffer();

         for (int j = 0; j < getCols(); ++j) {
            // Unset cells print as a question mark, positive values as their digits, and zero or
            // negative values as a space.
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

      NumericDenseMatrix(int rows, int cols) {
      this.rows = rows;
      this.cols = cols;
      this.filled = new boolean[rows*cols];
      this.values = new int[rows*cols];
      reset();
   }



}
