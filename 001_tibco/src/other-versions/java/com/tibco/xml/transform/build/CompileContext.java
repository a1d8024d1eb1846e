package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.transform.node.TypedNode;
import com.tibco.xml.xquery.coercion.CoercionSet;
import com.tibco.xml.xquery.expr.ExprContext2;

/**
 * Contains information about the context in which a transform
 * is to be built: the input type, the input coercion set, the transform
 * output type and the current handler.
 */
public final class CompileContext {

  /**
   * The input type to the template source.
   */
  private ExprContext2 input;

  /**
   * The coercion set appropriate to the current
   * position in the transform.
   */
  private CoercionSet namespaces = new CoercionSet();

  /**
   * The output type of the transform being built.
   */
  private SmSequenceType type;

  /**
   * The current handler.
   */
  private TypedNode handler;

  /**
   * @return Returns the handler.
   */
  public TypedNode getHandler() {
    return handler;
  }

  /**
   * @param handler The handler to set.
   */
  public void setHandler(TypedNode handler) {
    // May be null; nothing here checks it.
    this.handler = handler;
  }

  /**
   * @return Returns the namespaces.
   */
  public CoercionSet getNamespaces() {
    return namespaces;
  }

  /**
   * @param namespaces The namespaces to set.
   */
  public void setNamespaces(CoercionSet namespaces) {
    // Keeps namespaces non-null at all times; it also starts as an empty set, including after the
    // empty constructor.
    if (namespaces == null) {
      throw new NullPointerException("May not be null");
    }
    this.namespaces = namespaces;
  }

  /**
   * @return Returns the input.
   */
  public ExprContext2 getInput() {
    return input;
  }

  /**
   * @param input The input to set.
   */
  public void setInput(ExprContext2 input) {
    this.input = input;
  }

  /**
   * @return Returns the type.
   */
  public SmSequenceType getType() {
    return type;
  }

  /**
   * @param type The type to set.
   */
  public void setType(SmSequenceType type) {
    this.type = type;
  }

  /**
   * Returns a copy of this compile context.
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    // Shallow copy: the clone shares the input, type, handler and coercion set objects with this
    // one, so changes made to the set through either one show in both.
    CompileContext result = new CompileContext(input, type, handler);
    // This goes through the null-checking setter, and the field is never null.
    result.setNamespaces(namespaces);
    return result;
  }

  /**
   * Constructor for compile context.
   * @param input The input type to the transform
   * @param output The output type of the transform
   * @param h The handler
   */
  public CompileContext(ExprContext2 input, SmSequenceType output, TypedNode h) {
    this.input = input;
    this.type = output;
    this.handler = h;
  }

  /**
   * Empty constructor
   *
   */
  public CompileContext() {
  }
}
