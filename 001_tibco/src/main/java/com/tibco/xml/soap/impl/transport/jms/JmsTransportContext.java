/*
 * Carries the JMS state of a single message on top of DefaultTransportContext: the JmsConfig, the
 * destination and reply-to destination, an optional session, and the message and correlation ids.
 * The URI and the config are kept in step. setUri and the URI constructor parse the URI into a
 * config, and the request-config constructor builds the stored URI from the config.
 * getTransportUri always rebuilds the URI from the config instead of returning m_uri.
 */
package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

import java.net.MalformedURLException;

import javax.jms.Destination;
import javax.jms.Session;

public class JmsTransportContext extends DefaultTransportContext {

  private Destination replyTo;

  private Destination destination;

  /**
   * When this is set, the driver's sendMessage sends on this session instead of opening a new one.
   * ReplyListener sets it on reply contexts.
   */
  private Session session;

  private JmsConfig config;

  private String messageId;

  private String correlationId;

  /**
   * A null URI leaves the existing config unchanged.
   */
  public void setUri(TransportUri mUri) {
    m_uri = mUri;
    if (m_uri != null) {
      setConfig(new JmsConfig(mUri));
    }
  }

  public TransportUri getTransportUri() {
    // Requires a config; the driver-only constructor leaves it null until setConfig or setUri is
    // called.
    return getConfig().toTransportUri();
  }

  public JmsConfig getConfig() {
    return config;
  }

  public void setConfig(JmsConfig config) {
    this.config = config;
  }

  public Destination getReplyTo() {
    return replyTo;
  }

  public void setReplyTo(Destination destination) {
    replyTo = destination;
  }

  public Destination getDestination() {
    return destination;
  }

  public void setDestination(Destination destination) {
    this.destination = destination;
  }

  public void setSession(Session session) {
    this.session = session;
  }
  
  public Session getSession() {
    return session;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String id) {
    messageId = id;
  }

  public String getCorrelationId() {
    return correlationId;
  }

  public void setCorrelationId(String id) {
    correlationId = id;
  }

  public JmsTransportContext(TransportDriver m_driver, String uriString) throws MalformedURLException {
    this(m_driver, new TransportUri(uriString));
  }

  public JmsTransportContext(TransportDriver driver, TransportUri uri) {
    super(driver, uri);

    config = new JmsConfig(uri);
  }
  
  public JmsTransportContext(TransportDriver driver) {
    super(driver, (TransportUri) null);
  }

  public JmsTransportContext(JmsTransportDriver driver, JmsConfig requestConfig, String factoryName, Destination dest) {
    super(driver, (TransportUri) null);
    this.destination = dest;
    // The destination field is assigned first because the JmsConfig constructor reads the
    // destination's queue or topic name as the target.
    this.config = new JmsConfig(requestConfig, factoryName, destination);
    // m_uri is derived from the new config so that both describe the same reply target.
    m_uri = config.toTransportUri();
  }

  public JmsTransportContext(TransportDriver driver, JmsConfig config) {
    super(driver, (TransportUri) null);
    setConfig(config);
  }
}
