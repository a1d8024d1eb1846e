package com.tibco.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The Class URLOutputStream writes the output of an http connection.
 */
public class URLOutputStream extends OutputStream {

   //
   // attributes
   //

   private OutputStream    targetStream;
   private HttpURLConnection connection;

   
   /**
    * Flushes the <em>targetStream</em> of OutputStream.flush().
    */
   public void flush() throws IOException {
      // A null target makes flush and all writes do nothing.
      if (targetStream != null) {
         targetStream.flush();
      }
   }


   /**
    * Closes the <em>targetStream</em>, consumes the response of the connection
    * and disconnects it.
    */
   public void close() throws IOException {

      // The request body must be complete before getInputStream asks the connection for the
      // response.
      if (targetStream != null) {
         targetStream.close();
      }

      //
      // get input stream of read results
      //
      if (connection != null) {
         try {

            final InputStream stream = connection.getInputStream();
            // A length of -1 means unknown, so that case drains byte by byte until end of stream.
            // Zero means there is nothing to read.
            final int responseLength = connection.getContentLength();
            if (responseLength != 0) {

               if (responseLength > 0) {
                  final byte[] responseByte = new byte[responseLength];
                  // The response bytes are discarded; only consuming them matters.
                  stream.read(responseByte);
               } else {
                  while (stream.read() != -1) {
                     /* swallow read */
                  }
               }
            }

         } finally {
            // Runs even if reading the response throws. Clearing connection makes a second close
            // skip the response step.
            connection.disconnect();
            connection = null;
            System.gc();
         }
      }

   }


   /**
    * Write an array of bytes to the <em>targetStream</em>.
    * 
    * @param b
    *           The bytes to write.
    * 
    * @throws IOException if the targetStream throws one.
    */
   public void write(byte[] b) throws IOException {
      if (targetStream != null) {
         targetStream.write(b);
      }
   }

   /**
    * Write a specific number of bytes to the <em>targetStream</em>.
    *
    * @param b
    *           The bytes to write.
    *
    * @param off
    *           The start offset in the array.
    *
    * @param len
    *           The number of bytes to write.
    *
    * @throws IOException if the targetStream throws one.
    */
   public void write(byte[] b, int off, int len) throws IOException {
      if (targetStream != null) {
         targetStream.write(b, off, len);
      }
   }

   /**
    * Write a single byte.
    *
    * @param b
    * 
    * @throws IOException if the targetStream throws one.
    */
   public void write(int b) throws IOException {
      if (targetStream != null) {
         targetStream.write(b);
      }
   }


   /**
    * Instantiates a new URL output stream.
    * @param targetStream the target stream
    * @param connection the connection
    */
   public URLOutputStream(OutputStream targetStream, HttpURLConnection connection) {
      this.targetStream = targetStream;
      this.connection = connection;
   }

}
