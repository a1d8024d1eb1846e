package com.tibco.xml.transform.build;

/**
 * An enumeration of the different kinds of error we may
 * encounter during transform compilation.
 */
public final class ErrorKind {
  /**
   * Indicates there was a component that was not expected
   */
  public static final ErrorKind UNEXPECTED = new ErrorKind("unexpected");
  /**
   * Indicates there was a component that was not expected because it was the wrong namespace
   */
  public static final ErrorKind UNEXPECTED_NS_MISMATCH = new ErrorKind("unexpected-ns-mismatch");
  /**
   * Indicates there was text that was not expected
   */
  public static final ErrorKind UNEXPECTED_TEXT = new ErrorKind("unexpected-text");
  /**
   * Indicates that the context had no schema
   */
  public static final ErrorKind NO_SCHEMA = new ErrorKind("no-schema");
  /**
   * Indicates that the context had no schema type that could contain expected component
   */
  public static final ErrorKind NO_COMPONENT_IN_SCHEMA = new ErrorKind("no-component-in-schema");
  /**
   * Indicates that the context had ambiguous schema
   */
  public static final ErrorKind AMBIGUOUS_COMPONENT_IN_PROJECT = new ErrorKind("ambiguous-component-in-project");
  /**
   * Indicates that the compilation context had no source schema
   */
  public static final ErrorKind NO_COMPONENT_IN_CONTEXT = new ErrorKind("no-component-in-context");
  /**
   * Indicates that there was a cardinality problem
   */
  public static final ErrorKind CARDINALITY = new ErrorKind("cardinality");
  
  private String message;

  /**
   * Get whether or not this kind of error may be recoverable or not.
   * @return true if recoverable
   */
  public boolean isRecoverable() {
    // Missing schema, missing or ambiguous component and missing context are fatal. The
    // unexpected-content kinds and cardinality are recoverable.
    return this != NO_COMPONENT_IN_SCHEMA &&
           this != NO_SCHEMA &&
           this != AMBIGUOUS_COMPONENT_IN_PROJECT &&
           this != NO_COMPONENT_IN_CONTEXT;
  }

  public String getMessage() {
    return message;
  }

  public String toString() {
    // Returns the same short code as getMessage.
    return message;
  }
  /**
   * Construct an error kind
   * @param msg message describing the kind
   */
  private ErrorKind(String msg) {
    // Private, so only the constants above exist and kinds can be compared with ==.
    this.message = msg;
  }
}
