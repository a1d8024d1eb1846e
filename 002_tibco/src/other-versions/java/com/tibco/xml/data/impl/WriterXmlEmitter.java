/*
 * Serializes XML to a Writer by driving a small state machine (start, declaration written, DOCTYPE
 * written, start tag pending, content) and a linked stack of OpenElementFrame objects, one per
 * open element. Namespace bindings live in a DefaultNamespaceContext that gets one new scope per
 * element: declareNamespace calls made before openElement go into the scope of the element about
 * to open, startElement writes them as xmlns attributes, and closeElement pops the scope. A start
 * tag is left without its '>' so that attributes can follow, and any content call writes the '>'
 * first. IOExceptions from the writer are rethrown wrapped in RuntimeWrapException.
 */
package com.tibco.xml.data.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.SimpleEmitter;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * Supports writing XML to a java.io.Writer. See {@link com.tibco.xml.data.SimpleEmitter}.
 */

public class WriterXmlEmitter implements SimpleEmitter,XmlFragmentEmitter
{
  /**
   * Top of the open-element stack, linked through parent; the constructor's all-null frame acts as
   * the document-level sentinel whose null qualifiedName stops closeElement from closing more than
   * was opened.
   */
  private OpenElementFrame currentElement = null;
  /**
   * Starts at STATE_START, where openElement is rejected, so xmlDeclaration, textDeclaration,
   * docType or declareExistingRoot must come before the first element.
   */
  private int state = STATE_START;

  /**
   * Replaced by pushNamespaceContext and popNamespaceContext as elements open and close, so it
   * always points at the innermost scope.
   */
  protected DefaultNamespaceContext m_nsContext = new DefaultNamespaceContext();
  /**
   * When true, the next declareNamespace or startElement pushes a new scope first; whichever runs
   * first clears it, so declarations made before openElement share the scope of the element they
   * precede.
   */
  protected boolean m_needNewNSContext;

  /**
   * Initialises with the writer.
   * @param writer writer in to which to serialize.
   */
  public WriterXmlEmitter(Writer writer)
  {
    currentElement = new OpenElementFrame(null, null, null, null, null);
    state = STATE_START;
    this.writer = writer;    
    // The first declaration or element therefore opens a scope above the one that
    // declareExistingPrefix may fill.
    m_needNewNSContext = true;    
  }

  /**
   * Declare that a prefix to URI mapping is already exists on the current
   * element, and move to content state so that no start tag is generated.
   * Should be called before calling openElement.
   */
  public XmlFragmentEmitter declareExistingPrefix(String prefix, String uri) {
    // A null prefix is stored as the empty prefix, i.e. the binding becomes the default namespace.
    if (prefix == null) {
      prefix = "";
    }
    // Added to the current scope without writing any xmlns, since the binding is assumed to be
    // already present in the surrounding output.
    m_nsContext.add(prefix, uri);
    declareExistingRoot();
    return this;
  }

  /**
   * Mark the current element as existing already: move to content state (don't generate tag)
   * so that the XmlEmitter can be used to more easily write XML into the doc.
   * @see #declareExistingPrefix
   */
  public XmlFragmentEmitter declareExistingRoot()
  {
    state = STATE_CONTENT;
    return this;
  }

  public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException
  {
    return m_nsContext.getPrefixForNamespaceURI(uri);
  }

  public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException
  {
    return m_nsContext.getNamespaceURIForPrefix(prefix);
  }

  /**
   * Gets the current position emitter is writing at
   */
  public ExpandedName getCurrentPosition()
  {
    // Null for the sentinel frame and for elements opened through openElement(String,String),
    // which passes no ExpandedName into the frame.
    return currentElement.getName();
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#entityRef(String)
   */
  public XmlEmitter entityRef(String entityName) throws IllegalArgumentException {
    try {
      // The entity name is written as given, with no escaping or checking.
      ensureStartTagClosed();
      writer.write('&');
      writer.write(entityName);
      writer.write(';');
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * Declare the uri as a namespace with a suggested or generated prefix.
   * If no prefix is given, an existing one in scope is reused or a new one is generated.
   */
  public String declareNamespace(String uri, String prefix) throws IllegalArgumentException {
    // Only the default namespace may be undeclared, so an empty URI combined with a non-empty
    // prefix is rejected.
    if (isNullOrEmpty(uri) && !isNullOrEmpty(prefix)) {
      throw new IllegalArgumentException("The 'no namespace' namespace may only be a default namespace");
    }
    // Declarations made while a start tag is pending land in the new scope, which the next child
    // element then uses.
    if (m_needNewNSContext) {
      m_nsContext = (DefaultNamespaceContext)m_nsContext.pushNamespaceContext();
      m_needNewNSContext = false;
    }
    if (prefix == null) { // generate prefix
      try {
        // Reuses any prefix already bound to the URI, including the empty default prefix, and adds
        // no new declaration.
        return m_nsContext.getPrefixForNamespaceURI(uri);
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        // drop through - generate it
        prefix = generateUniquePrefix();
      }
    } else { // specified prefix
      // Only the scope of the element about to open is checked, so an ancestor's prefix may be
      // rebound here.
      if (isLocalPrefixDeclared(prefix)) {
        throw new IllegalArgumentException("The indicated prefix name is already in use for this element.");
      }
      String resolvedUri = m_nsContext.getURI(prefix);
      // An inherited binding to the same URI, or an empty/empty pair, is reused with no new xmlns;
      // for example prefix "a" bound to "u1" in an ancestor makes declareNamespace("u1", "a")
      // return "a" without a declaration.
      if (resolvedUri != null
          && (isNullOrEmpty(uri) && isNullOrEmpty(resolvedUri)
              || !isNullOrEmpty(uri) && uri.equals(resolvedUri))) {
        return prefix;
      }
    }
    // The binding becomes local to the new scope, so writeNamespaceDeclarations will emit it on
    // the next start tag.
    m_nsContext.add(prefix, uri);
    return prefix;
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#xmlDeclaration(String,String,boolean)
   */
  public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone) throws IllegalStateException, IllegalArgumentException {
    // Allowed only as the very first output. For example version "1.0", null encoding and
    // standalone true give <?xml version="1.0" standalone="yes"?>.
    if (state != STATE_START) {
      throw new IllegalStateException("Header already written.");
    }
    try {
      writer.write("<?xml");
      if(!isNullOrEmpty(version)) {
        writer.write(" version=\"");
        writer.write(version);
        writer.write('"');
      }
      if(!isNullOrEmpty(encoding)) {
        writer.write(" encoding=\"");
        writer.write(encoding);
        writer.write('"');
      }
      if (standalone) {
        writer.write(" standalone=\"yes\"");
      }
      writer.write("?>");
      state = STATE_XML_DECLARED;
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#textDeclaration(String,String)
   */
  public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException, IllegalArgumentException {
    // Delegates with standalone false, so it has the same first-output-only rule.
    xmlDeclaration(version, encoding, false);
    return this;
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#docType(String,String,String,String)
   */
  public XmlEmitter docType(String qualifiedName, String publicId, String systemId, String internalSubset) throws IllegalStateException, IllegalArgumentException {
    // A DOCTYPE may follow the declaration or open the output, but not follow another DOCTYPE or
    // any element.
    if (state != STATE_START && state != STATE_XML_DECLARED) {
      throw new IllegalStateException("DOCTYPE may not be written here.");
    }
    try {
      writer.write("<!DOCTYPE ");
      writer.write(qualifiedName);
      // When publicId is given, the PUBLIC form takes precedence and both identifiers are written
      // in order.
      if (publicId != null) {
        writer.write(" PUBLIC \"");
        writer.write(publicId);
        writer.write("\" \"");
        writer.write(systemId);
        writer.write("\"");
      } else if (systemId != null) {
        writer.write(" SYSTEM \"");
        writer.write(systemId);
        writer.write("\"");
      }
      // The internal subset is written verbatim inside the brackets.
      if (internalSubset != null) {
        writer.write("[");
        writer.write(internalSubset);
        writer.write("]");
      }
      writer.write(">");
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
    state = STATE_DOCTYPE_WRITTEN;
    return this;
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#pi(String,String)
   */
  public XmlEmitter pi(String target, String pi) throws IllegalArgumentException {
    try {
      // Unlike ensureStartTagClosed this accepts the prolog states, so processing instructions may
      // appear before the first element.
      ensureStartTagClosedForPi();
      if (pi != null) {
        if (pi.indexOf("?>") >= 0) {
          throw new IllegalArgumentException("Processing instruction data may not contain '?>'");
        }
      } else {
        pi = "";
      }
      writer.write("<?");
      writer.write(target);
      // A single space separates target and data unless the data already begins with one; pi("t",
      // "a") writes <?t a?> and empty data writes <?t?>.
      if (pi.length() > 0 && pi.charAt(0) != ' ') {
        writer.write(' ');
      }
      writer.write(pi);
      writer.write("?>");
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#openElement(ExpandedName)
   */
  public XmlEmitter openElement(ExpandedName en)
  throws IllegalStateException, IllegalArgumentException {
    startElement(en.getNamespaceURI(), en.getLocalName(),en);
    return this;
  }
  
  /**
   * @see com.tibco.xml.data.XmlEmitter#attribute(ExpandedName,String)
   */
  public XmlEmitter attribute(ExpandedName name, String value) throws IllegalStateException, IllegalArgumentException {
    String prefix = null;
    // Attributes without a namespace take no prefix, since the default namespace does not apply to
    // attributes.
    if (!isNullOrEmpty(name.getNamespaceURI())) {
      try {
        prefix = getPrefixForNamespaceURI(name.getNamespaceURI());        
        // A namespaced attribute needs a named prefix; if its URI is bound only as the default
        // namespace, no usable prefix exists.
        if ("".equals(prefix)) {
          throw new IllegalStateException("Can't find a non-empty prefix for attribute: "+name);
        }
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        throw new IllegalArgumentException("Namespace \""+name.getNamespaceURI()+"\" is not in scope");
      }
    }
    // writeAttribute throws unless a start tag is still pending, so attributes must come right
    // after openElement and before any content.
    writeAttribute(prefix, name.getLocalName(), value);
    return this;
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#attribute(String,String)
   */
  public XmlEmitter attribute(String localName, String value) throws IllegalStateException, IllegalArgumentException {
    // Writes an unprefixed attribute, in no namespace.
    writeAttribute(null, localName, value);
    return this;
  }

  /**
   * Escapes markup characters and both quote kinds, and writes CR, LF and tab as character
   * references so that attribute-value normalization by a parser does not turn them into spaces.
   */
  public static void escapeAttributeContents(Writer writer, String attrVal) throws IOException {
    for (int n = 0; n < attrVal.length(); ) {
      char c = attrVal.charAt(n++);
      if (c == '<') {
        writer.write("&lt;");
      } else if (c == '>') {
        writer.write("&gt;");
      } else if (c == '&') {
        writer.write("&amp;");
      } else if (c == '\'') {
        writer.write("&apos;");
      } else if (c == '"') {
        writer.write("&quot;");
      } else if (c == '\r') {
        writer.write("&#xD;");
      } else if (c == '\n') {
        writer.write("&#xA;");
      } else if (c == '\t') {
        writer.write("&#x9;");
      } else if (c < 0x20) {
        // Other control characters below 0x20 are not allowed in XML 1.0, so each is replaced by
        // '?'.
        writer.write('?');
      } else {
        // @todo CAUTION: multi-character characters are assumed to fit within the selected encoding.
        writer.write(c);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#text(String)
   */
  public XmlEmitter text(String text) {
    try {
      ensureStartTagClosed();
      // A null text still closes the pending start tag, so the element gets an end tag instead of
      // "/>".
      if (text == null) {
        return this;
      }
      escapeTagContents(writer, text);
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }
  
  /**
   * Escapes element content: tab and LF are written literally, CR becomes a character reference so
   * parser line-end normalization keeps it, quotes need no escaping here, and other control
   * characters become '?'.
   */
  public static void escapeTagContents(Writer writer, String text) throws IOException {
    for (int n = 0; n < text.length(); ) {
      char c = text.charAt(n++);
      if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
        writer.write('?');
      } else if (c == '<') {
        writer.write("&lt;");
      } else if (c == '>') {
        writer.write("&gt;");
      } else if (c == '&') {
        writer.write("&amp;");
      } else if (c == '\r') {
        writer.write("&#xD;");
      } else {
        writer.write(c);
      }
    }
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#cdata(String)
   */
  public XmlEmitter cdata(String cData) throws IllegalArgumentException {
    if (cData != null) {
      // CDATA content cannot be escaped, so text containing the section terminator is rejected
      // outright.
      if (cData.indexOf("]]>") >= 0) {
        throw new IllegalArgumentException(cData);
      }
    } else {
      cData = "";
    }
    try {
      // Validation happens before the start tag is closed, so a rejected value leaves the output
      // unchanged.
      ensureStartTagClosed();
      writer.write("<![CDATA[");
      writer.write(cData);
      writer.write("]]>");
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#comment(String)
   */
  public XmlEmitter comment(String value) throws IllegalArgumentException {
    if (value != null) {
      if (value.indexOf("--") >= 0) {
        throw new IllegalArgumentException("Comment must not contain '--'.");
      }
    } else {
      value = "";
    }
    try {
      // Comments are accepted in the prolog, like processing instructions.
      ensureStartTagClosedForPi();
      writer.write("<!--");
      writer.write(value);
      writer.write("-->");
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * @see com.tibco.xml.data.XmlEmitter#closeElement()
   */
  public XmlEmitter closeElement() throws IllegalStateException {
    try {
      // Only the sentinel frame has a null qualifiedName, so this catches a close with no element
      // open.
      if (currentElement.qualifiedName == null) {
        throw new IllegalStateException(
          "Not allowed to close more tags than already opened.");
      }
      // An element with no content is written self-closing, e.g. <a/>; with content, the stored
      // qualified name is repeated in the end tag.
      if (state == STATE_TAG_OPEN_PENDING) {
        writer.write("/>");
      } else if (state == STATE_CONTENT) {
        writer.write("</");
        writer.write(currentElement.qualifiedName);
        writer.write(">");
      } else {
        throw new IllegalStateException("No tag open to be closed");
      }
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
    // The parent, if any, had its start tag closed before this child opened, so it is now in
    // content state.
    state = STATE_CONTENT;
    currentElement = currentElement.parent;
    // Balances the scope pushed for this element by declareNamespace or startElement.
    m_nsContext = (DefaultNamespaceContext)m_nsContext.popNamespaceContext();
    // The next element or declaration must open a fresh scope rather than reuse the parent's.
    m_needNewNSContext = true;
    if (currentElement == null) {
      state = STATE_TAG_OPEN_PENDING;
    }
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#openElement(String,String)
   */
  public SimpleEmitter openElement(String namespaceURI, String localName) {
    startElement(namespaceURI, localName,(ExpandedName)null);
    return this;
  }

  /**
   * opens a tag
   * @param namespaceURI
   * @param localName
   * @param en the resolved name for this element, passed into OpenElementFrame
   */
  private void startElement(String namespaceURI, String localName, ExpandedName en) {
    try {
      // A pending parent start tag is completed before its child is written.
      if (state == STATE_TAG_OPEN_PENDING) {//what to do if there's already an open element?
        writer.write(">");
        state = STATE_CONTENT;
      }
      // Elements may follow the declaration, the DOCTYPE, or appear inside content; STATE_START is
      // rejected.
      if (state == STATE_XML_DECLARED
          || state == STATE_DOCTYPE_WRITTEN
          || state == STATE_CONTENT) {
      } else {
        throw new IllegalStateException("Cannot add an element in this position");
      }
      if (m_needNewNSContext) {
        m_nsContext = (DefaultNamespaceContext)m_nsContext.pushNamespaceContext();
        m_needNewNSContext = false;
      }
      String prefix = null;
      // The element's namespace must already be in scope, normally through declareNamespace just
      // before this call; elements never declare their own namespace implicitly.
      if (!isNullOrEmpty(namespaceURI)) {
        try {
          prefix = m_nsContext.getPrefixForNamespaceURI(namespaceURI);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
          throw new IllegalArgumentException("Namespace \""+namespaceURI+"\" for element is not defined.");
        }
      } else if (m_nsContext.getURI("") != null && hasNoNamedLocalPrefix()) {
        // undeclare the inherited default namespace
        m_nsContext.add("", null);
      }
      // If an inherited default namespace exists and none is declared locally, an empty-prefix
      // binding to null was just added so that xmlns="" is written and the unprefixed element
      // stays in no namespace.
      String qualifiedName = qualifiedName(prefix, localName);
      writer.write('<');
      writer.write(qualifiedName);
      // Writes every binding in the current scope, including those added by declareNamespace
      // before this call.
      writeNamespaceDeclarations();
      // Later declarations go into a new scope intended for the next child.
      m_needNewNSContext = true;
      currentElement = new OpenElementFrame(currentElement, en, namespaceURI, localName, qualifiedName);
      // Leaves the tag without '>' so attribute calls can still append to it.
      state = STATE_TAG_OPEN_PENDING;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * Returns true if no default (empty) prefix is declared locally on the current element.
   */
  private boolean hasNoNamedLocalPrefix() {
    // Returns false as soon as a null or empty prefix is found among the local prefixes of the
    // current scope, i.e. when the default namespace is declared on this element.
    Iterator it = m_nsContext.getLocalPrefixes();
    while (it.hasNext()) {
      String prefix = (String)it.next();
      if (isNullOrEmpty(prefix)) {
        return false;
      }
    }
    return true;
  }    
  
  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(String,String,String)
   */
  public SimpleEmitter addElement(String namespaceURI, String localName, String value) {
    // A null value skips text, so closeElement finds the tag still pending and writes <name/>.
    openElement(namespaceURI, localName);
    if (value != null) {
      text(value);
    }
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(ExpandedName,String)
   */
  public SimpleEmitter addElement(ExpandedName en, String value) {
    openElement(en);
    if (value != null) {
      text(value);
    }
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(String,String,boolean)
   */
  public SimpleEmitter addElement(String namespaceURI, String localName, boolean value) {
    openElement(namespaceURI, localName);
    // The boolean, int and long variants always call text, so they never produce a self-closing
    // tag.
    text(value ? "true" : "false");
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(ExpandedName,boolean)
   */
  public SimpleEmitter addElement(ExpandedName en, boolean value) {
    openElement(en);
    text(value ? "true" : "false");
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(String,String,int)
   */
  public SimpleEmitter addElement(String namespaceURI, String localName, int value) {
    openElement(namespaceURI, localName);
    text(Integer.toString(value));
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(ExpandedName,int)
   */
  public SimpleEmitter addElement(ExpandedName en, int value) {
    openElement(en);
    text(Integer.toString(value));
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(String,String,long)
   */
  public SimpleEmitter addElement(String namespaceURI, String localName, long value) {
    openElement(namespaceURI, localName);
    text(Long.toString(value));
    closeElement();
    return this;
  }

  /**
   * @see com.tibco.xml.data.SimpleEmitter#addElement(ExpandedName,long)
   */
  public SimpleEmitter addElement(ExpandedName en, long value) {
    openElement(en);
    text(Long.toString(value));
    closeElement();
    return this;
  }

  /**
   * Generates a prefix that is not already in use in the namespace context.
   */
  private String generateUniquePrefix() {
    // Tries ns0, ns1, ... in order and returns the first not found among the context's prefixes;
    // with ns0 and ns1 in use it returns ns2.
    for (int n = 0;;) {
      String prefix = "ns" + n++;
      boolean prefixUsed = false;
      // Each candidate is checked against every prefix the context reports, stopping at the first
      // match.
      for (Iterator it = m_nsContext.getPrefixes(); it.hasNext() && !prefixUsed; ) {
        String p = (String)it.next();
        prefixUsed = prefix.equals(p);
      }
      if (!prefixUsed) {
        return prefix;
      }
    }
  }

  /**
   * Writes an attribute on an open start tag.
   * CAUTION: multi-character Unicode characters in attribute values are
   * not checked.
   * @param prefix prefix of namespace attribute is in
   * @param localName local name of attribute
   * @param value value of attribute
   * @return emitter
   */
  private SimpleEmitter writeAttribute(String prefix, String localName, String value) {
    // Only valid while a start tag is pending; once any content has closed the tag, attributes are
    // refused.
    if (state == STATE_TAG_OPEN_PENDING) {
      try {
        writer.write(" ");
        // A null or empty prefix writes the bare local name.
        if (!isNullOrEmpty(prefix)) {
          writer.write(prefix);
          writer.write(':');
        }
        writer.write(localName);
        writer.write("=\"");
        if (value != null) {
          escapeAttributeContents(writer, value);
        }
        writer.write('"');
        return this;
      } catch (IOException e) {
        throw new RuntimeWrapException(e);
      }
    } else {
      throw new IllegalStateException("A tag must be open before an attribute may be written");
    }
  }

  /**
   * Ensures that the start tag has been closed (entirely, a '>' has been written to the
   * writer).
   */
  private void ensureStartTagClosed() throws IOException {
    // Content needs an enclosing element: STATE_CONTENT passes, while pending tags are completed
    // and prolog states throw.
    if (state == STATE_TAG_OPEN_PENDING) {
      writer.write(">");
      state = STATE_CONTENT;
    } else if (state != STATE_CONTENT) {
      throw new IllegalStateException("An element must be opened first.");
    }
  }

  /**
   * @return string composed of prefix and localName
   */
  private static String qualifiedName(String prefix, String localName) {
    // With prefix "ns0" and local name "a" this gives "ns0:a"; a null or empty prefix gives "a".
    String qualifiedName = localName;
    if (!isNullOrEmpty(prefix)) {
      StringBuffer buf = new StringBuffer();
      buf.append(prefix);
      buf.append(':');
      buf.append(localName);
      qualifiedName = buf.toString();
    }
    return qualifiedName;
  }

  /**
   * Writes the open namespace declarations to the stream.
   */
  private void writeNamespaceDeclarations() throws IOException {
    // Iterates only the prefixes of the current scope, so bindings inherited from ancestors are
    // not repeated.
    for (Iterator it = m_nsContext.getLocalPrefixes(); it.hasNext(); ) {
      String prefix = (String)it.next();
      writer.write(" xmlns");
      if (!isNullOrEmpty(prefix)) {
        writer.write(':');
        writer.write(prefix);
      }
      writer.write("=\"");
      try {
        // A null URI, as stored when undeclaring the default namespace, writes xmlns="".
        String uri = m_nsContext.getNamespaceURIForPrefix(prefix);
        if (uri != null) {
          escapeAttributeContents(writer, uri);
        }
      } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
        throw new RuntimeWrapException(e);
      }
      writer.write('"');
    }
  }

  /**
   * Determines if a prefix was declared on the current element.
   * @return true if delcared
   */
  private boolean isLocalPrefixDeclared(String prefix) {
    // Stops at the first local prefix equal to the given one; the prefix must not be null.
    boolean localPrefixDeclared = false;
    for (Iterator it = m_nsContext.getLocalPrefixes(); it.hasNext() && !localPrefixDeclared; ) {
      String p = (String)it.next();
      localPrefixDeclared = prefix.equals(p);
    }
    return localPrefixDeclared;
  }

  /**
   * Return true if the string is null or zero length.
   */
  private static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0; 
  }

  /**
   * Some elements and XML constructs that are invalid at the top-level are OK at other levels,
   * which is what this is for.
   */
  private void ensureStartTagClosedForPi() throws IOException {
    // Only STATE_START is rejected, so comments and processing instructions are allowed after the
    // declaration or DOCTYPE and after the top element.
    if (state == STATE_TAG_OPEN_PENDING) {
      writer.write(">");
      state = STATE_CONTENT;
    } else if (state == STATE_START) {
      throw new IllegalStateException(
        "Processing instruction is invalid at this location.");
    }
  }

  /**
   * Possible state of emitter.
   */
  private static final int STATE_START = 0;
  /**
   * Prolog states: after either one a DOCTYPE may still follow, or an element may open.
   */
  private static final int STATE_XML_DECLARED = 1;
  private static final int STATE_DOCTYPE_WRITTEN = 2;
  private static final int STATE_CONTENT = 3;
  private static final int STATE_TAG_OPEN = 4;
  /**
   * Pending means '<name' and any xmlns attributes are written but '>' is not, so attributes can
   * still be added.
   */
  private static final int STATE_TAG_OPEN_PENDING = 4;

  /**
   * Every piece of output goes to this writer, which the emitter never flushes or closes.
   */
  private Writer writer = null;
  
}
