package com.tibco.util;

/**
 * <p>
 * A faster and simplified version of StringBuffer. It is fast because it
 * doesn't use synchronization and doubles the capacity when increasing the
 * size.
 * </p>
 */
public final class CharBuilder {
    /**
     * Shared and never changed. append(CharBuilder) uses it for null, so "null" is appended as
     * with StringBuffer.
     */
    private static final CharBuilder NULL_TEXT = new CharBuilder("null");

    /**
     * Invariant: 0 <= count <= chars.length. Chars at count and beyond are leftovers and are never
     * read as content.
     */
    private char[] chars;
    private int count;

    /**
     * Gets the length of the string in this builder.
     *
     * @return  the length of the sequence of characters currently
     *          represented by this object
     */
    public int length() {
        return count;
    }

    /**
     * Gets the number of elements that can be held before resizing.
     *
     * @return  the current capacity
     */
    public int capacity() {
        return chars.length;
    }

    /**
     * Ensures that the capacity is at least the specified minimum.
     * If the current capacity is less than the argument, then a new internal
     * array is allocated with greater capacity. 
     * @param   minimumCapacity   the minimum desired capacity.
     */
    public void ensureCapacity(int minimumCapacity) {
	if (minimumCapacity > chars.length)
	    grow(minimumCapacity);
    }

    /** Grows the buffer to at least the given capacity. */
    private void grow(int minimumCapacity) {
	// Doubles and adds two, so 16 grows to 34 and an empty buffer to 2. If doubling overflows,
	// MAX_VALUE is used. A larger request wins.
	int n = (chars.length + 1) << 1;
	if (n < 0) {
	    n = Integer.MAX_VALUE;
	} else if (minimumCapacity > n) {
	    n = minimumCapacity;
	}
	// This local shadows the field, and only the first count chars are copied over.
	char[] chars = new char[n];
	System.arraycopy(this.chars, 0, chars, 0, count);
	this.chars = chars;
    }

    /**
     * Sets the length of the character sequence. The sequence is changed to
     * a new character sequence whose length is specified by the argument. For
     * every index less than newLength, the character at that index in the new
     * character sequence is the same as the character at the same index in the
     * old sequence if such an index is valid in that sequence; otherwise, it is
     * the null character.
     *
     * @param   newLength   the new length
     */
    public void setLength(int newLength) {
	if (newLength < 0) {
	    throw new StringIndexOutOfBoundsException(newLength);
	}

	if (newLength > chars.length) {
	    grow(newLength);
	}

	// Growing fills the new positions with '\0', because old chars may still sit there after
	// clear, delete or a shrink. Shrinking only moves count.
	if (count < newLength) {
	    while (count < newLength) {
		chars[count ++] = '\0';
	    }
	} else {
	    count = newLength;
	}
    }

    /** Clears the contents of this builder. */
    public void clear() {
        // Capacity is kept and old chars stay in the array; count alone decides the content.
        count = 0;
    }

    /**
     * Returns the <code>char</code> value in this sequence at the specified index.
     *
     * @param      index    the index of the character.
     */
    public char charAt(int index) {
	if ((index < 0) || (index >= count)) {
	    throw new StringIndexOutOfBoundsException(index);
	}
	return chars[index];
    }

    /**
     * Characters are copied from this sequence into the
     * destination character array <code>dst</code>. The first character to
     * be copied is at index <code>srcBegin</code>; the last character to
     * be copied is at index <code>srcEnd-1</code>.
     *
     * @param      srcBegin   start copying at this offset.
     * @param      srcEnd     stop copying at this offset.
     * @param      dst        the array to copy the data into.
     * @param      dstBegin   offset into dst.
     */
    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
	// Bounds on dst are left to System.arraycopy.
	if ((srcBegin < 0)) {
	    throw new StringIndexOutOfBoundsException(srcBegin);
	} else if ((srcEnd < 0) || (srcEnd > count)) {
	    throw new StringIndexOutOfBoundsException(srcEnd);
	} else if (srcBegin > srcEnd) {
	    throw new StringIndexOutOfBoundsException("srcBegin > srcEnd");
	}
	System.arraycopy(chars, srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    /** 
     * The <code>char</code> at the specified index is set to 
     * <code>ch</code>. 
     *
     * @param  index   the index of the character to modify.
     * @param  ch      the new character.
     */
    public void setCharAt(int index, char ch) {
	if ((index < 0) || (index >= count)) {
	    throw new StringIndexOutOfBoundsException(index);
	}
	chars[index] = ch;
    }

    /** Append the string representation of the object to this builder. */
    public CharBuilder append(Object obj) {
	return append(String.valueOf(obj));
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(String str) {
	// A null string is appended as "null".
	if (str == null) {
	    str = String.valueOf(str);
	}
	int strLen = str.length();
	int newCount = count + strLen;
	if (newCount > chars.length) {
	    grow(newCount);
	}
        str.getChars(0, strLen, chars, count);
        count = newCount;
        return this;
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(CharBuilder sb) {
	if (sb == null) {
	    sb = NULL_TEXT;
	}
	// Appending a builder to itself works. len is read before any growth, and after growth
	// sb.chars is the new array.
	int len = sb.length();
	int newCount = count + len;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	sb.getChars(0, len, chars, count);
        count = newCount;
        return this;
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(char[] str) {
	int len = str.length;
	int newCount = count + len;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	System.arraycopy(str, 0, chars, count, len);
        count = newCount;
        return this;
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(char[] str, int offset, int len) {
	// offset and len are not checked here. System.arraycopy throws before count changes, but the
	// buffer may already have grown.
	int newCount = count + len;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	System.arraycopy(str, offset, chars, count, len);
        count = newCount;
        return this;
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(boolean b) {
	return append(String.valueOf(b));
    }

    /** Appends the string representation to this builder without allocating a string. */
    public CharBuilder append(char c) {
	int newCount = count + 1;
	if (newCount > chars.length) {
	    grow(newCount);
	}
        chars[count++] = c;
        return this;
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(int i) {
	return append(String.valueOf(i));
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(long l) {
	return append(String.valueOf(l));
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(float f) {
	return append(String.valueOf(f));
    }

    /** Appends the string representation to this builder. */
    public CharBuilder append(double d) {
	return append(String.valueOf(d));
    }

    /**
     * Removes the characters in a substring of this sequence.
     * The substring begins at the specified <code>start</code> and extends to
     * the character at index <code>end - 1</code> or to the end of the
     * sequence if no such character exists. If
     * <code>start</code> is equal to <code>end</code>, no changes are made.
     *
     * @param      start  The beginning index, inclusive.
     * @param      end    The ending index, exclusive.
     */
    public CharBuilder delete(int start, int end) {
	if (start < 0)
	    throw new StringIndexOutOfBoundsException(start);
	// end is clamped to count, so delete(start, Integer.MAX_VALUE) removes the tail. delete(1, 3)
	// on "abcde" gives "ade".
	if (end > count)
	    end = count;
	if (start > end)
	    throw new StringIndexOutOfBoundsException();
	int len = end - start;
	if (len > 0) {
	    System.arraycopy(chars, start + len, chars, start, count - end);
	    count -= len;
	}
	return this;
    }
    
    /**
     * Removes the <code>char</code> at the specified position in this
     * sequence. This sequence is shortened by one <code>char</code>.
     *
     * @param      index  Index of <code>char</code> to remove
     */
    public CharBuilder deleteCharAt(int index) {
	if ((index < 0) || (index >= count)) {
	    throw new StringIndexOutOfBoundsException();
	}
	// Shifts the tail left by one over the removed char.
	System.arraycopy(chars, index + 1, chars, index, count - index - 1);
	count--;
	return this;
    }

    /**
     * The character sequence contained in this
     * sequence is replaced by the characters in the specified 
     * substring.  First the characters in the substring are removed and then 
     * the specified <code>str</code> is inserted at <code>index</code>.  
     * The sequence is
     * lengthened, if necessary, to accommodate the
     * specified characters.
     *
     * @param      start    The beginning index, inclusive.
     * @param      end      The ending index, exclusive.
     * @param      str      String that will replace previous contents. 
     */
    public CharBuilder replace(int start, int end, String str) {
	if (start < 0)
	    throw new StringIndexOutOfBoundsException(start);
	// end is clamped as in delete. A null str throws NullPointerException.
	if (end > count)
	    end = count;
	if (start > end)
	    throw new StringIndexOutOfBoundsException();
	int len = str.length();
	// replace(1, 3, "XYZ") on "abcde" gives 5 + 3 - 2 = 6 chars: "aXYZde".
	int newCount = count + len - (end - start);
	if (newCount > chars.length) {
	    grow(newCount);
	}
	// The tail is moved first so it is not overwritten by str. System.arraycopy handles the
	// overlap.
	System.arraycopy(chars, end, chars, start + len, count - end);
	str.getChars(0, len, chars, start);
	count = newCount;
	return this;
    }

    /**
     * Returns a new <code>String</code> that contains a subsequence of
     * characters currently contained in this builder. The
     * substring begins at the specified index and extends to the end of the
     * builder.
     *
     * @param      start    The beginning index, inclusive.
     */
    public String substring(int start) {
        return substring(start, count);
    }

    /**
     * Returns a new <code>String</code> that contains a subsequence of
     * characters currently contained in this builder. The
     * substring begins at the specified <code>start</code> and
     * extends to the character at index <code>end - 1</code>.
     *
     * @param      start    The beginning index, inclusive.
     * @param      end      The ending index, exclusive.
     */
    public String substring(int start, int end) {
	if (start < 0) {
	    throw new StringIndexOutOfBoundsException(start);
	} else if (end > count) {
	    throw new StringIndexOutOfBoundsException(end);
	} else if (start > end) {
	    // A start past end is reported through the negative difference.
	    throw new StringIndexOutOfBoundsException(end - start);
	} else {
	    return new String(chars, start, end - start);
	}
    }

    /**
     * Inserts the string representation of a subarray of the <code>str</code> 
     * array argument into this sequence. The subarray begins at the specified
     * <code>offset</code> and extends <code>len</code> <code>char</code>s.
     * The characters of the subarray are inserted into 
     * this sequence at the position indicated by <code>index</code>. The 
     * length of this sequence increases by <code>len</code> 
     * <code>char</code>s.  
     *
     * @param      index    position at which to insert subarray.
     * @param      str      A <code>char</code> array.
     * @param      offset   the index of the first <code>char</code> in subarray
     *             to be inserted.
     * @param      len      the number of <code>char</code>s in the subarray to 
     *             be inserted.
     */
    public CharBuilder insert(int index, char str[], int offset, int len) {
        if ((index < 0) || (index > count)) {
            throw new StringIndexOutOfBoundsException();
	}
	// A negative sum covers an int overflow of offset + len, and also a negative len larger than
	// offset.
	if ((offset < 0) || ((offset + len) < 0) || (offset + len > str.length)) {
            throw new StringIndexOutOfBoundsException(offset);
	}
	if (len < 0) {
	    throw new StringIndexOutOfBoundsException(len);
	}
	int newCount = count + len;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	// Opens a gap of len chars at index before the new chars are copied in.
	System.arraycopy(chars, index, chars, index + len, count - index);
	System.arraycopy(str, offset, chars, index, len);
	count = newCount;
        return this;
    }

    /**
     * Inserts the string representation of the <code>Object</code>
     * argument into this builder. The second argument is converted to
     * a string as if by the method <code>String.valueOf</code>, and the
     * characters of that string are then inserted into this
     * sequence at the indicated offset. The length of this
     * sequence increases by the length of the string representation
     * of the second argument.
     *
     * @param      index   position at which to insert string representation of
     *             object.
     * @param      obj     an <code>Object</code>.
     */
    public CharBuilder insert(int index, Object obj) {
	return insert(index, String.valueOf(obj));
    }

    /**
     * Inserts the string into this sequence. The characters of the
     * <code>String</code> argument are inserted, in order, into this
     * sequence at the indicated offset, moving up any characters
     * originally above that position and increasing the length of this
     * sequence by the length of the argument.
     *
     * @param      index   position at which to insert string.
     * @param      str     A string.
     */
    public CharBuilder insert(int index, String str) {
	if ((index < 0) || (index > count)) {
            throw new StringIndexOutOfBoundsException();
	}
	if (str == null) {
	    str = String.valueOf(str);
	}
	int len = str.length();
	int newCount = count + len;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	System.arraycopy(chars, index, chars, index + len, count - index);
	str.getChars(0, len, chars, index);
	count = newCount;
	return this;
    }

    /**
     * Inserts the string representation of the <code>char</code> array
     * argument into this sequence. The characters of the array argument are  
     * inserted into the contents of this sequence at the position indicated by
     * <code>index</code>. The length of this sequence increases by the length
     * of the array.
     *
     * @param      index    position at which to insert subarray.
     * @param      str      a <code>char</code> array.
     */
    public CharBuilder insert(int index, char[] str) {
	if ((index < 0) || (index > count)) {
	    throw new StringIndexOutOfBoundsException();
	}
	int len = str.length;
	int newCount = count + len;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	System.arraycopy(chars, index, chars, index + len, count - index);
	System.arraycopy(str, 0, chars, index, len);
	count = newCount;
	return this;
    }

    /**
     * Inserts the string representation of the <code>boolean</code> argument 
     * into this sequence. The second argument is converted to a
     * string as if by the method <code>String.valueOf</code>, and the 
     * characters of that string are then inserted in this sequence at the 
     * indicated offset.
     * The length of this sequence increases by the length of the string 
     * representation of the second argument.
     *
     * @param      index   position at which to insert string representation of
     *             <code>boolean</code>.
     * @param      b       a <code>boolean</code>.
     */
    public CharBuilder insert(int index, boolean b) {
        return insert(index, String.valueOf(b));
    }

    /** 
     * Inserts the string representation of the <code>char</code>
     * argument into this sequence.
     * <p>
     * The length of this builder increases by one. The index is not
     * checked.
     *
     * @param      index   position at which to insert string representation of
     *             <code>char</code>.
     * @param      c       a <code>char</code>.
     */
    public CharBuilder insert(int index, char c) {
	// An index outside 0..count only fails inside System.arraycopy, after the buffer may have
	// grown.
	int newCount = count + 1;
	if (newCount > chars.length) {
	    grow(newCount);
	}
	System.arraycopy(chars, index, chars, index + 1, count - index);
	chars[index] = c;
	count = newCount;
	return this;
    }

    /**
     * Inserts the string representation of the second <code>int</code>
     * argument into this sequence.
     * The second argument is converted to a string as if by the method
     * <code>String.valueOf</code>, and the characters of that string are then
     * inserted into this builder at the indicated offset. The
     * length of this sequence increases by the length of the string 
     * representation of the second argument.
     *
     * @param      index   position at which to insert string representation.
     * @param      i       an <code>int</code>.
     */
    public CharBuilder insert(int index, int i) {
        return insert(index, String.valueOf(i));
    }

    /**
     * Inserts the string representation of the <code>long</code>
     * argument into this sequence.
     * The second argument is converted to a string via the method
     * <code>String.valueOf</code>, and the characters of that string are then
     * inserted into this builder at the indicated offset. The length of 
     * this sequence increases by the length of the string representation
     * of the second argument.
     *
     * @param      index   position at which to insert string representation.
     * @param      l       a <code>long</code>.
     */
    public CharBuilder insert(int index, long l) {
        return insert(index, String.valueOf(l));
    }

    /**
     * Inserts the string representation of the <code>float</code>
     * argument into this builder.
     * The second argument is converted to a string via the method
     * <code>String.valueOf</code>, and the characters of that string are then
     * inserted into this builder at the indicated offset. The length of 
     * this sequence increases by the length of the string representation
     * of the second argument.
     *
     * @param      index   position at which to insert string representation.
     * @param      f       a <code>float</code>.
     */
    public CharBuilder insert(int index, float f) {
        return insert(index, String.valueOf(f));
    }

    /**
     * Inserts the string representation of the <code>double</code>
     * argument into this builder.
     * The second argument is converted to a string via the method
     * <code>String.valueOf</code>, and the characters of that string are then
     * inserted into this sequence at the indicated offset. The length of 
     * this sequence increases by the length of the string representation
     * of the second argument.
     *
     * @param      index   position at which to insert string representation.
     * @param      d       a <code>double</code>.
     */
    public CharBuilder insert(int index, double d) {
        return insert(index, String.valueOf(d));
    }

    /**
     * Causes this sequence to be replaced by the reversal of the sequence.
     * For example, a string such as "drawer" is replaced by "reward".
     */
    public CharBuilder reverse() {
	// Swaps pairs from both ends. count 6: n is 2 and the pairs are (0,5), (1,4), (2,3). count 5:
	// the middle char stays. count 0 or 1: n is -1 and nothing is swapped.
	int high = count - 1;
	int n = high- 1 >> 1;
	// Works on chars, not code points, so a surrogate pair comes out low half first.
	for (int i = 0; i <= n; i++) {
	    char temp = chars[i];
	    chars[i] = chars[high - i];
	    chars[high - i] = temp;
	}
	return this;
    }

    /**
     * Returns a string representing the data in this 
     * sequence. A new <code>String</code> object is allocated and initialized
     * to contain the character sequence currently represented by this 
     * object. This <code>String</code> is then returned. Subsequent
     * changes to this sequence do not affect the contents of the
     * <code>String</code>.
     */
    public String toString() {
	// Create a copy, don't share the array.
	return new String(chars, 0, count);
    }

    /**
     * Returns a string representing the data in this 
     * sequence. A new <code>String</code> object is allocated and initialized
     * to contain the character sequence currently represented by this 
     * object. This <code>String</code> is then returned. Subsequent
     * changes to this sequence do not affect the contents of the
     * <code>String</code>. CharBuilder is then cleared.
     */
    public String toStringAndClear() {
	// count is read before the reset. The array is kept for reuse, and the String holds its own
	// copy.
	final int c = count;
	count = 0;
	return new String(chars, 0, c);
    }

    /**
     * Converts to a char array and clears this builder.
     */
    public char[] toCharArrayAndClear() {
	final int c = count;
	count = 0;
        // The array is kept for reuse, so a copy of exactly count chars is returned.
        char chars[] = new char[c];
	System.arraycopy(this.chars, 0, chars, 0, c);
	return chars;
    }
    /**
     * Returns the raw buffer. This buffer is subject to change, therefore,
     * it should only be used for fast optimization that will not outlive
     * the CharBuilder.
     */
    final char[] getBuffer() {
        // Live array. Only indexes below length() hold content, and a later grow replaces it.
        return chars;
    }

    public CharBuilder(int capacity) {
	// A negative capacity throws NegativeArraySizeException. Zero works, because grow then makes
	// 2.
	chars = new char[capacity];
    }

    public CharBuilder() {
	this(16);
    }

    public CharBuilder(String str) {
	// A null str throws here, before append could turn it into "null".
	this(str.length() + 16);
	append(str);
    }
}
