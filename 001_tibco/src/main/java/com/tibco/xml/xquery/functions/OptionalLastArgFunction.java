/*
 * Base for functions whose final parameter may be left out: the minimum argument count is one less
 * than the declared count, and calls never depend on the focus. Both rules are final, so
 * subclasses cannot change them.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;

class OptionalLastArgFunction extends AbstractSequenceFunction
{
  public OptionalLastArgFunction(SmSequenceType resultType, SmSequenceType[] argTypes) {
    super(resultType, argTypes);
    // Runs after the superclass constructor, as Java requires, and refuses an empty array so that
    // at least one parameter exists to make optional.
    if (argTypes.length == 0) {
      throw new IllegalArgumentException("Last arg optional must have at least 1 arg");
    }
  }
  public OptionalLastArgFunction(SmSequenceType resultType, SmSequenceType argType1) {
    super(resultType, argType1);
  }
  public OptionalLastArgFunction(SmSequenceType resultType, SmSequenceType argType1, SmSequenceType argType2) {
    super(resultType, argType1, argType2);
  }
  public OptionalLastArgFunction(SmSequenceType resultType, SmSequenceType argType1, SmSequenceType argType2, SmSequenceType argType3) {
    super(resultType, argType1, argType2, argType3);
  }

  public final boolean isFocusDependent() {
    return false;
  }

  // the last argument may be omitted
  public final int getMinArgs() {
    // A declared count of 3 gives a minimum of 2.
    return getArgCount()-1;
  }
}
