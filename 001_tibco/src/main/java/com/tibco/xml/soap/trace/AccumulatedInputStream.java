package com.tibco.xml.soap.trace;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of InputStream which wraps an existing InputStream. All
 * read() methods will read data out of the wrapped InputStream.
 * 
 */
public class AccumulatedInputStream extends InputStream {
    /**
     * The wrapped stream. Every read, skip, mark, reset and close call goes to it, so it must not
     * be null.
     */
    private InputStream source = null;
    
    /**
     * Contents of the InputStream that are being accumulated.
     */
    private StringBuffer accumulated = null;
    
    /**
     * Indicates if all data read from the InputStream should be accumulated.
     */
    private boolean accumulating = false;
    
    /**
     * Override of InputStream.read() method. The data will be read out  
     * of the wrapped InputStream.
     * @return integer representing data read.  -1 if EOF is reached.
     * @throws IOException
     */
    public synchronized int read() throws IOException {
        int data = getSource().read();
        if(isAccumulating()) {
            // Each byte becomes one char with no charset decoding. For example, byte 0x41 is
            // stored as 'A'.
            getAccumulated().append((char)data);
        }
        return data;
    }
    
    /**
     * Override of the InputStream.read(byte[] b, int off, int len) method.
     * This implementation takes data out of the wrapped InputStream and
     * places it into an accumulator.
     * @param b
     * @param off
     * @param len
     * @return int indicating number of bytes read.  -1 if EOF is reached.
     * @throws IOException
     */
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = getSource().read(b, off, len);
        // Only a positive count is appended. A -1 at EOF or a 0 for an empty request adds nothing.
        if(isAccumulating() && bytesRead > 0 ) {
            // The array forms decode with the platform default charset, unlike read(), which maps
            // each byte to one char.
            getAccumulated().append(new String(b, off, bytesRead));
        }
        return bytesRead;
    }
    
    /**
     * Pass through implementation of InputStream.skip(long n) method.  This
     * implementation will skip data within the  wrapped InputStream.
     * @param n how many bytes to skip.
     * @return how many bytes skipped.
     * @throws IOException
     */
    public synchronized long skip(long n) throws IOException {
        // Skipped bytes never reach the accumulated text.
        return getSource().skip(n);
    }
    
    /**
     * Pass through implementation of InputStream.available() method.  This
     * returns the number of bytes available in the stream being wrapped.
     * @return the number of bytes available within the stream being wrapped.
     * @throws IOException
     */
    public synchronized int available() throws IOException {
        return getSource().available();
    }
    
    /**
     * Pass through implementation of InputStream.mark(int readlimit) method.
     * This marks the stream being wrapped. 
     * @param readlimit
     */
    public synchronized void mark(int readlimit) {
        getSource().mark(readlimit);
    }
    
    /**
     * Pass through implementation of InputStream.reset() method.  This
     * invokes reset on the stream being wrapped and discards the accumulated data.
     * @throws IOException
     */
    public synchronized void reset() throws IOException {
        getSource().reset();
        // The accumulated text is dropped, not rewound to the mark. Bytes read again after reset
        // start a fresh buffer, so toString returns only what was read since the reset.
        clearAccumulated();
    }
    
    /**
     * Indicates whether or not this stream supports the mark()/reset() 
     * functionality.
     * @return boolean indicating if the mark()/reset() functionality is 
     * supported.
     */
    public boolean markSupported() {
        return getSource().markSupported();
    }
    
    /**
     * Closing leaves the accumulated text in place, so toString still works afterwards.
     */
    public void close() throws IOException {
        getSource().close();
    }
    /**
     * This is an override of the InputStream.read(byte[] b) method.
     * This implementation takes data out of the wrapped InputStream and
     * places it into an overall accumulator.
     * @param b
     * @return the number of bytes read.  -1 indicates EOF.
     * @throws IOException
     */
    public int read(byte[] b) throws IOException {
        // This reads the source directly rather than going through read(b, 0, b.length). It
        // applies the same positive-count rule as the three-argument form.
        int bytesRead = getSource().read(b);
        if(isAccumulating() && bytesRead > 0 ) {
            getAccumulated().append(new String(b, 0, bytesRead));
        }
        return bytesRead;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns an empty string when nothing has been accumulated, because the buffer is created
        // on demand.
        return getAccumulated().toString();
    }
    
    /**
     * Getter for the accumulating property.
     * @return
     */
    public boolean isAccumulating() {
        return accumulating;
    }
    
    /**
     * Setter for the accumulation property.  If set to true, data read out of
     * the wrapped InputStream will automatically be accumulated.
     * @param accumulating
     */
    public void setIsAccumulating(boolean accumulating) {
        this.accumulating = accumulating;
    }
    
    private InputStream getSource() {
        return source;
    }
    private void setSource(InputStream source) {
        this.source = source;
    }
    
    /**
     * A null buffer means nothing has been accumulated since construction or the last reset.
     */
    private StringBuffer getAccumulated() {
        if(accumulated == null) {
            accumulated = new StringBuffer();
        }
        return accumulated;
    }
    
    private void clearAccumulated() {
        accumulated = null;
    }
    /* Constructors */
    
    /**
     * Wraps the given InputStream.
     * @param is
     * @param accumulate
     */
    public AccumulatedInputStream(InputStream is, boolean accumulate) {
        setSource(is);
        setIsAccumulating(accumulate);
    }
    
    /**
     * Wraps the given InputStream; the size argument is not used.
     * @param is
     * @param size
     * @param accumulate
     */
    public AccumulatedInputStream(InputStream is, int size, boolean accumulate) {
        // The size argument has no effect, so this behaves exactly like the two-argument
        // constructor.
        setSource(is);
        setIsAccumulating(accumulate);
    }
    
}
