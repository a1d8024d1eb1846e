package com.tibco.xml.transform.ast;

class SortKey implements Comparable {
    private final boolean ascending;
    private final int rank;
    
    /**
     * Orders by rank alone: the ascending flag is not consulted here. Equal ranks compare as 0.
     */
    public int compareTo(Object o) {
        SortKey rhs = (SortKey) o;
        if (rank > rhs.rank)
            return 1;
        else if (rank < rhs.rank)
            return -1;
        else
            return 0;
    }

    /**
     * @return true for ascending, false for descending
     */
    public boolean getAscending() {
        return ascending;
    }
    
    /**
     * @param ascending true = ascending, false = descending
     * @param rank larger value means later in sort order
     */
    public SortKey(boolean ascending, int rank) {
        this.ascending = ascending;
        this.rank = rank;
    }
}
