package com.tibco.xml.soap.impl.transport.tibrv;

import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

import java.net.MalformedURLException;

/**
 * TIB/RV specific transport information.
 */
public class TibrvTransportContext 
extends DefaultTransportContext {
  
  /**
   * address is the destination. replyAddress is set on outbound requests that expect a reply.
   * sourceAddress describes where an inbound message came from.
   */
  TibrvAddress address, replyAddress = null, sourceAddress = null;
  TransportUri m_uri;
  TibrvTransport transport = null;
  /**
   * closure and messageId are the two keys for pairing a reply with its request. The driver
   * prefers messageId when building a reply context.
   */
  Object closure = null;
  String messageId = null;  
    
  /**
   * Create a transport context for the given address, or null if its
   * URI is malformed.
   */
  public static TibrvTransportContext fromAddress(
    TransportDriver driver, TibrvAddress address) {
    // Returns null rather than throwing, so callers must check the result.
    try {
      return new TibrvTransportContext(driver, address.getUri()); 
    }
    catch (MalformedURLException ex) {
      return null;
    }
  } 

  /**
   * Return the TIB/RV destination address, which potentially includes
   * parameters like service, network, and daemon.
   */
  public TibrvAddress getAddress() {
    return address;
  }
  
  /**
   * Set the TIB/RV destination address.
   */
  public void setAddress(TibrvAddress address) {
    this.address = address;
  }
  
  /**
   * Obtain the reply address for an outbound message.
   */
  public TibrvAddress getReplyAddress() {
    return this.replyAddress;
  }
  
  /**
   * Set the reply address for the outbound message.
   */
  public void setReplyAddress(TibrvAddress address) {
    this.replyAddress = address;
  }
  
  /**
   * Return the address of the inbound message.
   */
  public TibrvAddress getSourceAddress() {
    return this.sourceAddress;
  }
  
  /**
   * Set the address of the inbound message.
   */
  public void setSourceAddress(TibrvAddress address) {
    this.sourceAddress = address;
  }
  
  /**
   * Attach a transport to this context.
   */
  public void setTransport(TibrvTransport transport) {
    this.transport = transport;
  }
  
  /**
   * Obtain the transport for this context.
   */
  public TibrvTransport getTransport() {
    return this.transport;
  }
  
  /**
   * Attach a closure to this context.  Used for matching 
   * request-reply pairs.
   */
  public void setClosure(Object closure) {
    this.closure = closure;
  }
  
  /**
   * Obtain the closure for this context.
   */
  public Object getClosure() {
    return this.closure;
  }
  
  /**
   * Attach an identifier to this context.  Used for matching 
   * request-reply pairs.
   */
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }
  
  /**
   * Obtain the identifier for this context.
   */
  public String getMessageId() {
    return this.messageId;
  }
  
  /**
   * Create a TIB/RV transport context using the given URI text.
   */
  public TibrvTransportContext(
    TransportDriver driver, String uriText) 
  throws MalformedURLException {
    this(driver, new TransportUri(uriText));
  }

  /**
   * Create a TIB/RV transport context using the given URI.
   */
  public TibrvTransportContext(
    TransportDriver driver, TransportUri uri) 
  throws MalformedURLException {
    super(driver, uri);
    // Parsing fills service, network, daemon and subject. A bad authority or parameter name throws
    // MalformedURLException.
    this.address = new TibrvAddress(uri);
  }
  
  /**
   * Create a TIB/RV transport context using the URI of the given address.
   */
  public TibrvTransportContext(
    TransportDriver driver, TibrvAddress address) 
  throws MalformedURLException {
    // Only the URI is stored here. The address field stays null until setAddress is called.
    super(driver, address.getUri());
  }
  
  /**
   * Create a TIB/RV transport context without a URI.
   */
  public TibrvTransportContext(
    TransportDriver driver)  {
    // Neither URI nor address is set. The reply waiter uses this form and sets the address
    // afterwards.
    super(driver, (TransportUri)null);
  }

}
