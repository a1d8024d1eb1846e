package com.tibco.xml.xquery;

/**
 * The formats in which an expression plan can be shown.
 */
public final class ExprPlanFormat {

  /**
   * The constructor is private, so these are the only instances and can be compared by identity.
   */
  public static final ExprPlanFormat NATIVE      = new ExprPlanFormat("Native");
  public static final ExprPlanFormat XQUERYX      = new ExprPlanFormat("XQueryX");
  
  private final String name;

  private ExprPlanFormat(String name) {
    this.name = name;
  }
  
  public final String toString() {
    return name;
  }

}
