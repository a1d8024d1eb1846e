/*
 * Takes one required typed-pair argument and declares the typed-pair result type, with its arity
 * rules coming from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TypedPairFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private TypedPairFunction() {
    super(StandardSequenceTypes.TYPED_PAIR_RESULT_TYPE, StandardSequenceTypes.TYPED_PAIR_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new TypedPairFunction();
}
