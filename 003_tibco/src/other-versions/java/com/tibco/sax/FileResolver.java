/*
 * Resolves an entity as a local file: the system id is cleaned up, any file URI prefix is removed,
 * and the file is opened as a buffered byte stream, with its URL as the new system id. Any failure
 * while doing this gives null.
 */
package com.tibco.sax;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
* An entitty resolver which opens InputSources for files that exist in
* the file system.
*/
public class 
FileResolver
  implements EntityResolver
{
  public InputSource
  resolveEntity
    ( String publicId,
      String systemId
    )
    {
      String absolute = ResolverUtilities.fixDoubleAbsolute ( ResolverUtilities.pruneInnerParenting(systemId) );
      absolute = com.tibco.io.uri.URIFileScheme.removeURIPrefix(absolute);
      InputSource input = new InputSource ();
      try
      {
        File file = new File ( absolute );
        String systemUrl = file.toURL().toExternalForm();
        if ( systemUrl.startsWith( "file:/" ) && ! systemUrl.startsWith( "file://" ) )
        {
          systemUrl = "file:///" + systemUrl.substring( 6 );
        }
        input.setSystemId ( systemUrl );
        input.setByteStream ( new BufferedInputStream( new FileInputStream ( file ) ) );
      }
      catch (Exception e  )
      {
        return null;
      }
      return input;
    }
}
