package com.tibco.xml.data.primitive.values;

import java.io.UnsupportedEncodingException;

/**
 * ByteBuffer is a simple growable buffer of bytes.<p>
 * Methods for getting the data from the buffer include 
 * toString(), getBytes(), and get(int)<br>
 *
 */
class ByteBuffer {

	/** The value of the buffer */
	protected byte[] buffer;

	/** The number of bytes [maybe not elements of value] in the buffer */
	protected int count;

	/**
	 * Construct a new ByteBuffer with no bytes in it and an
	 * initial capacity of 16 bytes.
	 */
	public ByteBuffer() {
		this(16);
	}

	/**
	 * Construct a new ByteBuffer with no bytes in it and an
	 * initial capacity specified by the <code>length</code> argument.
	 *
	 * @param length The number of bytes to allocate room for initially.
	 */
	public ByteBuffer(int length) {
		buffer = new byte[length];
	}

	/**
	 * Construct a new ByteBuffer that uses the given
	 * byte array as its contents.
	 */
	public ByteBuffer(byte[] bytes) {
		if (bytes != null)
			buffer = bytes;
		count = bytes.length;
	}

	/**
	 * Return the length (byte count) (not capacity) of this ByteBuffer.
	 * This maybe less than the actual buffer size.
	 *
	 */
	public int length() {
		return count;
	}

	/**
	 * Return the current actual capacity of the buffer.
	 */
	public int capacity() {
		return buffer.length;
	}

	/**
	 * Ensure that this ByteBuffer has at least the indicated
	 * <code>capacity</code>.  If the buffer is already at least
	 * that large, nothing is done.
	 * <p/>
	 * @param capacity The minimum capacity expected of this buffer.
	 */
	public void ensureCapacity(int capacity)
	{
		synchronized (buffer) {
			if (capacity > buffer.length) {
				expandCapacity(capacity);
			}
		}
	}

	/**
	 * Reset the <code>length()</code> of this byte
	 * buffer to zero.  The capacity is unchanged.
	 */
	public void clear() {
		// Old bytes stay in the array but are no longer reachable through get or getBytes.
		count = 0;
	}

	/**
	 * Return the byte at index position of this ByteBuffer.
	 *
	 * @param   idx index of byte to return
	 * @return  single byte at index idx.
	 * @exception ArrayIndexOutOfBoundsException If <code>index</code> is
	 *		negative or is beyond the end of this buffer.
	 */
	public byte get(int idx) {
		// Bounds are checked against count, not capacity, so bytes past the logical end are never
		// returned.
		if (idx >= 0 && idx < count)
			return buffer[idx];
		else
			throw new ArrayIndexOutOfBoundsException(idx);
	}

	/**
	 * Append a byte to the end of the 'buffer',
	 * expanding the buffer if necessary.
	 *
	 * @param c byte to append
	 * @return this
	 */
	public ByteBuffer append(byte c) {
		// Growth happens only when the array is full. Because expandCapacity at least doubles it,
		// a run of appends costs amortized constant time each.
		if (count + 1 > buffer.length)
			ensureCapacity(count + 1);
		buffer[count] = c;
		count++;
		return this;
	}

	/**
	 * Append the low byte of an integer to the end of the 'buffer',
	 * expanding the buffer if necessary.
	 *
	 * @param c int to append
	 * @return this
	 */
	public ByteBuffer append(int c) {
		// Only the low 8 bits are kept: 256 is appended as 0 and 255 as -1.
		return append((byte)c);
	}

	/**
	 * Return a copy of the bytes from <code>idx</code> to the end.
	 * If idx is negative or not less than length(), an empty
	 * buffer is returned.
	 *
	 * @param idx zero based index into the buffer
	 * @return new ByteBuffer
	 */
	public ByteBuffer subBuffer(int idx) {
		if (idx >= 0 && idx < count) {
			// The new buffer owns its own array, independent of this one.
			byte[] bytes = new byte[count - idx];
			System.arraycopy(buffer, idx, bytes, 0, count - idx);
			return new ByteBuffer(bytes);
		} else {
			return new ByteBuffer();
		}
	}

	/**
	 * Return value as a string representation.<p>
	 * This is a convenient cast for when the internal
	 * buffer is known to be an ASCII encoding.
	 * For other encodings use toString(String).
	 *
	 * @return A string representation of this ByteBuffer.
	 * @see ByteBuffer#toString(String)
	 */
	public String toString() {
		try
		{
			return new String(getBytes(), "US-ASCII");
		}
		catch (UnsupportedEncodingException x)
		{
			// US-ASCII is a charset every Java platform must support, so this branch is not
			// reached in practice.
			return "";
		}
	}

	/**
	 * Return value as a string representation in an
	 * alternate character set.
	 *
	 * @return A string representation of this ByteBuffer.
	 */
	public String toString(String encoding) throws UnsupportedEncodingException {
		return new String(getBytes(), encoding);
	}

	/**
	 * Return a copy of the bytes in this ByteBuffer.
	 *
	 * @return Byte array of this ByteBuffer.
	 * @see ByteBuffer#toString()
	 */
	public byte[] getBytes() { 
		// A fresh array sized to count is returned, so later appends do not change it.
		byte[] bytes = new byte[count];
		System.arraycopy(buffer, 0, bytes, 0, count);
		return bytes;
	}

	/**
	 * Grow the buffer to twice its size (at least 2), or to
	 * minimumCapacity if that is larger.
	 *
	 * @param minimumCapacity the minimum desired capacity.
	 */
	protected void expandCapacity(int minimumCapacity) {
		// Example: capacity 16 grows to 32, and an empty array grows to 2. If doubling overflows
		// to a negative number, the capacity is capped at Integer.MAX_VALUE.
		int newCapacity = (buffer.length == 0 ? 1 : buffer.length) * 2;
		if (newCapacity < 0) {
			newCapacity = Integer.MAX_VALUE;
		} else if (minimumCapacity > newCapacity) {
			newCapacity = (minimumCapacity);
		}
		byte[] bytes = new byte[newCapacity];
		// Only the first count bytes are carried over; stale bytes left past count after clear()
		// are dropped.
		System.arraycopy(buffer, 0, bytes, 0, count);
		buffer = bytes;
	}
}
