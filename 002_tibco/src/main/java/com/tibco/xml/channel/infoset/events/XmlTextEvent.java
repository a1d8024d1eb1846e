/*
 * Carries element text either as a plain string or as a typed value, plus an output-escaping flag,
 * and replays it through one of the handler's two text calls; an empty typed value marks the
 * string form.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

public class XmlTextEvent implements XmlContentEvent {
  public XmlTypedValue m_typval;
  public String m_strval;
  public boolean m_disableOutputEscaping;

  /**
   * The string form stores the shared empty sequence rather than null, so the isEmpty checks below
   * have an object to call and report the event as lexical.
   */
  public XmlTextEvent(String strval, boolean disableOutputEscaping) {
    this.m_typval = AtomSequence.EMPTY;
    this.m_strval = strval;
    this.m_disableOutputEscaping = disableOutputEscaping;
  }

  /**
   * If the typed value given is itself empty, the event counts as lexical, getTypedValue throws,
   * and serialize passes the null string to the handler's string text call.
   */
  public XmlTextEvent(XmlTypedValue typval, boolean disableOutputEscaping) {
    this.m_typval = typval;
    this.m_strval = null;
    this.m_disableOutputEscaping = disableOutputEscaping;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.TEXT;
  }

  public ExpandedName getName() {
    return null;
  }

  public XmlTypedValue getTypedValue() {
    if (!m_typval.isEmpty()) {
      return m_typval;
    }
    throw new RuntimeException();
  }

  public String getStringValue() {
    if (m_strval != null) {
      return m_strval;
    }
    throw new RuntimeException();
  }

  // An empty typed value marks a lexical (string) event.
  public boolean isLexical() {
    return m_typval.isEmpty();
  }

  public void serialize(XmlContentHandler handler) throws SAXException {
    if (!m_typval.isEmpty()) {
      handler.text(m_typval, m_disableOutputEscaping);
    } else {
      handler.text(m_strval, m_disableOutputEscaping);
    }
  }

}
