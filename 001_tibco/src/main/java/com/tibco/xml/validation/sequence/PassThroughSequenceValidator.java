/*
 * Each open() call builds a fresh DelegatingSequenceHandler with no target set, so the caller must
 * supply one through setNext before sending events.
 */
package com.tibco.xml.validation.sequence;

import com.tibco.xml.validation.SequenceValidationException;
import com.tibco.xml.validation.SequenceValidator;
import com.tibco.xml.validation.ValidationSequence;

public class PassThroughSequenceValidator implements SequenceValidator {
  public ValidationSequence open() throws SequenceValidationException {
    return new DelegatingSequenceHandler();
  }
}
