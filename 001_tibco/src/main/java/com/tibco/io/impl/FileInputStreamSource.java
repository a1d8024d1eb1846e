package com.tibco.io.impl;

import com.tibco.io.ReusableInputStreamSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a {@link ReusableInputStreamSource} implementation for allowing
 * parsing of the contents of a file more the once.
 **/
public class FileInputStreamSource implements ReusableInputStreamSource {

   //
   // attributes
   //

   private File file;
   private InputStream stream;

   //
   // methods
   //

   public InputStream getStream() {
      return stream;
   }

   public InputStream restartStream() throws IOException {
      // Each call opens a fresh stream at the start of the file. Earlier streams are not closed
      // here, so callers must close them.
      stream = null;
      stream = new FileInputStream(file);
      return stream;
   }

   public String getName() {
      return file.getAbsolutePath();
   }

   /**
    * Construct a file stream source from the specified file.
    * @param file
    * @throws IOException
    */
   public FileInputStreamSource(File file)
         throws IOException {
      this.file = file;
      // Opens the first stream at once, so a missing file fails in the constructor with
      // FileNotFoundException.
      restartStream();
   }
}
