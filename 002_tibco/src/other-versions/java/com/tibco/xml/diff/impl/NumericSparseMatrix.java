/*
 * Stores a rows-by-columns matrix in which each row keeps at most one set cell, the one holding
 * that row's highest value. Three per-row arrays record whether the row is in use, its column and
 * its value; every other cell in the row reads as null, and getValue throws for it.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

public class NumericSparseMatrix implements CorrelationMatrix {

	
	/**
	 * Prints ?6? for row 0, since column 1 with 6 replaced column 0 with 5, then ?9? for row 1 and
	 * ??? for rows 2 to 4.
	 */
	public static void main(String args[]) {
		NumericSparseMatrix m = new NumericSparseMatrix(5,3);
		m.setValue(0,0,5);
		m.setValue(0,1,6);
		m.setValue(1,1,9);
		
		m.print();
	}
	
	public NumericSparseMatrix(int x, int y) {
		
		rows=x;
		cols=y;
		
		// layout by rows
		inUse = new boolean[x];
		columns= new int[x];
		values = new int[x];
		
		reset();
	}
	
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
		// a row keeps only its highest value
		if(inUse[x]) {
			// Only a strictly greater value replaces the kept one, so on a tie the first column
			// set is kept.
			if(value > values[x]) {
				columns[x]=y;
				values[x]=value;
			}
		} else {
			inUse[x]=true;
			columns[x]=y;
			values[x]=value;
		}
	}
	
	public int getValue(int x, int y) {
		if(!inUse[x]) {
			throw new RuntimeException();
		}
		// Asking for any column other than the kept one throws, even in a row that is in use.
		if(y != columns[x]) {
			throw new RuntimeException();
		}
		
		return values[x];
	}
	
	/**
	 * Clears the row only when y is the kept column; a different y leaves it unchanged.
	 */
	public void setNull(int x, int y) {
		if(inUse[x] && y == columns[x] )
			inUse[x]=false;
	}
	
	public boolean isNull(int x, int y) {
		if(inUse[x] ) {
			if (y == columns[x])
				return !inUse[x];
			else
				return true;
		} else {
			return true;
		}
	}
	
	/**
	 * Only the flags are cleared; old columns and values remain but are ignored until setValue
	 * marks the row in use again.
	 */
	public void reset() {
		for(int i=0; i< rows; i ++) {
			inUse[i]=false;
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
	private boolean[] inUse =null;
	private int[] values=null;
	private int[] columns=null;
	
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
