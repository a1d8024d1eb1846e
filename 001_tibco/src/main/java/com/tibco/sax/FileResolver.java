/*
 * Opens the file named by base and ignores sysId: base first has its inner ".." segments pruned
 * and its Windows drive fixed, then loses its file-scheme prefix, and is opened as a buffered file
 * stream. Any failure returns null instead of throwing, so a chained resolver can try the next
 * one.
 */
package com.tibco.sax;

import com.tibco.io.uri.URIFileScheme;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class resolves filesystem files as URLs.
 */
public class FileResolver implements EntityResolver
{
  public InputSource resolveEntity(String sysId, String base)
  {
    String fullFileName = ResolverUtilities.fixDoubleAbsolute(ResolverUtilities.pruneInnerParenting(base));
    fullFileName = URIFileScheme.removeURIPrefix(fullFileName);
    InputSource source = new InputSource();
    try
    {
      java.io.File file = new java.io.File(fullFileName);
      String prefixedFileName = file.toURL().toExternalForm();

      // Turn a single-slash file:/ prefix into file:///
      if (prefixedFileName.startsWith("file:/") && !prefixedFileName.startsWith("file://"))
      {
        prefixedFileName = "file:///" + prefixedFileName.substring(6);
      }


      source.setSystemId(prefixedFileName);
      // create a buffered stream for the input
      source.setByteStream(new java.io.BufferedInputStream
          (new java.io.FileInputStream(file)));
    }
    catch (Exception e)
    {
      source = null;
    }
    return source;
  }

}
