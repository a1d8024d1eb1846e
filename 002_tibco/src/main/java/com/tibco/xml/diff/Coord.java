/*
 * Grid position with a row and a column; every setter or move throws RuntimeException unless
 * setMutable(true) was called first.
 */
package com.tibco.xml.diff;

/**
 * Represents a two-dimensional Cartesian coordinate
 */
public class Coord {

	private int row;
	private int col;

	public Coord(int row, int col) {
		this.row = row;
		this.col = col;
	}

    /**
     * The copy has the same row and column but starts immutable, whatever this instance's flag is.
     */
    public Coord copy() {
		return new Coord(row,col);
	}

	/**
	 * Up decreases the row; left decreases the column.
	 */
	public void moveUp() {
        if (!mutable) throw new RuntimeException();
        --row;
    }

    public void moveDown() {
        if (!mutable) throw new RuntimeException();
        ++row;
    }

	public void moveLeft() {
        if (!mutable) throw new RuntimeException();
        --col;
    }

    public void moveRight() {
        if (!mutable) throw new RuntimeException();
        ++col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        if (!mutable) throw new RuntimeException();
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        if (!mutable) throw new RuntimeException();
        this.col = col;
    }

    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    public boolean isMutable() {
        return mutable;
    }

	/**
	 * Compares only row and column; the mutable flag is ignored.
	 */
	public boolean equals(Coord other) {
		if ((row==other.row) && (col==other.col)) {
			return true;
		}
        return false;
	}

    /**
     * Defaults to false, so a new Coord rejects all changes.
     */
    private boolean mutable = false;

}
