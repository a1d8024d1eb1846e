package com.tibco.xml.ws.wsdl;

/**
 * Represents a message exchange pattern.
 */
public interface WsMessageExchangePattern
 {
  /**
   * Gets the pattern for this message exchange as an array of
   * {@link WsMessageKind}s.
   * @return the pattern.
   */
  public WsMessageKind[] getPattern();
 }
