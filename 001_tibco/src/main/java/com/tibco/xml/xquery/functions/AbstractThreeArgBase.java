/*
 * Base whose constructor fixes the signature to a default result type and two required parameters
 * of the default type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;

abstract class AbstractThreeArgBase extends SignatureFunction
{
  public AbstractThreeArgBase() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
}
