package com.tibco.xml.data.primitive.values;

/**
 * A set of character ranges.
 */
class CharRangeSet
{
    /**
     * Answers whether a char falls in a fixed set of inclusive ranges by storing one bit per char
     * in 31-bit words. The constructor takes ascending start/end pairs, so the first element is
     * the smallest char and the last is the largest, and it sizes the words to cover that span.
     * For pairs {'a','c','x','z'}, min is 97 and max is 123, so 26 bits fit in (26+30)/31 = 1
     * word. setBit and contains share the same index arithmetic, with offsets taken relative to
     * min.
     */
    public CharRangeSet(char[] rangePairs)
    {
        this.min = rangePairs[0];
        this.max = rangePairs[rangePairs.length-1]+1; // bit set must be sized for last char in range inclusive
        this.bits = new int[(max-min+WORD_BITS-1)/WORD_BITS];
        for (int i = 0; i < rangePairs.length;) {
            char c1 = rangePairs[i++];
            char c2 = rangePairs[i++];
            for (char c = c1; c <= c2; ++c)
            {
                setBit(c);
            }
        }
    }

    private void setBit(char c) {
        int index = c - min;
        int ibits = index / WORD_BITS;
        int ibit = index % WORD_BITS;
        int mask = BIT_MASKS[ibit];
        bits[ibits] = bits[ibits] | mask;
    }

    public boolean contains(char c)
    {
        boolean contains = false;
        // Chars outside [min, max) return false without touching the array.
        if (c >= min && c < max) {
            int index = c - min;
            int ibits = index/WORD_BITS;
            int ibit = index%WORD_BITS;
            int mask = BIT_MASKS[ibit];
            contains = (bits[ibits] & mask) != 0;
        }
        return contains;
    }

    private int min;
    private int max;
    /**
     * With 31 bits per word, ibit stays in 0..30, so the last mask entry is never indexed.
     */
    private static final int WORD_BITS = 31;
    private int [] bits;

    private static final int [] BIT_MASKS = new int [] {
        0x00000001,
        0x00000002,
        0x00000004,
        0x00000008,
        0x00000010,
        0x00000020,
        0x00000040,
        0x00000080,
        0x00000100,
        0x00000200,
        0x00000400,
        0x00000800,
        0x00001000,
        0x00002000,
        0x00004000,
        0x00008000,
        0x00010000,
        0x00020000,
        0x00040000,
        0x00080000,
        0x00100000,
        0x00200000,
        0x00400000,
        0x00800000,
        0x01000000,
        0x02000000,
        0x04000000,
        0x08000000,
        0x10000000,
        0x20000000,
        0x40000000,
        0x80000000
    };
}
