package com.tibco.io.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * ClassPathProvider loads streams as class path resources relative to a
 * base class.
 */
public class ClassPathProvider implements StreamProvider {

   //
   // attributes
   //

   private Class baseClass = null;

   //
   // implementation StreamProvider
   //

   /**
	 * Gets an input stream of the resource at the given path.
	 * @throws IOException
	 *            if an I/O error occurs.
	 * @throws FileNotFoundException
	 *            if the resource could not be found.
	 */
   public InputStream getStreamAtPath(String path) throws IOException {
      // A path without a leading slash resolves relative to baseClass's package, and one with a
      // slash from the class path root. The call gives null when the resource is absent.
      InputStream stream = baseClass.getResourceAsStream(path);

      if (stream == null) {
         throw new FileNotFoundException(path);
      }

      return stream;
   }

   //
   // constructors
   //

   public ClassPathProvider(Class baseClass) {
      this.baseClass = baseClass;
   }
}
