/*
 * Base for functions with a single parameter of the optional argument type, which may be omitted;
 * each subclass chooses the result type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

abstract class AbstractSingleOptionalFunction extends OptionalLastArgFunction
{
  /**
   * Rejects only zero, and is final so that no subclass can reopen calls with no arguments.
   */
  public final boolean acceptsArgCount(int argCount) {
    if (argCount==0) return false;
    return true;
  }
  
  public AbstractSingleOptionalFunction(SmSequenceType resultType) {
    super(resultType, StandardSequenceTypes.OPTIONAL_ARG_TYPE);
  }
}
