/*
 * A demo LocalizedException whose text comes from the "disk" pattern of a Messages bundle found
 * through its package, filled in with the disk name and the file count.
 */
package com.tibco.util.message.demo;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;

/**
 * The second exception of the demo: a message that depends on a count of files on a disk.
 */
class DiskException extends LocalizedException {
  public String getPatternKey()  { return "disk"; }

  /**
   * The arguments name and count map to {0} and {1} in the pattern.
   */
  public Object []getArguments() {
    // The count is boxed because the arguments are passed as an Object array.
    return new Object[] { name, new Integer(count) };
  }

  /**
   * Appends ".Messages" to what StripQualifiers.getPackageName gives for the runtime class, so a
   * subclass in another package would look in that package's bundle.
   */
  public String getResourceBundleBaseName()
   { return new StringBuffer().append( StripQualifiers.getPackageName( getClass() ) )
                   .append( ".Messages" ).toString();
   }

  DiskException( int count, String name ) {
    this.count = count;
    this.name = name;
  }

  private int   count;
  private String name;
}
