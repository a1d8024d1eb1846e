package com.tibco.util;

import java.io.UnsupportedEncodingException;

/**
 * Mutable buffer of bytes. Bytes can be appended to a ByteBuffer after it
 * has been created.
 */
public class ByteBuffer {

  /**
   * The value is used for character storage.
   */
  protected byte[] buffer;

  /**
   * The count is the number of characters used.
   */
  protected int count;

  /**
   * Return the length of the buffer.
   */
  public int length() { return count; }

  /**
   * Return the current capacity.
   */
  public int capacity() { return buffer.length; }

  /**
   * Ensure that the capacity is at least equal to the specified
   * minimum.
   */
  public void ensureCapacity(int minimumCapacity) {
    synchronized (buffer) {
      if (minimumCapacity > buffer.length) {
        expandCapacity(minimumCapacity);
      }
    }
  }

  /*
   * Empty this buffer.
   */
  public void clear() {
    // The array and its old bytes are kept; only the count goes back to zero.
    count = 0;
  }

  /**
   * Return a specific char from the buffer.
   *
   * @throws ArrayIndexOutOfBoundsException
   */
  public byte get(
    int n
  ) {
    if (n < 0 || n >= count)
      throw new ArrayIndexOutOfBoundsException(n);
    return buffer[n];
  }

  /**
   * Append a byte to the ByteBuffer.
   */
  public ByteBuffer append(
    byte c
  ) {
    // Growth goes through ensureCapacity, which at least doubles the array, so repeated appends
    // copy rarely.
    if (count + 1 > buffer.length)
      ensureCapacity(count + 1);
    buffer[count++] = c;
    return this;
  }
  /**
   * Only the low 8 bits are kept, so 0x141 is stored as 0x41.
   */
  public ByteBuffer append(int c) { return append((byte)c); }
  
  /**
   * Return a pseudo sub-ByteBuffer consisting of the character specified
   * by the argument plus all characters to its right in the buffer.
   * The pure-ascii compatible ("C" locale or US-ASCII) -> UTF-8 multi-byte
   * sequence decoding invariants allow any UTF-8 multi-byte sequence to be
   * decoded into a unicode character in reverse. If this ByteBuffer is UTF-8
   * multi-byte, and if the argument points to anything other than the
   * first and only the first of a concatenated UTF-8 byte sequence for
   * any t Unicode character, there is no guarantee that the result will
   * be valid unicode. Theargument <tt>start<tt> specifies the start position
   * of the first character to be copied to the pseudo sub-ByteBuffer.
   */
  public ByteBuffer subBuffer(
    int start
  ) {
    // A start that is negative or at or past count gives an empty buffer instead of throwing. The
    // result is a copy.
    if (start >= 0 && start < count) {
      byte newBuf[] = new byte[count - start];
      System.arraycopy(buffer, start, newBuf, 0, count - start);
      return new ByteBuffer(newBuf);
    } else
      return new ByteBuffer();
  }

  /**
   * Return a String representing the value of the buffer.
   */
  public String toString() {
    try {
      // US-ASCII is a charset every Java platform must support. Bytes above 0x7F decode to the
      // replacement character.
      return new String(getBytes(), "US-ASCII");
    } catch (java.io.UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * Get the Strng value of the ByteBuffer using a specified character set
   * whose name will be provided in the argument.
   */
  public String toString(
    String charSetName
  ) throws java.io.UnsupportedEncodingException {
    return new String(getBytes(), charSetName);
  }

  /**
   * Return a byte array containing the contents of the buffer.
   */
  public byte[] getBytes() {
    // Returns a copy of the first count bytes, so later appends do not change it.
    byte rval[] = new byte[count];
    System.arraycopy(buffer, 0, rval, 0, count);
    return rval;
  }

  /**
   * Expand the buffer. Do not call this expander--ensureCapacity should be
   * called instead.
   */
  protected void expandCapacity(int minimumCapacity) {
    // An empty array counts as length 1 so that doubling still grows it. Doubling that overflows
    // to a negative value is clamped to Integer.MAX_VALUE. For example, length 16 with minimum 40
    // doubles to 32, which is too small, so 40 is used.
    int newCapacity = buffer.length == 0 ? 1 : buffer.length;
    newCapacity *= 2;
    if (newCapacity < 0) {
      newCapacity = Integer.MAX_VALUE;
    } else if (minimumCapacity > newCapacity) {
      newCapacity = minimumCapacity;
    }
    byte newBuffer[] = new byte[newCapacity];
    // Only the bytes in use are copied; spare capacity is not.
    System.arraycopy(buffer, 0, newBuffer, 0, count);
    buffer = newBuffer;
  }

  /*
   * Initializers.
   */

  public ByteBuffer() {
    this(16);
  }
  public ByteBuffer(
    int capacity
  ) {
    buffer = new byte[capacity];
  }

  /**
   * Gets the internal buffer from a byte array.
   */
  public ByteBuffer(
    byte[] buf
  ) {
    if (buf != null) {
      // The array is adopted, not copied, and all of its bytes count as content. Writes through
      // either reference show up in the other.
      buffer = buf;
    }
    count = buf.length;
  }

}
