package com.tibco.sax;

import java.io.File;

public class 
ResolverUtilities
{
  /** Replace .../foldername/../ with .../mainlink/ for all foldernames in the path.
  * this will handle any string ...filename/.../../.../../higherdir/...
  */
    public static String
  pruneInnerParenting
    ( String name
    )
    {
      // Separators become '/' only in the result. When nothing can be pruned, the original name is
      // returned with its own separators.
      String result = name.replace( File.separatorChar, '/' );
      int nextParent = result.indexOf( "/../" );
      if ( nextParent < 0 )
      {
        return name;
      }

      // Example: "a/b/c/../d" gives "a/b/d", and "a/b/c/../../d" gives "a/d". Runs of "../" are
      // consumed together.
      while ( nextParent >=0 )
      {
        int previousDir = nextParent;
        nextParent += 1;
        while ( result.substring( nextParent ).startsWith( "../" ) )
        {
          nextParent += 3;
          previousDir = result.lastIndexOf ( "/", previousDir -1 );
        }
        // No '/' is left to back up to, as in "a/../x", so the original name is returned.
        if ( previousDir < 0 )
        {
          return name;
        }
        result = result.substring(0, previousDir ) + "/" + result.substring(nextParent);
        nextParent = result.indexOf ( "/../" );
      }
      return result;
    }
    
  
  /** protocol header on any file uri. */
  protected final static String fileStart = "file://";
  
  /** Strip a doubled absolute prefix in front of a drive letter,
    * e.g. file:///base/C:/dir maps to file:///C:/dir.
    * only affects file: urls on windows.
    */
    public static String
  fixDoubleAbsolute
    ( String name
    )
    {
      if ( name.startsWith ( fileStart ) )
      {
        String withoutHeader = name.substring ( fileStart.length() );
        // Only acts where the file separator is '\\'. Elsewhere the name is unchanged.
        if ( File.separatorChar == '\\' )
        {
          int colonAt = withoutHeader.lastIndexOf( ":" );
          // the drive letter must follow some leading path
          if ( colonAt > 2 
               &&
               withoutHeader.length() > colonAt + 2
               &&
               ( withoutHeader.charAt( colonAt + 1 ) == '\\' ||
                 withoutHeader.charAt( colonAt + 1 ) == '/'
               )
             )
          {
            return fileStart + "/" + withoutHeader.substring( colonAt - 1 );
          }
        }
      }
      return name;
    }

  /** @return the uri resolved against the locator's system id. */
    public static String
  makeAbsolute
    ( org.xml.sax.Locator locator,
      String uri
    )
    {
      // A null locator means there is no base.
      return makeAbsolute( locator == null ? null : locator.getSystemId(), uri );
    }

    public static String
  makeAbsolute
    ( String baseUri,
      String relativeUri
    )
    {
      // Null and scheme-bearing URIs are returned unchanged. A null base also leaves the relative
      // URI as it is.
      if ( relativeUri == null
           ||
           com.tibco.io.uri.URI.extractScheme( relativeUri, false ) != null
         )
      {
        return relativeUri;
      }
      if ( baseUri == null )
      {
        return relativeUri;
      }
      com.tibco.io.uri.URI parent = new com.tibco.io.uri.URI( baseUri );
      com.tibco.io.uri.URI cmbnd = new com.tibco.io.uri.URI( parent, relativeUri );
      return cmbnd.getFullName();    
    }
}
