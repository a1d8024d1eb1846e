/*
 * Pairs an int rank, which alone sets the order, with a boolean flag.
 */
package com.tibco.xml.transform.impl.model;

class SortKey implements Comparable {
    private final boolean flag;
	private final int rank;
	public SortKey(boolean f, int r) {
		this.flag = f;
		this.rank = r;
	}

	/**
	 * Equal ranks give 0 whatever the flags are; a non-SortKey argument throws ClassCastException.
	 */
	public int compareTo(Object o) {
		SortKey other = (SortKey) o;
		if (rank > other.rank) return 1;
		if (rank < other.rank) return -1;
		return 0;
	}

    /**
     * @return Returns the flag.
     */
    public boolean getFlag() {
        return flag;
    }
}
