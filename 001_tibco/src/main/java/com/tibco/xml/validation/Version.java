package com.tibco.xml.validation;

/**
 * This class returns a version string corresponding to this release.
 * 
 */
public final class Version
{   
  static public String id()
  {
    // A fixed literal, not read from the build. It changes only by editing it.
    return "Version 2.3.0, build of Fri, Jan 6, 2006 14:18 PST on buildhost.example ";
  }
  
  static public void main (String[] args)
  {
    System.out.println(id());
  }   
  
  private Version()
  {
  }
}
