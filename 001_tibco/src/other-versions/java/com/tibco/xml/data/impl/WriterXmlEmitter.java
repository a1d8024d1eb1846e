/*
 * Writes XML as text to a Writer, one call per construct, and tracks its position in the document
 * so each call can check that it is legal there and finish any pending markup. An integer state
 * records whether the header, DOCTYPE or content has been written, and whether a start tag is
 * still open for attributes. ElementFrame objects linked through parent form the stack of open
 * elements, so closeElement knows which end tag to write. Namespace bindings live in a
 * DefaultNamespaceContext that gets one child context per element. declareNamespace must be called
 * before the openElement it applies to, and startElement writes that context's local bindings as
 * xmlns attributes. Two static helpers escape attribute values and text content.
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
 * A simple OutputHandler that writes XML text to a Writer. No character encoding
 * is performed (the Writer takes care of that if desired). All entity
 * references are written as-is without expanding them.
 */
public class WriterXmlEmitter implements SimpleEmitter,XmlFragmentEmitter {

  /**
   * States normally advance INITIAL, then XML_DECLARED, then DOCTYPE_WRITTEN, then alternate
   * between START_TAG_OPEN and CONTENT. Each public method checks the state before writing.
   */
  private static final int STATE_INITIAL = 0;
  private static final int STATE_XML_DECLARED = 1;
  private static final int STATE_DOCTYPE_WRITTEN = 2;
  private static final int STATE_CONTENT = 3;
  private static final int STATE_START_TAG_OPEN = 4;

  private static final int STATE_START_TAG_OPEN_ALT = 4;
  
  
  /**
   * Top of the open-element stack. The constructor puts a frame with all-null fields at the
   * bottom, so the stack is never empty and closeElement can detect an extra close by that frame's
   * null qualifiedName.
   */
  private ElementFrame currentElement = null;

  private int state = STATE_INITIAL;

  private Writer out = null;

  // this holds the current namespace scoping
  protected DefaultNamespaceContext m_nsContext = new DefaultNamespaceContext();

  /**
   * When true, the next declareNamespace or startElement first pushes a child namespace context.
   * This keeps exactly one push per element, which the pop in closeElement undoes.
   */
  protected boolean m_needNewNSContext;
  
  /**
   * May be called after a xml decl and/or doctype decl.
   * @param prefix null is treated as ""; "" means same as no prefix, i.e., default xmlns
   * @param namespace the namespace bound to the prefix
   * @return this emitter
   */
  public XmlFragmentEmitter declareExistingPrefix(String prefix,String namespace) {
    // The binding goes into the current context without a push. Since m_needNewNSContext is still
    // set, the root element later gets a child context, so these prefixes are in scope but are not
    // written again as xmlns attributes.
    if(prefix==null) prefix="";
    m_nsContext.add(prefix,namespace);
    declareExistingRoot();
    return this;
  }
  
  public XmlFragmentEmitter declareExistingRoot() {
    // Allows elements to be opened without an XML or DOCTYPE declaration, because startElement
    // rejects STATE_INITIAL.
    state=STATE_CONTENT;
    return this;
  }

  public String getPrefixForNamespaceURI(String namespace) 
      throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    return m_nsContext.getPrefixForNamespaceURI(namespace);
  }
  
  public String getNamespaceURIForPrefix(String prefix)
      throws PrefixToNamespaceResolver.PrefixNotFoundException {
    return m_nsContext.getNamespaceURIForPrefix(prefix);
  }
  
  public ExpandedName getCurrentPosition() {
    // Gives the name of the innermost open element, reusing the ExpandedName passed to
    // openElement(ExpandedName) or building one lazily from the namespace and local name.
    return currentElement.getExpandedName();
  }
  
  public XmlEmitter entityRef(String name) throws IllegalArgumentException {
    try {
      // Unlike pi and comment, an entity reference is only accepted inside element content. The
      // name is written without escaping.
      ensureStartTagClosed();
      out.write('&');
      out.write(name);
      out.write(';');
      return this;
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
  public String declareNamespace(String namespace, String proposedPrefix)
      throws IllegalArgumentException {
    // An empty namespace can only be the default one, since a prefix cannot be unbound this way.
    if ( (namespace==null || namespace.length()==0) && 
        (proposedPrefix!=null && proposedPrefix.length()!=0)) {
      throw new IllegalArgumentException("The 'no namespace' namespace may " +
          "only be a default namespace");
    }
    // Declarations belong to the element opened next, so they go into that element's fresh child
    // context, and startElement then skips its own push.
    if (m_needNewNSContext) {
      m_nsContext=(DefaultNamespaceContext)m_nsContext.pushNamespaceContext();
      m_needNewNSContext=false;
    }
    String prefix=proposedPrefix;
    if (prefix==null) { // no prefix wanted
      String explicitPrefix;
      try {
        // With no prefix requested, an in-scope binding is reused as is, which may be "" for the
        // default namespace. Only when none exists is a generated "nsN" prefix bound.
        explicitPrefix=m_nsContext.getPrefixForNamespaceURI(namespace);
        return explicitPrefix;
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
        prefix=newUniquePrefix();
      }
    }
    else {
      // Binding the same prefix twice on one element would write two xmlns attributes with that
      // prefix.
      if(isLocalPrefixDeclared(prefix)) {
        throw new IllegalArgumentException("The indicated prefix name is already " +
            "in use for this element.");
      }
      String existingNS=m_nsContext.getURI(prefix);
      // If the requested prefix is already bound to the same URI in scope, nothing new is
      // declared. A different URI is added below and shadows the outer binding for this element
      // and its descendants.
      if (existingNS!=null) {
        // either they're both the "null namespace"
        if ( (namespace==null||namespace.length()==0)&&(existingNS==null||existingNS.length()==0)) {
          return prefix; // same namespace uri, same prefix
        }
        // or both nonnull and equal
        if (namespace!=null && namespace.equals(existingNS)) {
          return prefix; // same namespace uri, same prefix
        }
      }
    }
    // Now assoc prefix to namespace
    m_nsContext.add(prefix,namespace);
    return prefix;
  }
  
  public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone) 
      throws IllegalStateException, IllegalArgumentException {
    // Only valid as the very first output. textDeclaration goes through here too, so it also moves
    // the state to XML_DECLARED.
    if (state != STATE_INITIAL) {
      throw new IllegalStateException("Header already written.");
    }
    try {
      // Example: ("1.0", "UTF-8", true) writes <?xml version="1.0" encoding="UTF-8"
      // standalone="yes"?>. An empty version or encoding omits that pseudo-attribute.
      out.write("<?xml"); //$NON-NLS-1$
      if (!isEmpty(version)) {
        out.write(" version=\""); //$NON-NLS-1$
        out.write(version);
        out.write('"');
      }
      if (!isEmpty(encoding)) {
        out.write(" encoding=\""); //$NON-NLS-1$
        out.write(encoding);
        out.write('"');
      }
      if (standalone) {
        out.write(" standalone=\"yes\""); //$NON-NLS-1$
      }
      out.write("?>"); //$NON-NLS-1$
      state = STATE_XML_DECLARED;
      return this;
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }

  public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException,
      IllegalArgumentException {
    xmlDeclaration(version, encoding, false);
    return this;
  }
  
  public XmlEmitter docType(String docType, String publicId, String systemId,
      String internalSubset) throws IllegalStateException, IllegalArgumentException {
    if (state != STATE_INITIAL && state != STATE_XML_DECLARED) {
      throw new IllegalStateException("DOCTYPE may not be written here.");
    }
    try {
      out.write("<!DOCTYPE "); //$NON-NLS-1$
      out.write(docType);
      // A public ID is always followed by the system ID. A system ID alone uses the SYSTEM
      // keyword, and if both are null no external ID is written.
      if (publicId != null) {
        out.write(" PUBLIC \""); //$NON-NLS-1$
        out.write(publicId);
        out.write("\" \""); //$NON-NLS-1$
        out.write(systemId);
        out.write("\""); //$NON-NLS-1$
      }
      else if (systemId != null) {
        out.write(" SYSTEM \""); //$NON-NLS-1$
        out.write(systemId);
        out.write("\""); //$NON-NLS-1$
      }
      if (internalSubset != null) {
        out.write("["); //$NON-NLS-1$
        out.write(internalSubset);
        out.write("]"); //$NON-NLS-1$
      }
      out.write(">"); //$NON-NLS-1$
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
    state = STATE_DOCTYPE_WRITTEN;
    return this;
  }
  
  public XmlEmitter pi(String target, String newData) throws IllegalArgumentException {
    try {
      // Processing instructions and comments are also allowed in the prolog and after the header.
      // Only STATE_INITIAL is refused, and an open start tag is closed first.
      ensureStartTagClosedForPi();
      String data=newData;
      if (data != null) {
        if (-1!=data.indexOf("?>")) //$NON-NLS-1$
          throw new IllegalArgumentException("Processing instruction data may not contain '?>'"); //$NON-NLS-1$
      } else {
        data="";
      }
      out.write("<?"); //$NON-NLS-1$
      out.write(target);
      // Separates target and data with one space unless the data already begins with one. For
      // example, target "t" and data "a=1" give <?t a=1?>, and empty data gives <?t?>.
      if (data.length()>0 && data.charAt(0)!=' ') {
        out.write(' ');
      }
      out.write(data);
      out.write("?>"); //$NON-NLS-1$
      return this;
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }


  public XmlEmitter openElement(ExpandedName name) throws IllegalStateException,
      IllegalArgumentException {
    startElement(name.getNamespaceURI(),name.getLocalName(),name);
    return this;
  }

  public XmlEmitter attribute(ExpandedName expName, String value)
      throws IllegalStateException, IllegalArgumentException {
    String prefix=null;
    // Attributes never take the default namespace, so a namespaced attribute needs a non-empty
    // in-scope prefix. A namespace bound only as the default is rejected.
    if (!isEmpty(expName.getNamespaceURI())) {
      try {
        prefix=getPrefixForNamespaceURI(expName.getNamespaceURI());
        if("".equals(prefix)) { //$NON-NLS-1$
          throw new IllegalStateException("Can't find a non-empty prefix for attribute: "
              +expName);
        }
      } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
        throw new IllegalArgumentException("Namespace \""
            +expName.getNamespaceURI()+"\" is not in scope");
      }
    }
    writeAttribute(prefix,expName.getLocalName(),value);
    return this;
  }

  public XmlEmitter attribute(String name, String value)
      throws IllegalStateException, IllegalArgumentException {
    writeAttribute(null,name,value);
    return this;
  }

  public static void escapeAttributeContents(Writer writer, String str)
      throws IOException {
    // Escapes markup and both quote characters, and writes CR, LF and tab as character references
    // so that attribute-value normalization by a parser does not turn them into spaces. Other
    // characters below 0x20 become '?'. For example, a<b followed by a newline becomes
    // a&lt;b&#xA;.
    int i=0;
    while (i < str.length()) {
      char ch=str.charAt(i++);
      if (ch == '<') {
        writer.write("&lt;"); //$NON-NLS-1$
      }
      else if (ch == '>') {
        writer.write("&gt;"); //$NON-NLS-1$
      }
      else if (ch == '&') {
        writer.write("&amp;"); //$NON-NLS-1$
      }
      else if (ch == '\'') {
        writer.write("&apos;"); //$NON-NLS-1$
      }
      else if (ch == '"') {
        writer.write("&quot;"); //$NON-NLS-1$
      }
      else if (ch=='\r') {
        writer.write("&#xD;"); //$NON-NLS-1$
      }
      else if (ch=='\n') {
        writer.write("&#xA;"); //$NON-NLS-1$
      }
      else if (ch=='\t') {
        writer.write("&#x9;"); //$NON-NLS-1$
      }
      else if (ch < 0x20) {
        // other control characters are not allowed in XML; replace them
        writer.write('?');
      }
      else {
        writer.write(ch);
      }
    }
  }

  public XmlEmitter text(String text) {
    try {
      // Closing a pending start tag here is what turns <a into <a> before the first text. A null
      // text still closes the tag, so the element is not written as empty.
      ensureStartTagClosed();
      if (text != null) {
        escapeTagContents(out, text);
      }
      return this;
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
  public static void escapeTagContents(Writer writer, String str)
  throws IOException {
    int i=0;
    while (i < str.length()) {
      char ch=str.charAt(i++);
      // Tab and LF stay literal in content, while CR is written as &#xD; so that parser line-end
      // handling keeps it. '>' is escaped so that "]]>" cannot appear in text.
      if (ch<0x20 && ch!='\t' && ch!='\n' && ch!='\r') {
        writer.write('?');
      }
      else if (ch == '<') {
        writer.write("&lt;"); //$NON-NLS-1$
      }
      else if (ch == '>') {
        writer.write("&gt;"); //$NON-NLS-1$
      }
      else if (ch == '&') {
        writer.write("&amp;"); //$NON-NLS-1$
      }
      else if (ch=='\r') {
        writer.write("&#xD;"); //$NON-NLS-1$
      }
      else {
         writer.write(ch);
      }
    }
  }
  
  public XmlEmitter cdata(String newData) throws IllegalArgumentException {
    String data=newData;
    if (data!=null) {
      // A CDATA section cannot contain its own terminator, so such data is rejected rather than
      // split.
      if (-1!=data.indexOf("]]>")) { //$NON-NLS-1$
        throw new IllegalArgumentException(data);
      }
    }
    else {
      data="";
    }
    try {
      ensureStartTagClosed();
      out.write("<![CDATA["); //$NON-NLS-1$
      out.write(data);
      out.write("]]>"); //$NON-NLS-1$
      return this;
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
  public XmlEmitter comment(String newData) throws IllegalArgumentException {
    String data = newData;
    if (data != null) {
      // XML forbids "--" inside comment text.
      if (-1 != data.indexOf("--")) { //$NON-NLS-1$
        // "--" may not appear in comment data.
        throw new IllegalArgumentException("Comment must not contain '--'."); //$NON-NLS-1$
      }
    } else {
      data = ""; //$NON-NLS-1$
    }
    try {
      ensureStartTagClosedForPi();
      out.write("<!--"); //$NON-NLS-1$
      out.write(data);
      out.write("-->"); //$NON-NLS-1$
      return this;
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
  public XmlEmitter closeElement()
      throws IllegalStateException {
    try {
      // Only the bottom frame has a null qualifiedName, so reaching it means every opened element
      // is already closed.
      if (currentElement.qualifiedName == null) {
        throw new IllegalStateException("Not allowed to close more tags than already opened.");
      }
      // A start tag still open means the element had no content, so it is closed as empty. For
      // example, openElement(a) then closeElement() gives <a/>, while adding text("x") in between
      // gives <a>x</a>.
      if (state == STATE_START_TAG_OPEN) {
        out.write("/>"); //$NON-NLS-1$
      } else if (state == STATE_CONTENT) {
        out.write("</"); //$NON-NLS-1$
        out.write(currentElement.qualifiedName);
        out.write(">"); //$NON-NLS-1$
      } else {
        throw new IllegalStateException("No tag open to be closed");
      }
    } catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
    state = STATE_CONTENT;
    currentElement = currentElement.parent;
    // Drops the bindings declared for the closed element. The flag makes the next sibling or
    // declaration push a new child context.
    m_nsContext=(DefaultNamespaceContext)m_nsContext.popNamespaceContext();
    m_needNewNSContext=true;
    
    if (currentElement == null) {
      state = STATE_START_TAG_OPEN;
    }
    return this;
  }
  
  public SimpleEmitter openElement(String namespace, String localName) {
    startElement(namespace,localName,(ExpandedName)null);
    return this;
  }

  private void startElement(String namespace, String localName, ExpandedName name) {
    try {
      // A pending start tag of the parent is completed before the child's tag is written.
      if (state == STATE_START_TAG_OPEN) {
        out.write(">"); //$NON-NLS-1$
        state = STATE_CONTENT;
      }
      // The start tag is left open afterwards (START_TAG_OPEN) so attributes can still be
      // appended. The '>' or '/>' is written by whichever call comes next.
      if (state != STATE_XML_DECLARED && state != STATE_DOCTYPE_WRITTEN
          && state != STATE_CONTENT) {
        throw new IllegalStateException("Cannot add an element in this position");
      }
      if (m_needNewNSContext) {
        m_nsContext=(DefaultNamespaceContext)m_nsContext.pushNamespaceContext();
        m_needNewNSContext=false;
      }
      
      String prefix=null;
      // A namespaced element uses whatever prefix is in scope, including "" when the namespace is
      // the default one. It is an error if no binding exists.
      if (!isEmpty(namespace)) {
        try {
          prefix=m_nsContext.getPrefixForNamespaceURI(namespace);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
          throw new IllegalArgumentException("Namespace \"" +namespace+"\""+
              " for element is not defined.");
        }
      }
      else if (!isEmpty(m_nsContext.getURI(""))) {
        if (!canCancelDefaultPrefix()) {
          throw new IllegalArgumentException("The default prefix cannot " +
              "be cancelled in element "+localName+"'s context.");
        }
        m_nsContext.add("",null);
      }
      String qualifiedName=qualifiedName(prefix, localName);
      
        out.write('<'); //$NON-NLS-1$
        out.write(qualifiedName);
        writeNamespaceDeclarations();
        // Set after the declarations are written, so a later declareNamespace call goes to the
        // next element's context and not to this one.
        m_needNewNSContext=true;
      
      currentElement = new ElementFrame(currentElement, name, namespace, localName, qualifiedName);
      state = STATE_START_TAG_OPEN;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }
  
  /**
   * Returns false when this element has already declared a local default namespace, since that one
   * binding cannot both be set and cancelled.
   */
  private boolean canCancelDefaultPrefix() {
    Iterator prefixes=m_nsContext.getLocalPrefixes();
    while (prefixes.hasNext()) {
      String prefix=(String)prefixes.next();
      if(isEmpty(prefix)) {
        return false;
      }
    }
    return true;
  }
  
  public SimpleEmitter addElement(String namespace, String name, String contents) {
    // With null contents no text is written, so the element comes out empty, for example <a/>.
    openElement(namespace, name);
    if (contents!=null) text(contents);
    closeElement();
    return this;
  }
  
  public SimpleEmitter addElement(ExpandedName name, String contents) {
    openElement(name);
    if (contents!=null) text(contents);
    closeElement();
    return this;
  }


  public SimpleEmitter addElement(String namespaceUri, String localName,
      boolean value) {
    openElement(namespaceUri,localName);
    text(value? "true":"false");
    closeElement();
    return this;
  }


  public SimpleEmitter addElement(ExpandedName name, boolean value) {
    openElement(name);
    text(value?"true":"false");
    closeElement();
    return this;
  }


  public SimpleEmitter addElement(String namespaceUri, String localName,
      int value) {
    openElement(namespaceUri,localName);
    text(Integer.toString(value));
    closeElement();
    return this;
  }


  public SimpleEmitter addElement(ExpandedName name, int value) {
    openElement(name);
    text(Integer.toString(value));
    closeElement();
    return this;
  }


  public SimpleEmitter addElement(String namespaceUri, String localName,
      long value) {
    openElement(namespaceUri,localName);
    text(Long.toString(value));
    closeElement();
    return this;
  }


  public SimpleEmitter addElement(ExpandedName name, long value) {
    openElement(name);
    text(Long.toString(value));
    closeElement();
    return this;
  }

  
  /**
   * Tries ns0, ns1, ns2 and so on, checking each candidate against every prefix returned by
   * getPrefixes. For example, with ns0 and ns1 taken it returns ns2.
   */
  private String newUniquePrefix() {
    int n=0;
    boolean match=true;
    String newPrefix=null;
    while (match) {
      newPrefix="ns"+(n++);
      Iterator prefixes=m_nsContext.getPrefixes();
      match=false;
      while (prefixes.hasNext() && !match) {
        String prefix=(String)prefixes.next();
        if (newPrefix.equals(prefix)) {
          match=true;
        }
      }
    }
    return newPrefix;
  }
  
  private SimpleEmitter writeAttribute(String prefix, String name,String value) {
    // Attributes are only accepted while the start tag is still open, which means before any
    // content or child has been written.
    if (state != STATE_START_TAG_OPEN)
      throw new IllegalStateException("A tag must be open before an attribute may be written");
    try {
      out.write(" "); //$NON-NLS-1$
      if (!isEmpty(prefix)) {
        out.write(prefix);
        out.write(':');
      }
      out.write(name);
      out.write("=\""); //$NON-NLS-1$
      if (value!=null) {
        escapeAttributeContents(out, value);
      }
      out.write('"');
      return this;
    } catch (IOException e) {
      throw new RuntimeWrapException(e);
    }
  }

  private void ensureStartTagClosed() throws IOException {
    if (state == STATE_START_TAG_OPEN) {
      out.write(">"); //$NON-NLS-1$
      state = STATE_CONTENT;
    }
    else if (state != STATE_CONTENT) {
      throw new IllegalStateException("An element must be opened first.");
    }
  }

  /**
   * Example: prefix "ns0" and name "item" give "ns0:item". A null or empty prefix leaves "item".
   */
  private static String qualifiedName(String prefix, String name) {
    String qualifiedName=name;
    if (!isEmpty(prefix)) {
      StringBuffer qualifiedNameBuffer=new StringBuffer();
      qualifiedNameBuffer.append(prefix);
      qualifiedNameBuffer.append(':');
      qualifiedNameBuffer.append(name);
      qualifiedName=qualifiedNameBuffer.toString();
    }
    return qualifiedName;
  }

  private void writeNamespaceDeclarations()
  throws IOException {
    // Writes one xmlns attribute for each prefix declared in the current element's context, and
    // none for inherited ones. The empty prefix gives xmlns="...", and a null URI gives xmlns="".
    Iterator prefixes=m_nsContext.getLocalPrefixes();
    while (prefixes.hasNext()) {
      String prefix=(String)prefixes.next();
      out.write(" xmlns"); //$NON-NLS-1$
      if (!isEmpty(prefix)) {
        out.write(':');
        out.write(prefix);
      }
      out.write("=\""); //$NON-NLS-1$
      try {
        String uri=m_nsContext.getNamespaceURIForPrefix(prefix);
        if (uri!=null)
          escapeAttributeContents(out,uri);
      } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
        throw new RuntimeWrapException(e);
      }
      out.write('"');
    }
  }

  private boolean isLocalPrefixDeclared(String prefix) {
    boolean found=false;
    // prefix is non-null here because declareNamespace only calls this for an explicitly proposed
    // prefix.
    Iterator prefixes=m_nsContext.getLocalPrefixes();
    while (prefixes.hasNext() && !found) {
      if(prefix.equals(prefixes.next())) {
        found=true;
      }
    }
    return found;
  }

  private static boolean isEmpty(String s) {
    return s==null || s.length()==0;
  }

  private void ensureStartTagClosedForPi() throws IOException {
    if (state == STATE_START_TAG_OPEN) {
      out.write(">"); //$NON-NLS-1$
      state = STATE_CONTENT;
    } else if (state == STATE_INITIAL) {
      throw new IllegalStateException("Processing instruction is invalid at this location.");
    }
  }
  
  /**
   * Creates an emitter that writes XML text to the given writer.
   * 
   * @param out the writer that receives the output
   */
  public WriterXmlEmitter(Writer out) {
    super();
    // The bottom frame makes the open-element stack non-empty from the start. Setting the flag
    // keeps the base namespace context for declareExistingPrefix bindings, so the first element
    // works in a child context.
    currentElement = new ElementFrame(null, null, null, null, null);
    state = STATE_INITIAL;
    this.out = out;
    m_needNewNSContext=true;
  }
}
