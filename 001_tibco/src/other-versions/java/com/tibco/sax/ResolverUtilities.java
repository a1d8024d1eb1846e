package com.tibco.sax;

import com.tibco.io.uri.URI;

import org.xml.sax.Locator;

/**
 * This class contains static utilities for resolving entities with
 * the xml package.
 */
public class ResolverUtilities
{
  
  protected static final String fileStart = "file://";
  
  /**
   * Removes inner "dir/../" segments, so something like
   * /file/../something/foo.xsl becomes /something/foo.xsl.
   * If a ".." would climb above the start of the path, the source
   * is returned unchanged.
   */
  public static String pruneInnerParenting(String source)
  {
    // Separators become '/' for the search, yet when nothing is pruned the original string comes
    // back, separators and all.
    String result = source.replace(java.io.File.separatorChar, '/');
    int pos = result.indexOf("/../");
    if (pos < 0) return source;
    while (pos >= 0)
    {
      int altpos = pos;
      pos++;  // skip the forward slash for the search
      // Each extra "../" climbs one more directory. "/a/b/../../c": pos ends at 11, altpos at 0,
      // giving "/c".
      while (result.substring(pos).startsWith("../"))
      {  // skip forward over the dotdots
        pos += 3;
        altpos = result.lastIndexOf("/", altpos - 1);
      }
      // "a/../../b" climbs past the start, so altpos is -1 and the source returns unchanged.
      if (altpos < 0) return source;
      // do the substitution
      result = result.substring(0, altpos) +
                     "/" + result.substring(pos);
      // search for more "/../" patterns
      pos = result.indexOf("/../");
    }
    return result;
  }

  /**
   * On Windows, a file:// URL that contains a later drive spec
   * (a colon followed by \ or /) is cut down to start at that drive letter.
   */
  public static String fixDoubleAbsolute(String source)
  {
      if (source.startsWith(fileStart))
      {
          String remainder = source.substring(fileStart.length());
          // Only where the file separator is a backslash.
          if (java.io.File.separatorChar == '\\')
          {
              // This is the windows case
              // find the  last colon
              int secondDrive = remainder.lastIndexOf(":");
              // Do we have room for drive:\ or drive:/ ?
              if ((secondDrive > 2) && (remainder.length() >  secondDrive + 2) &&
                  ((remainder.charAt(secondDrive + 1) == '\\') || (remainder.charAt(secondDrive + 1) == '/')))
              {   // keep everything from the drive letter on
                  remainder = remainder.substring(secondDrive - 1);
                  return fileStart + "/" + remainder;
              }
          }
      }
      return source;
  }

  /**
   * Make a system id absolute.
   */
  public static String makeAbsolute(Locator locator, String systemId)
  {
    // A null locator means no base.
    return makeAbsolute(locator == null ? null : locator.getSystemId(), 
                        systemId);
  }

  public static String makeAbsolute(String base, String systemId)
  {
    // Only a relative id with a known base is resolved; otherwise systemId comes back as is, null
    // included.
    if ((systemId != null)
        && (URI.extractScheme(systemId, false) == null)
        && (base != null))
    {
        URI b = new URI(base);
        URI i = new URI(b, systemId);
        return i.getFullName();
    }
    else
    {
        return systemId;
    }
  }
}
