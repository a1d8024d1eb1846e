package com.tibco.xml.validation;

/**
 * An exception thrown when an error occurs attempting to open a
 * validation sequence.
 * 
 */
public final class SequenceValidationException extends Exception
{
  private final Throwable wrapped;

  /**
   * @return The wrapped throwable.
   */
  public Throwable getWrapped()
  {
    return this.wrapped;
  }

  /**
   * Wraps the given throwable.
   * @param wrappedThrowable
   */
  public SequenceValidationException(Throwable wrappedThrowable)
  {
    // wrappedThrowable must not be null, since toString() is called on it. Its text becomes this
    // message.
    super(wrappedThrowable.toString());
    this.wrapped = wrappedThrowable;
  }
}
