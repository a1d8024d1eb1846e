/*
 * Stores a dense rows-by-columns grid of int values in which each cell is either absent or set.
 * Two flat arrays in row-major order hold a present flag and a value per cell.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

public class NumericDenseMatrix implements CorrelationMatrix {
	
	/**
	 * All cells start absent because the constructor calls reset.
	 */
	NumericDenseMatrix(int size1, int size2) {
		
		rows = size1;
		cols = size2;
		
		// layout by rows and column
		present = new boolean[size1*size2];
		values = new int[size1*size2];
		
		reset();
	}
	
	/**
	 * Copies each present cell into a new NumericSparseMatrix of the same size through its
	 * setValue.
	 */
	public NumericSparseMatrix copy() {
		
		NumericSparseMatrix m = new NumericSparseMatrix(rows,cols);
		for(int i=0; i< rows; i ++) {
			for(int j=0; j < cols; j++) {
				if(!isNull(i,j)) {
					m.setValue(i,j,getValue(i,j));
				}
			}
		}
		return m;
	}

	public void setValue(int x, int y, int value) {
		
		int index=index(x,y);
		present[index]=true;
		values[index]=value;
	}
	
	/**
	 * Reading an absent cell throws, so callers check isNull first.
	 */
	public int getValue(int x, int y) {
		if(isNull(x,y)) {
			throw new RuntimeException();
		}
		
		int index=index(x,y);
		return values[index];
	}
	
	public void setNull(int x, int y) {
		int index= index(x,y);
		present[index]=false;
	}
	
	public boolean isNull(int x, int y) {
		int index=index(x,y);
		return !present[index];
	}
	
	public void reset() {
		for(int i=0; i< rows; i ++) {
			for(int j=0; j < cols; j++) {
				setNull(i,j);
			}
		}
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	private int rows=0;
	private int cols=0;
	private boolean[] present=null;
	private int[] values=null;
	
	/**
	 * Row-major offset: with 3 columns, cell (2,1) is at 1 + 2*3 = 7.
	 */
	private int index(int x, int y) {
		return y + (x*cols);
	}
	
	/**
	 * Prints one line per row: ? for an absent cell, the number for a positive value, a space for
	 * zero or below.
	 */
	public void print() {
		for (int i = 0; i < getRows(); i++) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < getCols(); j++) {
				if (isNull(i, j)) {
					sb.append("?");
				} else {
					if (getValue(i, j) > 0) {
						sb.append(getValue(i, j));
					} else {
						sb.append(" ");
					}
				}
			}
			System.out.println(sb.toString());
		}
	}
}
