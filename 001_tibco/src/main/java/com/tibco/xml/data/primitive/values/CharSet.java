/*
 * Holds a fixed set of characters as a bitmap that covers only the span from the lowest to the
 * highest listed character. The constructor marks every character of each inclusive pair in the
 * given array, and isMember tests one bit. Characters outside the span, or in gaps between pairs,
 * are not members.
 */
package com.tibco.xml.data.primitive.values;

class CharSet {

    /**
     * Only bit positions 0..30 of each word are used, because index % 31 never reaches 31.
     */
    private static final int BITS_PER_WORD = 31;

    private static final int[] bitMasks = {1, 2, 4, 8
                                          ,16, 32, 64, 128
                                          ,256, 512, 1024, 2048
                                          ,4096, 8192, 16384, 32768
                                          ,65536, 131072, 262144, 524288
                                          ,1048576, 2097152, 4194304, 8388608
                                          ,16777216, 33554432, 67108864, 134217728
                                          ,268435456, 536870912, 1073741824, Integer.MIN_VALUE
                                          };

    private int minChar;
    private int maxChar;
    private int[] bits;

    private void markChar(char c) {
        int index = c - minChar;
        int word = index / BITS_PER_WORD;
        int shift = index % BITS_PER_WORD;
        int mask = bitMasks[shift];
        bits[word] |= mask;
    }

    public boolean isMember(char c) {
        boolean member = false;
        if (c >= minChar && c < maxChar) {
            int index = c - minChar;
            int word = index / BITS_PER_WORD;
            int shift = index % BITS_PER_WORD;
            int mask = bitMasks[shift];
            member = (bits[word] & mask) != 0;
        }
        return member;
    }

    /**
     * ranges must be non-empty, of even length, and hold inclusive start/end pairs. The first
     * element must be the smallest and the last the largest, since they alone fix minChar and
     * maxChar. An odd length throws ArrayIndexOutOfBoundsException when it reads the missing end.
     */
    public CharSet(char[] ranges) {
        minChar = ranges[0];
        maxChar = ranges[ranges.length - 1] + 1;
        // Word count is the span size divided by 31, rounded up; for example, {'a','z'} spans 26
        // characters, and (26 + 30) / 31 gives 1 word.
        bits = new int[(maxChar - minChar + 30)/BITS_PER_WORD];
        int pos = 0;
        while (pos < ranges.length) {
            char a = ranges[pos++];
            char b = ranges[pos++];
            for (char c = a; c <= b; c++) {
                markChar(c);
            }
        }
    }
}
