/*
 * Exception that formats its message from a resource bundle. The pattern key is fixed, and the
 * arguments are either one wrapped object or a caller-supplied array. The bundle sits beside the
 * runtime class's package.
 */
package com.tibco.util.message;

public class IllegalArgumentMessage extends LocalizedRuntimeException {
  public String getPatternKey() {
    return "illegalArgumentException";
  }

  public Object[] getArguments() {
    return arguments;
  }

  /**
   * Cuts the runtime class name at its last dot and appends the suffix, so
   * com.tibco.util.message.IllegalArgumentMessage yields com.tibco.util.message.exceptions.
   */
  public String getResourceBundleBaseName() {
    final String PACKAGE_SUFFIX = ".exceptions";
    final String name = getClass().getName();
    int k = name.lastIndexOf(".");
    String pkgName = name.substring(0, k);
    return new StringBuffer(pkgName).append(PACKAGE_SUFFIX).toString();
  }

  public IllegalArgumentMessage(Object argument) {
    arguments = new Object[] {argument};
  }

  public IllegalArgumentMessage(Object[] arguments) {
    this.arguments = arguments;
  }

  private final Object[] arguments;
}
