/*
 * Adapts a JMS BytesMessage to an InputStream, reading from the body's current position and
 * turning JMS errors into IOExceptions.
 */
package com.tibco.xml.soap.impl.transport.jms;

import java.io.InputStream;

import javax.jms.BytesMessage;

/**
 * Make a BytesMessage act like an InputStream.
 */
class JmsInputStream extends InputStream {
  

  public int read(byte[] bytes, int off, int len) 
  throws java.io.IOException {
    try {
      // readBytes always fills from the start, so an offset needs a temporary buffer
      if (off == 0)
        return message.readBytes(bytes, len);
      byte[] buf = new byte[len];
      // At the end of the body readBytes returns -1, which skips the copy and is passed on as end
      // of stream.
      int cnt = message.readBytes(buf, len);
      if (cnt > 0)
        System.arraycopy(buf, 0, bytes, off, cnt);
      return cnt;
    }
    catch (javax.jms.JMSException ex) {
      throw new java.io.IOException(ex.getMessage());
    }
  }

  public int read() throws java.io.IOException {
    try {
      // Masking keeps a 0xFF byte at 255 instead of the -1 end-of-stream value.
      return ((int)message.readByte()) & 0xff;
    }
    catch (javax.jms.MessageEOFException ex) {
      return -1;
    }
    catch (javax.jms.JMSException ex) {
      throw new java.io.IOException(ex.getMessage());
    }
  }

  private BytesMessage message;

  public JmsInputStream(BytesMessage message) {
    this.message = message;
  }

}
