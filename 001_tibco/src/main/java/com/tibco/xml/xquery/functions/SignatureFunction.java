/*
 * Base for fixed-arity functions. The constructors forward the result type and up to three
 * parameter types, or an array, to AbstractSequenceFunction. The final overrides make the minimum
 * argument count equal to the declared count and mark every call as independent of the focus.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;

class SignatureFunction extends AbstractSequenceFunction
{
  /**
   * Takes a result type only, which is the form UnaryFunction uses.
   */
  public SignatureFunction(SmSequenceType resultType) {
    super(resultType);
  }
  public SignatureFunction(SmSequenceType resultType, SmSequenceType[] argTypes) {
    super(resultType, argTypes);
  }
  public SignatureFunction(SmSequenceType resultType, SmSequenceType argType1) {
    super(resultType, argType1);
  }
  public SignatureFunction(SmSequenceType resultType, SmSequenceType argType1, SmSequenceType argType2) {
    super(resultType, argType1, argType2);
  }
  public SignatureFunction(SmSequenceType resultType, SmSequenceType argType1, SmSequenceType argType2, SmSequenceType argType3) {
    super(resultType, argType1, argType2, argType3);
  }
  public final boolean isFocusDependent() {
    return false;
  }
  public final int getMinArgs() {
    return getArgCount();
  }
}
