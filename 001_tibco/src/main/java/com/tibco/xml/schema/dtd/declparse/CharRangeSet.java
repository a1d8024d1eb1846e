/*
 * Builds a bitmap membership test from ranges of characters: the constructor marks every character
 * of each range in an int array spanning the lowest to highest character, and contains reads back
 * the same word and bit.
 */
package com.tibco.xml.schema.dtd.declparse;

/**
 * Makes a set out of given ranges of characters
 */

class CharRangeSet {
    /**
     * Only 31 bits per int are used, so an offset of 40 from rangeStart lands in word 40/31 = 1,
     * bit 40%31 = 9.
     */
    private static final int SLOT_SIZE = 31;

    private static final int[] BIT_MASKS = {
            0x1,
            0x2,
            0x4,
            0x8,
            0x10,
            0x20,
            0x40,
            0x80,
            0x100,
            0x200,
            0x400,
            0x800,
            0x1000,
            0x2000,
            0x4000,
            0x8000,
            0x10000,
            0x20000,
            0x40000,
            0x80000,
            0x100000,
            0x200000,
            0x400000,
            0x800000,
            0x1000000,
            0x2000000,
            0x4000000,
            0x8000000,
            0x10000000,
            0x20000000,
            0x40000000,
            0x80000000 };

    private int rangeStart, rangeEnd;

    private int words[];

    private void setBit(char ca) {
        int index = ca - rangeStart;
        int word = index / SLOT_SIZE;
        int bit = index % SLOT_SIZE;
        int mask = BIT_MASKS[bit];
        words[word] |= mask;
    }

    public boolean contains(char ca) {
        boolean result = false;
        // Characters outside the spanned interval return false without touching the array.
        if (ca >= rangeStart && ca < rangeEnd) {
            int index = ca - rangeStart;
            int word = index / SLOT_SIZE;
            int bit = index % SLOT_SIZE;
            int mask = BIT_MASKS[bit];

            result = ((words[word] & mask) != 0);
        }
        return result;
    }

    /**
     * setSpec must hold inclusive first/last pairs in ascending order, since rangeStart and the
     * exclusive rangeEnd come from its first and last elements; {'a','z'} spans 26 characters and
     * needs (26+30)/31 = 1 word.
     */
    public CharRangeSet(char[] setSpec) {
    	rangeStart = setSpec[0];

    	 rangeEnd = setSpec[setSpec.length - 1] + 1;

    	words = new int[(rangeEnd - rangeStart + (SLOT_SIZE - 1))/SLOT_SIZE];

//    	 For each range in setSpec, set all the bits
    	int i = 0;
    	while (i < setSpec.length) {
    		char rangeFirst = setSpec[i++];
    		char rangeLast = setSpec[i++];
    		for (char ca = rangeFirst; ca <= rangeLast; ++ca) {
    			setBit(ca);
    		}
    	}
    }

}
