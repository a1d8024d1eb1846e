package com.tibco.xml.soap.trace;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of OutputStream which wraps an existing OutputStream. All
 * write() methods will write data into the wrapped OutputStream.
 * 
 */
public class AccumulatedOutputStream extends OutputStream {
    
    /** Destination for all write operations. */
    private OutputStream target = null;
    
    /**
     * Contents of the dataStream that are being accumulated.
     */
    private StringBuffer accumulated = null;
    
    /**
     * Indicates if all data written to the OutputStream should be accumulated.
     */
    private boolean accumulating = false;
    
    /**
     * An override for the OutputStream.write(int b) method.  This implementation 
     * will write data into the wrapped OutputStream.
     * @param b
     * @throws IOException
     */
    public void write(int b) throws IOException {
        // Text is captured before the target write, so data whose write throws still appears in
        // the accumulated text.
        if (isAccumulating()) {
            // A single write stores one char per call with no charset decoding. The array writes
            // below decode with the platform default charset instead.
            char[] data = {(char)b};
            getAccumulated().append(data);
        }
        getTarget().write(b);
    }
    
    /**
     * An override for the OutputStream.write(byte[] b) method.  This implementation
     * will write data into the wrapped OutputStream.
     * @param b
     * @throws IOException
     */
    public void write(byte[] b) throws IOException {
        if (isAccumulating()) {
            // Decodes the whole array; the three-argument form decodes only b[off] to
            // b[off+len-1].
            getAccumulated().append(new String(b));
        }
        getTarget().write(b);
    }
    
    /**
     * An override for the OutputStream.write(byte[] b, int off, int len)
     *  method.  This implementation will write data into the wrapped OutputStream.
     * @param b
     * @param off
     * @param len
     * @throws IOException
     */
    public void write(byte[] b, int off, int len) throws IOException {
        if (isAccumulating()) {
            getAccumulated().append(new String(b, off, len));
        }
        getTarget().write(b, off, len);
    }
    
    /**
     * An override for the OutputStream.flush() method.  This implementation will  
     * invoke the flush operation on the wrapped OutputStream.
     * @throws IOException
     */
    public void flush() throws IOException {
        getTarget().flush();
    }
    
    /**
     * An override for the OutputStream.close() method.  This implementation will  
     * invoke the close operation on the wrapped OutputStream.
     * @throws IOException
     */
    public void close() throws IOException {
        // Closing the target leaves the accumulated text available through toString.
        getTarget().close();
    }
    
    /** 
     * @return string representation of any data written into the OutputStream
     */
    public String toString() {
        // Returns an empty string when nothing was written while accumulating.
        return getAccumulated().toString();
    }
   
    public boolean isAccumulating() {
        return accumulating;
    }
    public void setIsAccumulating(boolean accumulating) {
        this.accumulating = accumulating;
    }
    
    private OutputStream getTarget() {
        return target;
    }
    private void setTarget(OutputStream target) {
        this.target = target;
    }
    
    /**
     * Created on first use, so toString never sees a null buffer.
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
   
    /**
     * Constructor.  It takes an existing OutputStream as an argument.  Once
     * created, all write operations will be sent to the target
     * @param target
     * @param accumulate
     */
    public AccumulatedOutputStream(OutputStream target, boolean accumulate) {
        setTarget(target);
        setIsAccumulating(accumulate);
    }
    
}
