package com.tibco.xml.validation;

/**
 * ValidationEventHandler.
 * 
 */
public interface ValidationEventHandler
{
  /**
   * Handle a START event.
   * @param wrapper
   * @throws ValidationWrapperException
   */
  public void handleStart(ValidationWrapperException wrapper) throws ValidationWrapperException;
  
  /**
   * Handle an END event.
   * @param wrapper
   * @throws ValidationWrapperException
   */
  public void handleEnd(ValidationWrapperException wrapper) throws ValidationWrapperException;

  /**
   * Handle a TEXT event. 
   * @param wrapper
   * @throws ValidationWrapperException
   */
  public void handleText(ValidationWrapperException wrapper) throws ValidationWrapperException;

}
