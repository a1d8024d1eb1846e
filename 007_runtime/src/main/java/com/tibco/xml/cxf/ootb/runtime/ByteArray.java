package com.tibco.xml.cxf.ootb.runtime;

import java.io.UnsupportedEncodingException;

/**
 * A somewhat simplified version of StringBuilder that deal with byte[] instead
 * of char[]
 * 
 */
class ByteArray {

	/**
	 * Only the first count bytes are content; bytes past count may hold stale data after reset().
	 */
	protected byte[] buffer;
	protected int count;

	/**
	 * Constructs a byte array with capacity of 16 bytes
	 */
	public ByteArray() {
		this(16);
	}

	/**
	 * Constructs a byte array with initial capacity
	 * 
	 * @param capacity
	 */
	public ByteArray(int capacity) {
		// A capacity of 0 is allowed; grow() then treats the length as 1, so the first append
		// allocates 2 bytes.
		buffer = new byte[capacity];
	}
	
	/**
	 * Constructs an instance with a given byte array
	 * @param buf
	 */
	public ByteArray(byte[] buf) {
		if (buf != null) {
			buffer = buf;
		}
		count = buf.length;
	}

	/**
	 * Returns number of bytes in the array
	 * 
	 * @return byte count
	 */
	public int length() {
		return count;
	}

	/**
	 * Returns the maximum number of bytes this array is able to hold before it
	 * grow bigger
	 * 
	 * @return capacity in byte
	 */
	public int capacity() {
		return buffer.length;
	}

	/**
	 * Ensures that the capacity is at least the specified minimum. If it has
	 * to grow, the new capacity is the larger of: the specified minimum, and
	 * twice the previous capacity.
	 * 
	 * @param minCapacity
	 *            the minimum desired capacity.
	 */
	public void ensureCapacity(int minCapacity) {
		synchronized (buffer) {
			if (minCapacity > buffer.length) {
				grow(minCapacity);
			}
		}
	}

	/**
	 * Reset the internal counter to 0 ready to be used again
	 */
	public void reset() {
		count = 0;
	}

	/**
	 * Returns a byte at the specified index
	 * 
	 * @param index
	 * @return the byte at specified index
	 */
	public byte byteAt(int index) {
		if ((index < 0) || (index >= count))
			throw new ArrayIndexOutOfBoundsException(index);
		return buffer[index];
	}

	/**
	 * Grows and append mor bytes to the array as necessary
	 * 
	 * @param b
	 *            the byte to be append
	 * @return this byte array object
	 */
	public ByteArray append(byte b) {
		// Growth is requested only when full, so appends are amortised by the doubling in grow().
		if (count + 1 > buffer.length)
			ensureCapacity(count + 1);
		buffer[count] = b;
		count++;
		return this;
	}

	/**
	 * Appending a new byte to the array
	 * 
	 * @param b
	 *            the byte to be append
	 * @return this byte array object
	 */
	public ByteArray append(int b) {
		return append((byte)b);
	}
	
	/**
	 * Copy from the specified position until the end of the array
	 * @param position the starting position
	 * @return a new ByteArray instance 
	 */
	public ByteArray copyFrom(int position) {
		if (position >= 0 && position < count) {
			byte[] result = new byte[count - position];
			System.arraycopy(buffer, position, result, 0, count - position);
			return new ByteArray(result);
		}
		return new ByteArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Every Java platform must support US-ASCII, so the empty-string fallback is not expected
		// to be reached.
		try {
			return new String(toByteArray(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Return this byte array content as a string, given the character set name
	 * @param charsetName character set name to convert the byte array to
	 * @return the decoded string
	 * @throws UnsupportedEncodingException
	 */
	public String toString(String charsetName) throws UnsupportedEncodingException {
		return new String(toByteArray(), charsetName);
	}
	
	/**
	 * Return a copy of the bytes held in this array
	 * 
	 * @return bytes in the ByteArray
	 */
	public byte[] toByteArray() {
		byte[] result = new byte[count];
		System.arraycopy(buffer, 0, result, 0, count);
		return result;
	}

	/*
	 * Doubles the capacity (an empty buffer grows to 2), or uses minCapacity
	 * if that is larger; clamps to Integer.MAX_VALUE on overflow.
	 */
	protected void grow(int minCapacity) {
		// E.g. capacity 16 with minCapacity 20 grows to 32; with minCapacity 40 it grows to 40.
		// Past 2^30 the doubling overflows negative and is clamped.
		int newCapacity = ((buffer.length == 0) ? 1 : buffer.length) * 2;
		if (newCapacity < 0) {
			newCapacity = Integer.MAX_VALUE;
		} else if (minCapacity > newCapacity) {
			newCapacity = minCapacity;
		}
		byte[] newBuf = new byte[newCapacity];
		System.arraycopy(buffer, 0, newBuf, 0, count);
		buffer = newBuf;
	}
}
