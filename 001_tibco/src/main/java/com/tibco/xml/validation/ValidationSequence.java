/*
 * Extends the chained sequence handler contract with a setter for the handler that receives this
 * sequence's validation events.
 */
package com.tibco.xml.validation;

import com.tibco.xml.channel.sequence.ChainedSequenceHandler;

/**
 * ValidationSequence.
 * 
 */
public interface ValidationSequence extends ChainedSequenceHandler
{
  public void setHandler(ValidationEventHandler handler);
}
