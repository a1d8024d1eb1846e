/*
 * Demo checked exception whose message uses the key spaceship. It draws its pattern from a
 * Messages bundle in its own class's package.
 */
package com.tibco.util.message.demo;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;

class SpaceshipException extends LocalizedException {
  public String getPatternKey()  { return "spaceship"; }

  /**
   * Pattern placeholders map as {0} name, {1} code and {2} date.
   */
  public Object []getArguments() {
    return new Object[] { name, new Integer(code), date };
  }

  public String getResourceBundleBaseName() 
   { return new StringBuffer().append( StripQualifiers.getPackageName( getClass() ) )
                   .append( ".Messages" ).toString();
   }

  SpaceshipException( java.util.Date date, int code, String name) {
    this.date = date;
    this.code = code;
    this.name = name;
  }

  private int   code;
  private java.util.Date date;
  private String name;
}
