package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlItem;

/**
 * A source of contextInfo such as the current item that the expression is being executed, such as . and last() implementation.
 * Implementers can override this to provide their functionality.
 */
public interface ExprFocus  {


  public XmlItem getContextItem();

  /**
   * The position ranges from 1..last.
   * @return The current position
   * @throws IllegalStateException
   */
  public int getContextPosition() throws IllegalStateException;

  /**
   * The size is the last position, so valid positions run from 1 to this value.
   */
  public int getContextSize();

}
