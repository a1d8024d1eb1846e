package com.tibco.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * EmptyInputStream.
 * 
 * An EmptyInputStream instance
 * provides no data bytes to its subscribers.
 */  
public class EmptyInputStream extends InputStream {

   public int read() throws IOException {
      // Every call reports end of stream at once, so readers and copies get no bytes.
      return -1;
   }

}
