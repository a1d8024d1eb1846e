/*
 * Collects bytes in an array that grows on demand, and count marks how much of it holds data.
 * append checks capacity, writes at count and advances it. When the array is too small, grow
 * allocates a larger one and copies the live bytes. Reads such as byteAt, toByteArray and
 * subBuffer only see indices below count. reset empties the buffer but keeps the capacity.
 */
package com.tibco.xml.data.primitive.values;

import java.io.UnsupportedEncodingException;

/**
 * A byte array that can grow as more bytes are added.
 */
class GrowableByteArray 
{
    /**  
     * The array buffer into which the bytes are stored.
     * The capacity is the length of this array buffer.  
     */ 
    protected byte buffer[];
    
    /**
     * Number of valid bytes; indices at or above it are unused capacity.
     */
    protected int count;
    
    /**
     * Create a new, empty buffer.
     */
    public GrowableByteArray() 
    {
        this(16);
    }
    
    public GrowableByteArray(int initialCapacity)
    {
        buffer = new byte[initialCapacity];
    }
    
    public GrowableByteArray(byte[] data)
    {
        // The given array is adopted as the buffer itself, not copied, and every byte counts as
        // data.
        if (data != null)  buffer = data;
        count = data.length;
    }

    public int getCount()
    {
        return count;
    }
    
    public int getCapacity()
    {
        return buffer.length;
    } 

    public void ensureCapacity(int minCapacity) 
    {
        synchronized (buffer)
        {
            if (minCapacity > buffer.length) grow(minCapacity);
        }
    }
    
    public void reset()
    {
        count = 0;
    }
    
    public byte byteAt(int idx) 
    {
        // Bounds are checked against count, not capacity, so unused capacity cannot be read.
        if (idx < 0 || idx >= count) throw new ArrayIndexOutOfBoundsException(idx);
        return buffer[idx];
    }
    
    public GrowableByteArray append(byte b)
    {
        // Full buffer example: with capacity 16 and count 16, ensureCapacity(17) calls grow, and
        // the capacity becomes 32.
        if ((count + 1) > buffer.length) ensureCapacity(count + 1);
        buffer[count] = b;
        count++;
        return this;
    }
    
    public GrowableByteArray appendInt(int i)
    {
        // The cast keeps only the low 8 bits of the int.
        return append((byte)i);
    }
    
    public GrowableByteArray subBuffer(int idx)
    {
        // An index outside the data yields a new empty buffer rather than an exception.
        if (idx < 0 || idx >= count) return new GrowableByteArray();
        byte[] buf = new byte[count-idx];
        System.arraycopy(buffer, idx, buf, 0, count-idx);
        return new GrowableByteArray(buf);
    }
    
    @Override
    public String toString()
    {
        try 
        {
            // Bytes outside ASCII decode to the replacement character.
            return new String(toByteArray(), "US-ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }        
    }
    
    public String toStringWithCharset(String enc)
        throws UnsupportedEncodingException
    {
        return new String(toByteArray(), enc);
    }
    
    public byte[] toByteArray()
    {
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }
    
    protected void grow(int minCapacity)
    {
        // A zero-length buffer is treated as length 1, so it grows to 2 instead of staying at 0.
        int newCapacity = (buffer.length==0?1:buffer.length) * 2;
        // A negative product means the doubling overflowed, so the capacity is capped at
        // Integer.MAX_VALUE.
        if (newCapacity < 0) 
        {
            newCapacity = java.lang.Integer.MAX_VALUE;
        } 
        else if (minCapacity > newCapacity) 
        {
            newCapacity = minCapacity;
        } 
        byte buf[] = new byte[newCapacity];
        // Only the first count bytes are copied; bytes past count in the old array are dropped.
        System.arraycopy(buffer, 0, buf, 0, count);
        buffer = buf;
    }

}
