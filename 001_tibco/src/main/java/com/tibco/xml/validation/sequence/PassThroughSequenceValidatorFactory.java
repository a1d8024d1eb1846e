/*
 * Ignores the requested sequence type and returns a new pass-through validator on every call, so
 * no type is ever checked.
 */
package com.tibco.xml.validation.sequence;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.validation.SequenceValidator;
import com.tibco.xml.validation.SequenceValidatorFactory;

public class PassThroughSequenceValidatorFactory implements SequenceValidatorFactory {
  public SequenceValidator createValidator(SmSequenceType sequenceType) {
    return new PassThroughSequenceValidator();
  }
}
