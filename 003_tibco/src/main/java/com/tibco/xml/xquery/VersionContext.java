package com.tibco.xml.xquery;

/** Allows versions to be determined. */
public interface VersionContext {
  
  /** Whether legacy mode is in use. */
  public boolean isLegacyMode();

  /** Whether compatible mode is in use. */
  public boolean isCompatibleMode();

}
