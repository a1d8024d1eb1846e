package com.tibco.yap;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;
import com.tibco.xml.xquery.TextSpan;

public abstract class YapException extends LocalizedException {
  /**
   * Derived from the runtime class's package, so a subclass in com.tibco.yap resolves
   * com.tibco.yap.YapException.
   */
  public String getResourceBundleBaseName() {
    return new StringBuffer().append(StripQualifiers.getPackageName(getClass()))
                             .append(".").append("YapException")
                             .toString();
  }
  
  public abstract String getPatternKey();
  public abstract Object[] getArguments();
  
  private final TextSpan location;
  public final TextSpan getLocation() { return location; }
  
  /**
   * Instantiate a new <code>YapException</code> for the specified input
   * <code>location</code>.
   * 
   * @param location identifies the location in the input where the error
   *        was detected.
   */
  public YapException(
    TextSpan location
  ) {
    // Stored without a null check; getLocation returns it unchanged.
    this.location = location;
  }
}
