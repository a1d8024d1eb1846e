/*
 * Line and column pair that is read-only until setWritable(true) is called; every setter,
 * increment and decrement throws RuntimeException while the flag is false, and new instances start
 * with it false. Getters work in either state.
 */
package com.tibco.xml.diff;

public class Position {

	private int line, column;
	
	// Mutators throw unless this is set.
	private boolean writable = false;
	
	/**
	 * The copy always starts read-only, whatever this instance's flag is.
	 */
	public Position copy() {
		return new Position(line, column);
	}
	
	public void decrementLine() {
		if (!writable) throw new RuntimeException();
		line = line - 1;
	}
	
	public void incrementLine() {
		if (!writable) throw new RuntimeException();
		line = line + 1;
	}
	
	public void decrementColumn() {
		if (!writable) throw new RuntimeException();
		column = column - 1;
	}
	
	public void incrementColumn() {
		if (!writable) throw new RuntimeException();
		column = column + 1;
	}

	public int getLine() {
		return line;
	}
	
	public void setLine(int line) {
		if (!writable) throw new RuntimeException();
		this.line = line;
	}
	
	public int getColumn() {
		return column;
	}
	
	public void setColumn(int column) {
		if (!writable) throw new RuntimeException();
		this.column = column;
	}
	
	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isWritable() {
		return writable;
	}

	/**
	 * Compares coordinates only, ignoring the writable flag; a null argument throws
	 * NullPointerException.
	 */
	public boolean sameAs(Position pos) {
		return (line == pos.line) && (column == pos.column);
	}

	public Position(int line, int column) {
		this.line = line;
		this.column = column;
	}

}
