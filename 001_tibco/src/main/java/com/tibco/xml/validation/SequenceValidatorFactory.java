package com.tibco.xml.validation;

import com.tibco.xml.schema.SmSequenceType;

/**
 * SequenceValidatorFactory.
 * 
 */
public interface SequenceValidatorFactory
{
  /**
   * Creates a validator for the supplied sequence type.
   * 
   * @param smSequenceType The sequence type in question.
   * @return The validator.
   */
  public SequenceValidator createValidator(SmSequenceType smSequenceType);
}
