package com.tibco.xml.validation;

/**
 * A SequenceValidator allows instantiating ValidationSequence
 * instances.
 * 
 */
public interface SequenceValidator
{
  /**
   * Instantiates a validation sequence
   * @return the instantiated sequence.
   * @throws SequenceValidationException
   */
  public ValidationSequence open() throws SequenceValidationException;
}
