package com.tibco.xml.validation;

/**
 * An exception that wraps a throwable raised during validation.
 * 
 */
public final class ValidationWrapperException extends Exception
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
  public ValidationWrapperException(Throwable wrappedThrowable)
  {
    // wrappedThrowable must not be null; its toString() becomes this exception's message.
    super(wrappedThrowable.toString());
    this.wrapped = wrappedThrowable;
  }
  

}
