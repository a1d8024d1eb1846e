package com.tibco.io;

import com.tibco.util.RuntimeWrapException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

/**
 * IO Helper class.  Provides util functions for handling IO.
 */
public class IOHelper {

   /**
    * Pipe in to out.
    * 
    * @param in
    *           The reader from which to pipe characters.
    * @param out
    *           The writer into which to pipe characters.
    * @throws IOException
    *            Possible {@link IOException} thrown during this method.
    */
   public static void copy(Reader in, Writer out) throws IOException {

      // Reads may return fewer chars than the buffer holds, so only bytesRead chars are written on
      // each pass.
      final char[] buf = new char[8192];
      int bytesRead;

      for (;;) {
         // read
         bytesRead = in.read(buf);
         // Only -1 ends the loop; a read of zero chars writes nothing and reads again.
         if (bytesRead == -1) {
            break;
         }
         // writer
         out.write(buf, 0, bytesRead);
      }

      // Flushes out but closes neither stream; the caller keeps ownership of both.
      out.flush();
   }

   /**
    * Pipe in to out.
    *
    * @param in
    *           The input stream from which to pipe bytes.
    * @param out
    *           The output stream into which to pipe bytes.
    * @throws IOException
    *            Possible {@link IOException} thrown during this method.
    */
   public static void copy(InputStream in, OutputStream out) throws IOException {

      final byte[] buf = new byte[16384];
      int bytesRead;

      for (;;) {
         // read
         bytesRead = in.read(buf);
         if (bytesRead == -1) {
            break;
         }
         // writer
         out.write(buf, 0, bytesRead);
      }

      out.flush();
   }

   /**
    * Same copy, but an IOException comes back unchecked inside RuntimeWrapException, so callers
    * need no throws clause.
    */
   public static void copySilent(InputStream in, OutputStream out) {
      try {
         copy(in, out);
      } catch(IOException e) {
         throw new RuntimeWrapException(e);
      }
   }

   public static void copySilent(Reader in, Writer out) {
      try {
         copy(in, out);
      } catch(IOException e) {
         throw new RuntimeWrapException(e);
      }
   }

    /**
     * Get the port for the given {@link URL}. This method accounts for the URL
     * specifying a default port for the protocol instead of an explicit port.
     * 
     * @param url
     *           The url whose port is to be found.
     * @return Integer the determined port for the given {@link URL}.
     */
   public static int getUrlPort(URL url) {
      int port = url.getPort();
      if (port < 0) {
         port = getDefaultUrlPort(url.getProtocol());
      }
      return port;
   }

    /**
     * Get the default port for specified protocol.
     * 
     * @param protocol
     *           The protocol whose default port is to be found.
     * @return Integer The determined port for the given protocol.
     */
   public static int getDefaultUrlPort(String protocol) {

      int port = -1;
      // Matching ignores case, so "HTTPS" also gives 443. A null protocol throws
      // NullPointerException here.
      protocol = protocol.toLowerCase();
      if (protocol.equals("http")) {
         port = 80;
      } else if (protocol.equals("https")) {
         port = 443;
      } else if (protocol.equals("ftp")) {
         port = 21;
      } else if (protocol.equals("smtp")) {
         port = 25;
      } else if (protocol.equals("pop")) {
         port = 110;
      } else if (protocol.equals("pop3")) {
         port = 110;
      } else {
         // Unknown protocols throw instead of returning, so the initial -1 is never returned.
         throw new RuntimeException("no known default port for \"" + protocol + "\" protocol");
      }

      return port;
   }
}
