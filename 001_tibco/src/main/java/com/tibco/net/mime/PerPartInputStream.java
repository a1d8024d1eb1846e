package com.tibco.net.mime;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper stream for the underlying stream that implements the 'end of stream'
 * semantics, i.e. when the underlying stream reports its end, to protect
 * users from being misled about the availability of data. Once the end of
 * stream is met, reads return -1 like the contract for EOF in InputStream.
 */
class PerPartInputStream extends InputStream {

  private PartInputStream partStream;
  /**
   * Set at the first -1 and never cleared, so the stream cannot be revived.
   */
  private boolean ended;
  
  public long skip(long n)
      throws IOException {
    if (this.ended) {
      return 0;
    } else {
      return this.partStream.skip(n);
    }
  }
  
  public int available()
      throws IOException {
    if (this.ended) {
      return 0;
    } else {
      return this.partStream.available();
    }
  }
  
  /**
   * After the end, close does nothing instead of closing the underlying stream, which may
   * still serve later parts.
   */
  public void close()
      throws IOException {
    if (this.ended) {
      return;
    } else {
      this.partStream.close();
    }
  }

  public synchronized void mark(int readlimit) {
    if (this.ended) {
      return;
    } else {
      this.partStream.mark(readlimit);
    }
  }

  public synchronized void reset()
      throws IOException {
    if (this.ended) {
      throw new EOFException();
    } else {
      this.partStream.reset();
    }
  }
  
  public boolean markSupported() {
    return this.partStream.markSupported();
  }
  
  public int read()
      throws IOException {
    if (this.ended) {
      return -1;
    } else {
      // The first -1 latches the end, so later reads never reach the underlying stream again.
      int read = this.partStream.read();
      if (read == -1) {
        markEnded();
      }
      return read;
    }
  }

  /**
   * Marks this stream as ended.
   */
  void markEnded() {
    this.ended = true;
  }

  PerPartInputStream(PartInputStream partStream) {
    if (partStream == null) {
      throw new IllegalArgumentException("No underlying stream to wrap");
    }
    this.partStream = partStream;
  }

}
