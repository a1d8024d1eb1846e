package com.tibco.io.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * FileIOProvider - Provides input and output streams for files below a root
 * directory, optionally GZip compressed.
 */
public class FileIOProvider implements IOProvider
{

   //
   // attributes
   //

   File    rootDir    = null;
   String  subDir     = null;
   boolean compressed = false;

   //
   // implements StreamProvider
   //

   /**
    * Opens an input stream for the file at the given path below the root directory.
    */
   public InputStream getStreamAtPath(String path) throws IOException
   {
      // Files must be read with the same compressed setting they were written with.
      File file = new File(rootDir, path);
      InputStream stream;
      try
      {
         if (compressed)
         {
            // GZIPInputStream reads the gzip header in its constructor, so a non-gzip or empty
            // file throws an IOException here that the catch below does not convert.
            stream = new GZIPInputStream(new FileInputStream(file));
         }
         else
         {
            stream = new FileInputStream(file);
         }
      }
      catch (FileNotFoundException e)
      {
         // Becomes a plain IOException, so callers can no longer catch FileNotFoundException by
         // type.
         throw new IOException("FileIOProvider:" + e.getMessage());
      }
      return stream;
   }

   /**
    * Opens an output stream for the file at the given path below the root
    * directory, GZip compressed if configured.
    */
   public OutputStream getOutputStream(String path) throws IOException
   {
      File file = new File(rootDir, path);
      OutputStream stream;
      try
      {
         if (compressed)
         {
            // The caller must close this stream so that the gzip trailer is written.
            stream = new GZIPOutputStream(new FileOutputStream(file));
         }
         else
         {
            stream = new FileOutputStream(file);
         }
      }
      catch (FileNotFoundException e)
      {
         throw new IOException("FileIOProvider:" + e.getMessage());
      }
      return stream;
   }

   //
   // constructors
   //

   public FileIOProvider(File rootDirKey, String rootDirSubPath, boolean compressed)
           throws IOException
   {
      this.subDir = rootDirSubPath;
      this.compressed = compressed;
      if (subDir != null)
      {
         // With a sub path the root is rootDirKey/rootDirSubPath; with null it is rootDirKey
         // itself.
         this.rootDir = new File(rootDirKey, rootDirSubPath);
      }
      else
      {
         this.rootDir = rootDirKey;
      }
      // The directory tree is created up front, and construction fails if it cannot be made.
      if (!rootDir.exists())
      {
         boolean success = rootDir.mkdirs();
         if (!success)
         {
            throw new IOException("FileIOProvider:" + rootDirKey.getName()
                    + " couldn't create root directory.");
         }
      }
   }
}
