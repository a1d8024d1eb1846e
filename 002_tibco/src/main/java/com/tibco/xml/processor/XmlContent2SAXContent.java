package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.lexical.LexicalSupplier;
import com.tibco.xml.channel.lexical.helpers.LexicalTermination;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Enumeration;

import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * This class generates a SAX-conformant Content stream from a stream of 
 * XmlContent events.
 *
 * <h3>Features</h3>
 * <dl>
 * <dt>http://xml.org/sax/features/namespace-prefixes [read/write]
 * <dd>Include namespace (xmlns*) attributes in the attribute list?
 *     Note: some SAX handlers require namespace attributes to be stripped!
 * </dl>
 * 
 * <br />
 */
public class XmlContent2SAXContent implements ContentSupplier, XmlContentHandler, LexicalSupplier, NamespaceResolver {
  /**
   * Holds one namespace context per open element; the contexts are pushed and popped in step with
   * elements.
   */
  private NamespaceSupport namespaces = new NamespaceSupport();
  /**
   * True when prefixMapping has already pushed the context for the next element, so startElement
   * reuses it instead of pushing a second one.
   */
  private boolean namespaceContextPushed;

  /**
   * The element start is held back until its attributes are collected. The next child, text, end
   * or other event flushes it.
   */
  ExpandedName pendingName;
  AttributesImpl pendingAttributes = new AttributesImpl();

  private ContentHandler contentHandler;

  private LexicalHandler lexicalHandler;

  private static final String NAMESPACE_PREFIXES_FEATURE =
    "http://xml.org/sax/features/namespace-prefixes";

  /**
   * Off by default, so xmlns attributes are left out unless the feature is set.
   */
  private boolean namespacePrefixes;

  public XmlContent2SAXContent() {
    contentHandler = ContentTermination.getInstance();
    lexicalHandler = LexicalTermination.getInstance();
  }

  /**
   * Create a new XML Content to SAX Content generator.
   * @param contentHandler the SAX ContentHandler that will receive
   * the generated Content events.  Ignored if null.
   */
  public XmlContent2SAXContent(ContentHandler contentHandler) {
    if (contentHandler != null) {
      this.contentHandler = contentHandler;
    } else {
      this.contentHandler = ContentTermination.getInstance();
    }
    lexicalHandler = LexicalTermination.getInstance();
  }

  /**
   * Create a new XML Content to SAX Content generator.
   * @param lexicalHandler the SAX LexicalHandler that will receive
   * the generated Lexical events.  Ignored if null.
   */
  public XmlContent2SAXContent(LexicalHandler lexicalHandler) {
    contentHandler = ContentTermination.getInstance();
    if (lexicalHandler != null) {
      this.lexicalHandler = lexicalHandler;
    } else {
      this.lexicalHandler = LexicalTermination.getInstance();
    }
  }

  /**
   * Create a new XML Content to SAX Content generator.
   * @param contentHandler the SAX ContentHandler that will receive
   * the generated Content events.  Ignored if null.
   * @param lexicalHandler the SAX LexicalHandler that will receive
   * the generated Lexical events.  Ignored if null.
   */
  public XmlContent2SAXContent(ContentHandler contentHandler, LexicalHandler lexicalHandler) {
    if (contentHandler != null) {
      this.contentHandler = contentHandler;
    } else {
      this.contentHandler = ContentTermination.getInstance();
    }
    if (lexicalHandler != null) {
      this.lexicalHandler = lexicalHandler;
    } else {
      this.lexicalHandler = LexicalTermination.getInstance();
    }
  }

  /**
   * Set the ContentHandler to which generated Content events will be sent.
   * If <code>contentHandler</code> is null, Content events are discarded.
   */
  public void setContentHandler(ContentHandler contentHandler) {
    if (contentHandler != null) {
      this.contentHandler = contentHandler;
    } else {
      this.contentHandler = ContentTermination.getInstance();
    }
  }


  /**
   * Set the LexicalHandler to which generated Lexical events will be sent.
   * If <code>lexicalHandler</code> is null, Lexical events are discarded.
   */
  public void setLexicalHandler(LexicalHandler lexicalHandler) {
    if (lexicalHandler != null) {
      this.lexicalHandler = lexicalHandler;
    } else {
      this.lexicalHandler = LexicalTermination.getInstance();
    }
  }


  public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
    // This is the only feature recognised; any other name throws.
    if (NAMESPACE_PREFIXES_FEATURE.equals(name)) {
      return namespacePrefixes;
    } else {
      throw new SAXNotRecognizedException(name);
    }
  }

  /**
   * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
   */
  public void setFeature(String name, boolean value) 
  throws SAXNotRecognizedException, SAXNotSupportedException {
    if (NAMESPACE_PREFIXES_FEATURE.equals(name)) {
      namespacePrefixes = value;
    } else {
      throw new SAXNotRecognizedException(name);
    }
  }

  public void setDocumentLocator(Locator locator) {
    contentHandler.setDocumentLocator(locator);
  }


  public void startDocument() throws SAXException {
    // Discards contexts left over from an earlier, possibly aborted, document.
    namespaces.reset();
    namespaceContextPushed = false;
    contentHandler.startDocument();
  }

  public void endDocument() throws SAXException {
    contentHandler.endDocument();
  }

  public void startElement(ExpandedName name, SmElement elementDecl, SmType typeDefinition)
    throws SAXException {
    // The previous element's start, with its attributes, must go out before this element's start.
    flushPendingStart();

    this.pendingName = name;

    // Exactly one context per element, so that the popContext in endElement stays balanced.
    if (!namespaceContextPushed) {
      namespaces.pushContext();
    }
    namespaceContextPushed = false;
    // Adds one xmlns attribute for each prefix declared in this element's own context. Inherited
    // prefixes are not repeated.
    if (namespacePrefixes) {
      // Add the declared namespaces to the pending attributes
      for (Enumeration e = namespaces.getDeclaredPrefixes();
          e.hasMoreElements();) {
        String prefix = (String) e.nextElement();
        String declaredUri = namespaces.getURI(prefix);
        QName q = ExpandedName.makeName(NoNamespace.URI, prefix).getQName(null, XmlNodeKind.NAMESPACE);
        pendingAttributes.addAttribute("",
            q.getLocalName(), q.toString(), null, declaredUri);
      }

    }
  }

  public void endElement(ExpandedName name, SmElement elementDecl, SmType typeDefinition)
    throws SAXException {
    // Flushing here gives an empty element its start event before the end event.
    flushPendingStart();

    final String namespaceURI = name.getNamespaceURI();
    final String localName = name.getLocalName();
    final String normalizedUri = NoNamespace.saxNormalize(namespaceURI);

    // Say good bye to this element
    contentHandler.endElement(
        normalizedUri,
        localName,
        qualifyElementName(namespaceURI, localName));

    // Per SAX, endPrefixMapping follows endElement for each prefix declared on this element. Only
    // then is the context popped.
    Enumeration declaredPrefixes = namespaces.getDeclaredPrefixes();
    while (declaredPrefixes.hasMoreElements()) {
      String prefix = (String) declaredPrefixes.nextElement();
      contentHandler.endPrefixMapping(prefix);
    }
    namespaces.popContext();
  }

  public void attribute(ExpandedName name, String value, SmAttribute attributeDecl) 
    throws SAXException {

    final String namespaceURI = name.getNamespaceURI();
    final String localName = name.getLocalName();
    final String normalizedUri = NoNamespace.saxNormalize(namespaceURI);
    // An attribute must arrive before any other event of its element. Once the start has been
    // flushed, it would attach to the next element.
    pendingAttributes.addAttribute(
        normalizedUri,
        localName,
        qualifyAttributeName(namespaceURI, localName),
        null,
        value);
  }

  public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attributeDecl) 
    throws SAXException {

    // SAX attributes carry only serialized strings
    final String namespaceURI = name.getNamespaceURI();
    final String localName = name.getLocalName();
    final String normalizedUri = NoNamespace.saxNormalize(namespaceURI);
    pendingAttributes.addAttribute(
        normalizedUri,
        localName,
        qualifyAttributeName(namespaceURI, localName),
        null,
        value.getSerializedForm(this));
  }

  private String qualifyElementName(String namespaceURI, String localName) throws SAXException {
    // A name with no namespace always uses its bare local name.
    if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
      // No namespace
      return localName;
    } else {
      // Does this namespace have an empty prefix within this scope?
      String ns = NoNamespace.saxNormalize(namespaceURI);
      try {
        String emptyPrefixURI = namespaces.getURI("");
        // A namespace bound to the empty prefix gives an unprefixed element name.
        if ((emptyPrefixURI != null) && emptyPrefixURI.equals(ns)) {
          // Namespace has empty prefix, prepend no prefix to element name
          return localName;
        } else {
          // Namespace has a prefix
          String prefix = namespaces.getPrefix(ns);
          if (prefix == null) {
            // A namespace with no prefix in scope cannot be written, so it surfaces as a
            // SAXException.
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
          } else {
            return prefix + ':' + localName;
          }
        }
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        throw new SAXException(e);
      }
    }
  }

  /**
   * NamespaceSupport.getPrefix never returns the default prefix, so a namespaced attribute needs
   * an explicitly prefixed declaration.
   */
  private String qualifyAttributeName(String uri, String localName) throws SAXException {
    // attribute names cannot use the default namespace
    if (NoNamespace.isNoNamespaceURI(uri)) {
      // No namespace
      return localName;
    } else {
      // Get the prefix for the namespace
      try {
        String ns = NoNamespace.saxNormalize(uri);
        String prefix = namespaces.getPrefix(ns);
        if (prefix == null) {
          throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
        } else {
          return prefix + ':' + localName;
        }
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        throw new SAXException(e);
      }
    }
  }

  public void text(String value, boolean ignorableWhitespace) throws SAXException  {
    // SAX requires that the set of characters be in an array
    flushPendingStart();
    // An empty string still produces a zero-length characters call.
    final char[] ca = value.toCharArray();
    contentHandler.characters(ca, 0, ca.length);
  }

  public void text(XmlTypedValue value, boolean ignorableWhitespace) throws SAXException {
    // SAX requires that the set of characters be in an array
    flushPendingStart();
    final char[] ca = value.getSerializedForm(this).toCharArray();
    contentHandler.characters(ca, 0, ca.length);
  }

  public void ignorableWhitespace(String value, boolean ignorableWhitespace) throws SAXException {
    // SAX requires that the set of characters be in an array
    flushPendingStart();
    final char[] ca = value.toCharArray();
    contentHandler.ignorableWhitespace(ca, 0, ca.length);
  }


  public void processingInstruction(String name, String content) throws SAXException {
    flushPendingStart();
    contentHandler.processingInstruction(name, content);
  }


  public void comment(String value) throws SAXException {
    // SAX requires that the set of characters be in an array
    flushPendingStart();
    final char[] ca = value.toCharArray();
    // Comments go to the lexical handler, which discards them unless one was set.
    lexicalHandler.comment(ca, 0, ca.length);
  }

  public void prefixMapping(String prefix, String value) throws SAXException {
    // Mappings belong to the next element, so the parent's pending start must go out first. It
    // then becomes that parent's scope instead of the child's.
    flushPendingStart();
    if (!namespaceContextPushed) {
      namespaces.pushContext();
      namespaceContextPushed = true;
    }

    value = NoNamespace.saxNormalize(value);
    // NamespaceSupport rejects the reserved xml and xmlns prefixes, and that becomes an
    // IllegalArgumentException.
    if (!namespaces.declarePrefix(prefix, value)) {
      throw new IllegalArgumentException("prefix=" + prefix + ", uri=" + value);
    }

    contentHandler.startPrefixMapping(prefix, value);
  }


  public void skippedEntity(String name) throws SAXException {
    contentHandler.skippedEntity(name);
  }

  // ====== NamespaceResolver ====================================================

  public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
      // No namespace always maps to the empty prefix.
      return "";
    } else {
      String ns = NoNamespace.saxNormalize(namespaceURI);
      String prefix = namespaces.getPrefix(ns);
      if (prefix != null) {
        return prefix;
      } else if (ns.equals(namespaces.getURI(""))) {
        return "";
      } else {
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
      }
    }
  }


  public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    if ("".equals(prefix)) {
      String ns = namespaces.getURI("");
      // An undeclared default prefix yields no namespace instead of an exception.
      return (ns != null) ? NoNamespace.normalizeSAX(ns) : NoNamespace.URI;
    }

    String ns = namespaces.getURI(prefix);
    if (ns != null) {
      return NoNamespace.normalizeSAX(ns);
    } else {
      throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }
  }

  /**
   * Return the URI associated with a particular prefix.
   * @param prefix namespace prefix
   * @return namespace URI or null if the prefix is not declared
   */
  public String getURI(String prefix) {
    // Returns the raw SAX-form URI, unlike getNamespaceURIForPrefix, which converts it.
    return namespaces.getURI(prefix);
  }

  private void flushPendingStart() throws SAXException {
    if (pendingName != null) {
      final String namespaceURI = pendingName.getNamespaceURI();
      final String localName = pendingName.getLocalName();

      final String normalizedUri = NoNamespace.saxNormalize(namespaceURI);

      contentHandler.startElement(
          normalizedUri,
          localName,
          qualifyElementName(namespaceURI, localName),
          pendingAttributes);
          // The same AttributesImpl is cleared and reused. A handler that keeps the reference sees
          // it emptied after startElement returns.
          pendingName = null;
          pendingAttributes.clear();
    }
  }

  /**
   * Return this XmlContent2SAXContent's ContentHandler.
   * If none was set, returns the terminate handler.
   * @return ContentHandler
   */
  public ContentHandler getContentHandler() {
    return contentHandler;
  }

}
