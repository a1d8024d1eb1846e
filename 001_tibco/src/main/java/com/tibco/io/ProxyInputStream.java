package com.tibco.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * ProxyInputStream - wraps another input stream and delegates all calls to it.
 */
public class ProxyInputStream extends InputStream {

   //
   // attributes
   //

   protected InputStream m_targetStream;

   //
   // methods
   //

   /**
    * Sets the <code>m_targetStream</code> object of this ProxyInputStream instance to the <code>targetStream</code> specified.  
    * @param targetStream Object to be assigned to <code>m_targetStream</code> of this ProxyInputStream instance.
    */
   public void setTargetInputStream(InputStream targetStream) {
      // The target can be swapped while in use, and later calls go to the new stream. A null
      // target makes every delegating call throw NullPointerException.
      m_targetStream = targetStream;
   }

   /**
    * Gets the <code>m_targetStream</code> object of this ProxyInputStream instance.
    * @return <code>m_targetStream</code> object of this ProxyInputStream instance.
    */
   public InputStream getTargetInputStream() {
      return m_targetStream;
   }
   
   /**
    * Reads some number of bytes from the input stream represented by <code>m_targetStream</code>
    * and stores them in the buffer array.
    * @param b the buffer into which the data is read
    * @return <code>m_targetStream.read(b)</code>
    */
   public int read(byte[] b) throws IOException {
      // Passed straight through, so the target's own bulk read and its count are used rather than
      // InputStream's byte-by-byte default.
      return m_targetStream.read(b);
   }
   
   /**
    * Reads up to <code>len</code> bytes from <code>m_targetStream</code> into the array
    * <code>b</code>, starting at offset <code>off</code>.
    * @param b 
    * 			<code>byte array</code>
    * @param off  
    * 			<em>offset</em>, the start offset in the array at which the data is written.
    * @param len  
    * 	 		<em>length</em>, the maximum number of bytes to read.
    * @throws IOException
    * 			 if the target stream throws one.
    * @return <code>m_targetStream.read(b, off, len)</code>
    */
   public int read(byte[] b, int off, int len) throws IOException {
      return m_targetStream.read(b, off, len);
   }
   
   /**
    * Skips over and discards <em>n</em> bytes of data from targetStream of this InputStream.
    * @param n the number of bytes to skip
    * @return <code>m_targetStream.skip(n)</code>
    */
   public long skip(long n) throws IOException {
      // Returns what the target actually skipped, which may be fewer than n.
      return m_targetStream.skip(n);
   }

   
   /**
    * Indicates how many bytes can be accessed without blocking.
    * @return <code>m_targetStream.available()</code>
    * @throws IOException
    */
   public int available() throws IOException {
      return m_targetStream.available();
   }

   /**
    * Closes this input stream and releases any system resources associated with the stream.
    */
   public void close() throws IOException {
      // Closing the proxy closes the target as well.
      m_targetStream.close();
   }

   
   /**
    * Marks the current position in this input stream. A subsequent call to the reset method repositions this stream at the last marked position so that subsequent reads re-read the same bytes. The parameter readlimit is the maximum limit of bytes that can be read before the mark position becomes invalid.
    * @param readlimit the maximum limit of bytes that can be read before the mark position becomes invalid
    */
   public synchronized void mark(int readlimit) {
      // Mark and reset act on the target's position; the proxy keeps no buffer of its own. The
      // synchronized modifier locks this proxy, not the target.
      m_targetStream.mark(readlimit);
   }

   /**
    * Repositions this stream to the position at the time the mark method was last called on this input stream.
    * @throws IOException
    * @see #mark
    * @see #read
    * @see java.io.InputStream#reset()
    */
   public synchronized void reset() throws IOException {
      m_targetStream.reset();
   }

   /**
    * Tests if this input stream supports the mark and reset methods.
    * @see #mark(int)
    * @see #reset()
    * @return <code>m_targetStream.markSupported()</code>
    * @see java.io.InputStream#markSupported()
    */
   public boolean markSupported() {
      // Reports the target's support, so callers must check this before relying on reset.
      return m_targetStream.markSupported();
   }

   /**
    * Returns a String representation of the object m_targetStream of this ProxyInputStream instance.
    * @see java.lang.Object#toString()
    * @return <code>m_targetStream.toString();</code>
    */
   public String toString() {
      // Shows the target's description, not the proxy's.
      return m_targetStream.toString();
   }

   /**
    * Reads the next byte of data from the input stream for object m_targetStream of this ProxyInputStream instance.
    * @return <code>m_targetStream.read()</code>
    * @throws IOException if the target stream throws one.
    */
   public int read() throws IOException {
      // Gives 0 to 255, or -1 at end of stream, just as the target returns it.
      int i = m_targetStream.read();
      return i;
   }

  /** 
   * Creates a ProxyInputStream that delegates calls to an internal InputStream object <em>inStream</em>.
   * @param inStream InputStream object to be used as the targetStream for read operations.  
   */   
   public ProxyInputStream(InputStream inStream) {
      // The target may be null here and set later through setTargetInputStream.
      this.m_targetStream = inStream;
   }
   
}
