package com.tibco.xml.validation;

import com.tibco.xml.validation.sequence.PassThroughSequenceValidatorFactory;

/**
 * Provider for SequenceValidatorFactories.
 * 
 */
public final class SequenceValidatorFactoryProvider
{
  /**
   * Creates a new sequence validator factory.
   * @return A SequenceValidatorFactory.
   */
  public static SequenceValidatorFactory createFactory()
  {
    // Each call makes a new factory; nothing is cached or shared.
    return new PassThroughSequenceValidatorFactory();
  }
  
  /**
   * Not constructible; only the static method is used.
   */
  private SequenceValidatorFactoryProvider() {}
}
