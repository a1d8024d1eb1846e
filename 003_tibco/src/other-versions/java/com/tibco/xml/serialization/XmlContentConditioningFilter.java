package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.impl.OutputBuffer;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An implementation of XmlContentFilter that ensures events are sent to the destination
 * XmlContentHandler in a form agreeable to an XML serializer.
 * <p>
 * <ul>
 * <li>Ensure Namespace Validity
 * <ul>
 * <li>In so doing we ensure that all namespaces used by elements, attributes and typed values
 *     have a prefix mapping in scope
 * <li>We also ensure that <code>prefixMapping()</code> events appear in legitimate places 
 * </ul>
 * <li>Prefix Generation
 * <ul>
 * <li>We use well-known prefixes such as "xs" for XML Schema, producing prefixes of the form
 *     "[prefix][integer]" when they conflict with others, eg "xs", "xs0", "xs1"...
 * <li>Otherwise we generate prefixes of the form "ns[integer]", eg "ns0", "ns1"...
 * </ul>
 * </ul>
 * </p>
 * <p>
 * Example Use:
 * <pre>
 * XmlContentHandler contentHandler = new XmlSerializerContentHandler(serializer, channelContext, false);
 * XmlContentConditioningFilter filter = new XmlContentConditioningFilter();
 * filter.setXmlContentHandler(contentHandler);
 * // send events with filter as the XmlContentHandler
 * </pre>
 * </p>
 */
public class XmlContentConditioningFilter implements XmlContentFilter, SerializationContext {
  
  /**
   * Support for maintaining namespace scopes
   */
  private NamespaceSupport namespaceSupport = new NamespaceSupport();
  
  /**
   * Whether a namespace context has already been pushed for the pending element by a
   * prefix declaration.
   * @see #declarePrefixMapping(String prefix, String uri)
   */
  private boolean contextPushed = false;
  
  /**
   * buffers events until they can be safely flushed to the downstream handler
   */
  private OutputBuffer outputBuffer = new OutputBuffer();
  
  /**
   * track whether we're in the middle of an element
   */
  private boolean inElement = false;
  
  /**
   * A map of namespace URIs to prefixes specifying the preferred prefix to use for a given
   * namespace when generating a prefix for it, should any need arise.
   */
  private final Map wellKnownPrefixes = new HashMap();
  
  /**
   * Namespace URI preferred to be mapped to the default (empty) prefix
   */
  private String defaultNamespacePreference;
  
  /**
   * indicates whether incoming prefix mappings are ignored so that prefixes are generated
   * according to the <code>wellKnownPrefixes</code> map
   */
  private boolean prefixRewriting = false;
  
  /**
   * ensure the namespace mappings are sent in alphabetical order of prefix
   */
  private boolean orderPrefixMappings = false;
  
  /**
   * downstream handler - events are fed to this object
   */
  private XmlContentHandler contentHandler;

  
  /**
   * Construct a new filter with no content handler.
   */
  public XmlContentConditioningFilter() {
    initWellKnownPrefixes();
    contentHandler = null;
  }

  
  /**
   * Construct a new filter with the specified content handler.
   * @param contentHandler The XML content handler to which events are passed.
   */
  public XmlContentConditioningFilter(XmlContentHandler contentHandler) {
    initWellKnownPrefixes();
    this.contentHandler = contentHandler;
  }
  
  
  /**
   * This method initializes the map of well known namespace URIs and their preferred prefixes,
   * used when prefixes have to be generated.
   */
  private void initWellKnownPrefixes() {
    wellKnownPrefixes.put("http://www.w3.org/1999/XSL/Transform","xsl");
    wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema","xs");
    wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema-datatypes","xsd");
    wellKnownPrefixes.put("http://www.w3.org/2001/XMLSchema-instance","xsi");
    wellKnownPrefixes.put("http://schemas.xmlsoap.org/soap/envelope/","SOAP-ENV");
    wellKnownPrefixes.put("http://schemas.xmlsoap.org/soap/encoding/","SOAP-ENC");
    wellKnownPrefixes.put("http://www.w3.org/2005/04/xpath-functions","fn");
  }
  
  
  /**
   * Set the preferred namespace mapping prefix for a given namespace.
   * <p>An empty prefix makes the namespace the preferred default namespace.
   * @param uri string
   * @param prefix string
   */
  public void setNamespaceMappingPreference(String uri, String prefix) {
    if (uri == null || uri.length() == 0) {
        throw new IllegalArgumentException(
          "uri is null or zero length. A cancellation cannot be used as a mapping preference.");
      }
      // A null prefix throws NullPointerException here. A later call with an empty prefix replaces
      // the single preferred default namespace.
      if (prefix.length() > 0) {
        wellKnownPrefixes.put(uri,prefix);
      } else {
        // defaulting preferred prefix
        defaultNamespacePreference = uri;
      }
  }
  
  
  /**
   * Sets whether written prefix mappings should be ordered alphabetically
   * @param orderPrefixMappings
   */
  public void setOrderPrefixMappings(boolean orderPrefixMappings) {
    this.orderPrefixMappings = orderPrefixMappings;
  }
  
  
  /**
   * Enable / disable prefix rewriting according to well known namespace prefixes
   * @param prefixRewriting
   */
  public void setPrefixRewriting(boolean prefixRewriting) {
    this.prefixRewriting = prefixRewriting;
  }
    
  
  //
  // XmlContentHandler API
  //
  
  /**
   * set the <code>Locator</code> for document events in downstream handler
   */
  @Override
  public void setDocumentLocator(Locator locator) {
    // The downstream handler must be set before any event arrives. Otherwise this and every other
    // forwarding call throws NullPointerException.
    contentHandler.setDocumentLocator(locator);
  }
  
  
  /**
   * set the downstream content handler to receive filtered events
   */
  @Override
  public void setXmlContentHandler(XmlContentHandler contentHandler) {
    this.contentHandler = contentHandler;
  }
  
  
  /**
   * Start a Document.
   * @throws SAXException The client may throw
   *            an exception during processing.
   * @see XmlContentHandler#startDocument
   */
  @Override
  public void startDocument() throws SAXException {
    // State
    namespaceSupport.reset();
    // no popContext() on an empty stack
    contextPushed = false;
    // Events
    contentHandler.startDocument();
    inElement = false;
  } // startDocument()
  
  
  /**
   * @see XmlContentHandler#endDocument()
   */
  @Override
  public void endDocument() throws SAXException {
    // The state is reset in finally, so the filter can start a new document even if the downstream
    // handler throws.
    try {
      contentHandler.endDocument();
    }
    finally {
      // State
      namespaceSupport.reset();
    }
    inElement = false;
  } // endDocument()
  
  
  /**
   * Start an Element.
   * @param elementQName The expanded name of the element.
   * @param localDecl The local schema element declaration
   *  where available, can be used for a better serialization
   *  of the element content
   * @exception SAXException The exception raised by
   *            the content handler client.
   */
  @Override
  public void startElement(ExpandedName elementQName, SmElement localDecl, SmType localType) throws SAXException {
    // flush any pending buffered events
    if (outputBuffer.size() > 0) {
      flushEvents();
    }
    // The element's namespace is declared after the flush, so any context pushed here belongs to
    // this element and not to the one just flushed.
    ensureNamespaceDeclared(elementQName.getNamespaceURI(),true);
    outputBuffer.startElement(elementQName,localDecl,localType);
    inElement = true;
  } // startElement
  
  /**
   * Attribute. The attribute is buffered until the element is flushed
   */
  @Override
  public void attribute(ExpandedName attQName, XmlTypedValue value, SmAttribute localDecl)
      throws SAXException {
    // Attributes arriving when no element is pending are dropped. inElement is false after any
    // endElement, so attributes after a child element are dropped too.
    if (inElement) {
      // the element is buffered, so we can buffer the attribute
      String attNS = attQName.getNamespaceURI();
      // Unprefixed attributes are already in no namespace. Skipping the call here stops an
      // attribute from cancelling the element's default namespace.
      if (!NoNamespace.isNoNamespaceURI(attNS)) {
        ensureNamespaceDeclared(attNS,false);
      }
      declareRequiredNamespaces(value);
      outputBuffer.attribute(attQName, value, localDecl);
    }
  }
  
  
  /**
   * Attribute. The attribute is buffered until the element is flushed
   */
  @Override
  public void attribute(ExpandedName attQName, String value, SmAttribute localDecl)
      throws SAXException {
    if (inElement) {
      // the element is buffered, so we can buffer the attribute
      String attNS = attQName.getNamespaceURI();
      if (!NoNamespace.isNoNamespaceURI(attNS)) {
        ensureNamespaceDeclared(attNS,false);
      }
      outputBuffer.attribute(attQName, value, localDecl);
    }
  }
  
  
  /**
   * Text
   * @param text The element text
   * @param isCData Indicates if is will be a CDATA element
   */
  @Override
  public void text(String text, boolean isCData) throws SAXException {
    // After a child's endElement, inElement is false, so content between children goes straight
    // downstream. The order still holds because endElement already flushed the buffer.
    if (inElement) {
      // buffer the text until the element is flushed
      outputBuffer.text(text, isCData);
    }
    else {
      // write top-level text
      contentHandler.text(text,isCData);
    }
  }
    
  
  /**
   * @see XmlContentHandler#text
   */
  @Override
  public void text(XmlTypedValue text, boolean isCData) throws SAXException {
    if (inElement) {
      declareRequiredNamespaces(text);
      // buffer the text until the element is flushed
      outputBuffer.text(text, isCData);
    }
    else {
      contentHandler.text(text,isCData);
    }
  }

  
  /**
   * End the current element.
   * @param elemName Name of the current element.
   * @exception SAXException The exception raised by
   *            the content handler client.
   */
  @Override
  public void endElement(ExpandedName elemName, SmElement localDecl, SmType localType)
      throws SAXException {
    // flush buffered events before ending the element
    flushEvents();
    try {
      contentHandler.endElement(elemName,localDecl,localType);
    }
    finally {
      // Popped in finally so the scopes stay balanced even when the downstream handler throws.
      namespaceSupport.popContext();
    }
    inElement = false;
  } // endElement(ExpandedName,SmElement,SmType)
  
  
  /**
   * @see XmlContentHandler#processingInstruction
   */
  @Override
  public void processingInstruction (String piTarget, String piData)
      throws SAXException {
    if (inElement) {
      outputBuffer.processingInstruction(piTarget, piData);
    }
    else {
      contentHandler.processingInstruction(piTarget,piData);
    }
  }
    
  
  /**
   * @see XmlContentHandler#comment
   */
  @Override
  public void comment(String comment) throws SAXException {
    if (inElement) {
      outputBuffer.comment(comment);
    }
    else {
      contentHandler.comment(comment);
    }
  }
  
  
  /**
   * @see XmlContentHandler#ignorableWhitespace
   */
  @Override
  public void ignorableWhitespace(String text, boolean isCdata) throws SAXException {
    if (inElement) {
      outputBuffer.ignorableWhitespace(text, isCdata);
    }
    else {
      contentHandler.ignorableWhitespace(text,isCdata);
    }
  }
  

  /**
   * @see XmlContentHandler#skippedEntity
   */
  @Override
  public void skippedEntity(String entName) throws SAXException {
    if (inElement) {
      outputBuffer.skippedEntity(entName);
    }
    else {
      contentHandler.skippedEntity(entName);
    }
  }
  
  
  /**
   * @see XmlContentHandler#prefixMapping
   */
  @Override
  public void prefixMapping(String prefix, String URI) throws SAXException {
    // a prefix mapping belongs to the next element, so the pending events are flushed first
    flushEvents();
    
    // With rewriting on, incoming prefixed mappings are ignored and prefixes are generated on
    // demand. An incoming xmlns="" has an empty URI and records no preference, since a
    // cancellation is declared on demand.
    if (prefixRewriting) {
      // a default namespace declaration only records the preference
      if (prefix.length() == 0 && URI != null && URI.length() > 0) {
        setNamespaceMappingPreference(URI,prefix);
      }
    }
    else {
      // without prefixRewriting the mapping is declared as given
      declarePrefixMapping(prefix,URI);
    }
  }
  
  
  /**
   * Declare a prefix mapping in the namespace context of the pending element, pushing
   * a new context first if none has been pushed yet.
   * @param prefix prefix to be mapped
   * @param URI namespaceURI to map the prefix to
   * @return whether the prefix was declared
   */
  private boolean  declarePrefixMapping(String prefix, String URI) {
    // mapping a prefix needs to have the namespace support context pushed
    if (!contextPushed) {
      namespaceSupport.pushContext();
      contextPushed = true;
    }
    // The URI is stored in SAX form. Lookups such as getPrefixForNamespaceURI normalize the same
    // way, so both sides match.
    return namespaceSupport.declarePrefix(prefix,NoNamespace.saxNormalize(URI));
  } // declarePrefixMapping(String,String)


  /**
   * Each buffered element event gets its own namespace context before its prefix mappings are
   * emitted. If startElement already pushed one by declaring a prefix, it is reused, so
   * endElement's single popContext keeps the stack balanced.
   */
  private void flushEvents() throws SAXException {
    if (!outputBuffer.isEmpty()) {
      // move the SAX notifications one at a time from the buffer
      List eventList = outputBuffer.getEventList();
      // The size is read once. Serializing only writes downstream and does not add to this buffer.
      int size = eventList.size();
      for (int i=0; i<size; i++) {
        XmlContentEvent event = (XmlContentEvent) eventList.get(i);
        // prefix mappings are emitted before each buffered start element
        if (event.getNodeKind() == XmlNodeKind.ELEMENT) {
          // do not call this if the context has already been pushed
          if (!contextPushed) {
            namespaceSupport.pushContext();
          }
          // Reset for every element, so the next element's first declaration pushes a fresh
          // context instead of adding to this one.
          contextPushed = false;
          emitPrefixMappings();
        }
        event.serialize(this.contentHandler);
      }
      // Cleared only after every event has been serialized. If serializing throws, the events stay
      // buffered.
      outputBuffer.clear();
    }
  }
  
  
  /**
   * send all prefix mappings declared in the current context of <code>namespaceSupport</code>
   * to the content handler.  For this method to function correctly,
   * <code>namespaceSupport.pushContext()</code> must have been called beforehand.
   */
  private void emitPrefixMappings() throws SAXException {
    // This is an insertion sort into a list. For example, prefixes declared as "b", "a", "c" are
    // emitted as "a", "b", "c".
    if (orderPrefixMappings) {
      // we need to sort our prefixes mappings if they need to be in alphabetical order:
      LinkedList orderedPrefixList = new LinkedList();
      Enumeration prefixes = namespaceSupport.getDeclaredPrefixes();
      while (prefixes.hasMoreElements()) {
        String currentPrefix = (String) prefixes.nextElement();
        int i = -1;
        boolean notAdded = true;
        Iterator orderedPrefixesIterator = orderedPrefixList.iterator();
        while (orderedPrefixesIterator.hasNext() && notAdded) {
          i++;
          if (currentPrefix.compareTo((String) orderedPrefixesIterator.next()) < 0) {
            orderedPrefixList.add(i,currentPrefix);
            notAdded = false;
          }
        }
        // belongs at the very end
        if (notAdded) orderedPrefixList.add(currentPrefix);
      }
      // now send the notifications out :
      Iterator prefixesIterator = orderedPrefixList.iterator();
      while (prefixesIterator.hasNext()) {
        String currentPrefix = (String) prefixesIterator.next();
        String currentURI = namespaceSupport.getURI(currentPrefix);
        // A declared prefix with no URI is reported downstream as NoNamespace.URI.
        if (currentURI != null) {
          contentHandler.prefixMapping(currentPrefix,NoNamespace.normalizeSAX(currentURI));
        }
        else {
          contentHandler.prefixMapping(currentPrefix,NoNamespace.URI);
        }
      }
    }
    else {
      // simply send the notifications out in the order in which they were declared :
      Enumeration prefixes = namespaceSupport.getDeclaredPrefixes();
      while (prefixes.hasMoreElements()) {
        String currentPrefix = (String) prefixes.nextElement();
        String currentURI = namespaceSupport.getURI(currentPrefix);
        if (currentURI != null) {
          contentHandler.prefixMapping(currentPrefix,NoNamespace.normalizeSAX(currentURI));
        }
        else {
          contentHandler.prefixMapping(currentPrefix,NoNamespace.URI);
        }
      }
    }
  }
  
  
  /**
   * Declare a prefix mapping for all namespaces referred to in QName valued elements, text or 
   * attributes.
   * @param text XmlTypedValue that will need namespace prefixes in scope
   * @throws SAXException
   */
  private void declareRequiredNamespaces(XmlTypedValue text)
      throws SAXException {
    if (!text.isEmpty()) {
      // Typed values such as QNames need their namespaces in scope
      XmlTypedValue inScopeNamespaces = text.getRequiredInScopeNamespaces(this);
      if (!inScopeNamespaces.isEmpty()) {
        int length = inScopeNamespaces.size();
        for (int i=0; i<length; i++) {
          String namespaceURI = inScopeNamespaces.getAtom(i).castAsString();
          // An empty URI from a typed value means no namespace. It is turned into NoNamespace.URI
          // so that any default namespace in scope gets cancelled.
          if ("".equals(namespaceURI)) {
            // the default namespace being cancelled keeps a non-empty prefix for the element name
            String defaultNS = namespaceSupport.getURI("");
            if (defaultNS != null && !"".equals(defaultNS)) {
              ensureNamespaceDeclared(defaultNS,false);
            }
            // this will throw if the default namespace cannot be cancelled
            ensureNamespaceDeclared(NoNamespace.URI,true);
          }
          else {
            // allowDefault is true because unprefixed QName values resolve against the default
            // namespace, as element names do.
            ensureNamespaceDeclared(namespaceURI,true);
          }
        }
      }
    }
  }
  

  /**
   * Ensure that the given namespace URI is declared in the current scope
   * @param namespaceURI namespace URI to be declared
   * @param allowDefault allow the default namespace to be used
   */
  private void ensureNamespaceDeclared(String namespaceURI, boolean allowDefault) throws SAXException {
    // Declaring xmlns="" is needed only when a default namespace is in scope. Otherwise unprefixed
    // names are already in no namespace.
    if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
      // no namespace cancels the default namespace
      String defaultNS = namespaceSupport.getURI("");
      if (defaultNS == null || "".equals(defaultNS)) {
        // no default mapping for the current scope
        return;
      }
      // Cancel the default namespace:
      if (!declarePrefixMapping("",NoNamespace.URI)) {
        // Raised when declarePrefixMapping reports that the empty prefix could not be declared.
        throw new SAXException("Can't cancel default prefix");
      }
      return;
    }
    else if (allowDefault) {
      // if the default namespace is already declared we're ok
      String defaultNS = namespaceSupport.getURI("");
      if (defaultNS != null && defaultNS.equals(namespaceURI)) {
        return;
      }
    }
    String prefix = namespaceSupport.getPrefix(namespaceURI);
    if (prefix == null) {
      // namespace isn't declared at all, we have to declare it
      prefix = generatePrefix(namespaceURI,allowDefault);
      declarePrefixMapping(prefix,namespaceURI);
    }
    else {
      // The mapping found is the default one. Unprefixed attributes are in no namespace, so an
      // attribute needs its own non-empty prefix for the same URI.
      if (prefix.length() == 0) {
        if (allowDefault) {
          return;
        }
        else {
          prefix = generatePrefix(namespaceURI,allowDefault);
          declarePrefixMapping(prefix,namespaceURI);
        }
      }
    }
  }


  /**
   * Generate an appropriate prefix for the given namespaceURI given the allowDefault flag
   * @param namespaceURI namespace URI for which the prefix is to be generated
   * @param allowDefault flag to indicate whether or not the defaulted namespace may be used
   * @return generated prefix
   */
  private String generatePrefix(String namespaceURI, boolean allowDefault) {
    // the preferred default namespace is mapped to the empty prefix
    if (allowDefault && outputBuffer.isEmpty() && defaultNamespacePreference != null && defaultNamespacePreference.equals(namespaceURI)) {
      // Only element names, declared before the element is buffered, may get the empty prefix.
      // Attributes and typed values of a buffered element always get a non-empty prefix.
      return "";
    }
    int prefixId = 1;
    String prefixBase = "ns";
    if (wellKnownPrefixes.containsKey(namespaceURI)) {
      // get the identifiable prefix for the namespace
      prefixBase = (String) wellKnownPrefixes.get(namespaceURI);
      // no prefix identifier is tried first if the namespace has a well known mapping
      prefixId--;
    }
    String potentialPrefix;
    // Stops once a candidate has no URI in scope. Only finitely many prefixes are in scope, so a
    // free one is always found. With a well-known base "xs" the candidates are "xs", "xs0",
    // "xs1"... and without one they are "ns0", "ns1"...
    while (true) {
      if (prefixId>0) {
        // [prefix][integer] pattern, where prefix is "ns" by default
        potentialPrefix = prefixBase.concat("" + (prefixId-1));
      }
      else {
        potentialPrefix = prefixBase;
      }
      // getURI reports "" for an unmapped empty prefix. A candidate never counts as free just
      // because the default namespace is unmapped.
      if (getURI(potentialPrefix) == null) {
        // we're ok to declare this prefix
        return potentialPrefix;
      }
      prefixId++;
    }
  }
  
  
  //
  // SerializationContext API
  //
  @Override
  public String getDefaultNamespaceForElementAndTypeNames() {
    return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
  }

  @Override
  public String getDefaultNamespaceForFunctionNames() {
    // This is the same URI that initWellKnownPrefixes maps to "fn".
    return "http://www.w3.org/2005/04/xpath-functions";
  }

  @Override
  public String getNamespaceURIForPrefix(String prefix)
      throws PrefixToNamespaceResolver.PrefixNotFoundException {
    // will find a URI for the empty string, this means no namespace
    return NoNamespace.getNamespaceURIForPrefix(prefix,this);
  }

  @Override
  public String getURI(String prefix) {
    // Falls back to "" for the empty prefix, because an unmapped default namespace means no
    // namespace.
    String namespaceURI = namespaceSupport.getURI(prefix);
    if (namespaceURI != null) {
      return namespaceURI;
    }
    if (prefix.length() == 0) {
      // this is the no default namespace constant
      return "";
    }
    return null;
  }

  @Override
  public String getPrefixForNamespaceURI(String namespaceURI)
      throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    // The URI is normalized the way declarePrefixMapping stores it, so no-namespace forms compare
    // equal.
    String normalizedURI = NoNamespace.saxNormalize(namespaceURI);
    // return the first mapping for the namespaceURI
    String prefix = namespaceSupport.getPrefix(normalizedURI);
    if (prefix != null) {
      return prefix;
    }
    // there isn't a non-empty prefix for the namespaceURI - it may be part of the default namespace
    String defaultNS = namespaceSupport.getURI("");
    // An unmapped default namespace means unprefixed names are in no namespace, so "" is then a
    // valid answer for the no-namespace URI.
    if (defaultNS != null) {
      // the default namespace is mapped
      if (defaultNS.equals(normalizedURI)) {
        return "";
      }
    }
    else {
      // the default namespace is not mapped - the default namespace is the no namespace then
      if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
        // no default xmlns prefix - this is also ok
        return "";
      }
    }
    // the namespace isn't mapped
    throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
  } 
  
}
