/*
 * Tests membership in a character set given as inclusive (start, end) pairs, keeping one bit per
 * character from the lowest to the highest listed character. The constructor expects an
 * even-length array whose first entry is the lowest character and whose last entry is the highest.
 */
package com.tibco.xml.schema.dtd.declparse;

/**
 * A set of characters built from inclusive (start, end) pairs, stored as a bit set.
 */
class CharRangeSet
{
  private int rangeStart;
  private int rangeEnd;
  private int[] bits;
  private static final int BITS_PER_WORD = 31;

  public CharRangeSet(char[] ranges)
  {
    this.rangeStart = ranges[0];
    this.rangeEnd = ranges[ranges.length - 1] + 1;

    // Rounds up: the pair {'a','c'} gives rangeStart 97 and rangeEnd 100, so (3+30)/31 = 1 word.
    this.bits = new int[(rangeEnd - rangeStart + BITS_PER_WORD - 1) / BITS_PER_WORD];

    for(int i = 0; i < ranges.length; )
    {
      char start = ranges[i++];
      char end = ranges[i++];
      for(char ch = start; ch <= end; ch++) add(ch);
    }
  }


  private void add(char c)
  {
    int offset = c - rangeStart;
    int wordIndex = offset / BITS_PER_WORD;
    int bitIndex = offset % BITS_PER_WORD;
    bits[wordIndex] |= BIT_MASKS[bitIndex];
  }

  public boolean contains(char c)
  {
    boolean result = false;
    // Characters outside the span return false before any array index is computed.
    if (c >= rangeStart && c < rangeEnd)
    {
      int offset = c - rangeStart;
      int wordIndex = offset / BITS_PER_WORD;
      int bitIndex = offset % BITS_PER_WORD;
      result = (bits[wordIndex] & BIT_MASKS[bitIndex]) != 0;
    }
    return result;
  }

  /**
   * Only the first 31 masks are reached, since bitIndex is always below BITS_PER_WORD.
   */
  private static final int[] BIT_MASKS = { 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000, 0x80000, 0x100000, 0x200000, 0x400000, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x20000000, 0x40000000, 0x80000000 };
}
