/*
 * Streams XML text straight to a Writer as calls arrive, without building a tree. Each start tag
 * is written without its closing '>', so attributes and namespace declarations can still follow;
 * the next child, content or close call finishes it. An int state field enforces call order, and a
 * linked stack of ElementFrame objects keeps the qualified names needed for end tags. Namespace
 * scopes live in a DefaultNamespaceContext that is pushed once per element and popped by
 * closeElement, so declareNamespace must be called before the openElement it belongs to. Content
 * is escaped or checked before writing, and I/O failures are rethrown unchecked as
 * RuntimeWrapException.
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

// Internal state transitions (see 'State' constants):
// STATE_INITIAL -> STATE_AFTER_XML_DECL via xmlDeclaration()
// {STATE_INITIAL | STATE_AFTER_XML_DECL} -> STATE_AFTER_DOCTYPE via docType()
// {STATE_AFTER_XML_DECL | STATE_AFTER_DOCTYPE | STATE_CONTENT} -> STATE_ELEMENT_OPEN via openElement()
// STATE_ELEMENT_OPEN -> STATE_CONTENT once content is written or the element is closed

public class WriterXmlEmitter implements SimpleEmitter, XmlFragmentEmitter 
{
    /**
     * Top of the open-element stack, linked through parent. The constructor puts in a sentinel
     * frame whose qualifiedName is null, which closeElement uses to reject closing more elements
     * than were opened.
     */
    private ElementFrame currentElement = null;
    protected DefaultNamespaceContext m_nsContext = new DefaultNamespaceContext();
    /**
     * True when the next declareNamespace or startElement must push a fresh scope. It is cleared
     * by the push and set again once a start tag has been written or an element closed, so each
     * element gets exactly one scope, which closeElement pops.
     */
    protected boolean m_needNewNSContext;
    private int state = STATE_INITIAL;
    private static final int STATE_INITIAL = 0;
    private static final int STATE_AFTER_XML_DECL = STATE_INITIAL + 1;
    private static final int STATE_AFTER_DOCTYPE = STATE_INITIAL + 2;
    private static final int STATE_CONTENT = STATE_INITIAL + 3;
    private static final int STATE_ELEMENT_OPEN = STATE_INITIAL + 4;
    /**
     * A start tag written as "<qName" plus its xmlns declarations but without '>' counts as an
     * open element, which is why both names share a value; closeElement then collapses it to
     * "<qName/>".
     */
    private static final int STATE_TAG_PENDING = STATE_ELEMENT_OPEN; // Note, these must be the same
    /**
     * Every write goes straight to this writer; it is not flushed or closed anywhere in this
     * class.
     */
    private Writer writer = null;
    
    public WriterXmlEmitter(Writer writer)
    {
        currentElement = new ElementFrame(null, null, null, null, null);
        this.writer = writer;
        m_needNewNSContext = true;
    }
    
    /**
     * Records a binding already in force in surrounding output and switches to fragment mode. The
     * binding goes into the outer scope, which openElement does not write out, so no redundant
     * xmlns attribute appears.
     */
    public XmlFragmentEmitter declareExistingPrefix(String prefix, String namespaceURI)
    {
        // A null prefix is stored as the empty, default-namespace prefix.
        if (prefix==null)
            prefix = "";
        m_nsContext.add(prefix, namespaceURI);
        declareExistingRoot();
        return this;
    }

    /**
     * Jumping straight to STATE_CONTENT lets elements and text be written with no XML declaration;
     * otherwise startElement rejects the first openElement from STATE_INITIAL.
     */
    public XmlFragmentEmitter declareExistingRoot()
    {
        state = STATE_CONTENT;
        return this;
    }

    public String getPrefixForNamespaceURI(String namespaceURI)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        return m_nsContext.getPrefixForNamespaceURI(namespaceURI);
    }

    public String getNamespaceURIForPrefix(String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        return m_nsContext.getNamespaceURIForPrefix(prefix);
    }
    
    /**
     * Before any element is opened this asks the sentinel frame, whose namespace and local name
     * are both null.
     */
    public ExpandedName getCurrentPosition()
    {
        return currentElement.getExpandedName();
    }


    public XmlEmitter entityRef(String entityName)
        throws IllegalArgumentException
    {
        try
        {
            closeOpenTag();
            writer.write('&');
            writer.write(entityName);
            writer.write(';');
            return this;
        }
        catch (java.io.IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    /**
     * Returns the prefix actually bound, which may differ from the one requested when prefix is
     * null.
     */
    public String declareNamespace(String namespaceURI, String prefix) throws IllegalArgumentException
    {
        // For example, ("", "p") is rejected, while ("", null) or ("", "") may still declare or
        // undeclare the default namespace.
        if (isNullOrEmpty(namespaceURI) && !isNullOrEmpty(prefix))
            throw new IllegalArgumentException("The 'no namespace' namespace may only be a default namespace");
        
        // Declarations made while no element is pending go into the scope that the next
        // startElement will use and write as xmlns attributes.
        if (m_needNewNSContext)
        {
            m_nsContext = (DefaultNamespaceContext) m_nsContext.pushNamespaceContext();
            m_needNewNSContext = false;
        }
        
        if (prefix==null)
        {
            // If no requested prefix then try to deduce one from the namespaceURI
            try
            {
                // An existing in-scope prefix for the URI is reused and nothing new is declared.
                return m_nsContext.getPrefixForNamespaceURI(namespaceURI);
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe)
            {
                // With no prefix bound, the first free nsN name is chosen, for example "ns0".
                prefix = generateUniquePrefix();
            }
        }
        else
        {
            // Only the innermost scope is checked, so redeclaring a prefix that an ancestor
            // element bound is allowed.
            if (hasLocalPrefix(prefix))
            {
                throw new IllegalArgumentException("The indicated prefix name is already in use for this element.");
            }

            // If the prefix is known to be set to the correct URI already fine
            String prevURI = m_nsContext.getURI(prefix);
            // If the prefix already maps to the same URI, or both URIs are null or empty, nothing
            // is added. For example, with "a" bound to "urn:x" on a parent,
            // declareNamespace("urn:x", "a") returns "a" and no duplicate xmlns:a is written.
            if ((prevURI != null) && 
                    ((isNullOrEmpty(namespaceURI) && isNullOrEmpty(prevURI)) ||
                            ((!isNullOrEmpty(namespaceURI)) && (namespaceURI.equals(prevURI)))))
                return prefix;
        }
        
        m_nsContext.add(prefix, namespaceURI);
        
        return prefix;
    }

    
    public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone)
        throws IllegalStateException, IllegalArgumentException
    {
        // Only one declaration is possible, and only before anything else has been written.
        if (state != STATE_INITIAL)
            throw new IllegalStateException("Header already written.");

        try
        {
            writer.write("<?xml");
            if (!isNullOrEmpty(version))
            {
                writer.write(" version=\"");
                writer.write(version);
                writer.write('"');
            }
            if (!isNullOrEmpty(encoding))
            {
                writer.write(" encoding=\"");
                writer.write(encoding);
                writer.write('"');
            }
            if (standalone)
            {
                writer.write(" standalone=\"yes\"");
            }
            writer.write("?>");
            state = STATE_AFTER_XML_DECL;
            return this;
        }
        catch (java.io.IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    /**
     * Shares the xmlDeclaration check, so it too works only from STATE_INITIAL, and it never
     * writes standalone.
     */
    public XmlEmitter textDeclaration(String version, String encoding)
        throws IllegalStateException, IllegalArgumentException
    {
        xmlDeclaration(version, encoding, false);
        return this;
    }

    public XmlEmitter docType(String rootElementName, String publicId, String systemId, String internalDTD)
        throws IllegalStateException, IllegalArgumentException
    {
        // A DOCTYPE may follow the XML declaration but may not follow any element or another
        // DOCTYPE.
        if ((state != STATE_INITIAL) && (state != STATE_AFTER_XML_DECL))
            throw new IllegalStateException("DOCTYPE may not be written here.");

        try
        {
            writer.write("<!DOCTYPE ");
            writer.write(rootElementName);
            // When a public ID is given the system ID is written after it; the SYSTEM form is used
            // only when publicId is null.
            if (publicId != null)
            {
                writer.write(" PUBLIC \"");
                writer.write(publicId);
                writer.write("\" \"");
                writer.write(systemId);
                writer.write('"');
            }
            else if (systemId != null)
            {
                writer.write(" SYSTEM \"");
                writer.write(systemId);
                writer.write('"');
            }
            if (internalDTD != null)
            {
                writer.write("[");
                writer.write(internalDTD);
                writer.write("]");
            }
            writer.write(">");
        }
        catch (IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
        state = STATE_AFTER_DOCTYPE;
        return this;
    }

    public XmlEmitter pi(String target, String data)
        throws IllegalArgumentException
    {
        try
        {
            // Unlike text, PIs are allowed before and after the root element; they fail only in
            // STATE_INITIAL.
            closeOpenTagForPi();

            if (data != null)
            {
                if (data.indexOf("?>") >= 0)
                    throw new IllegalArgumentException("Processing instruction data may not contain '?>'");
            }
            else
            {
                data = "";
            }

            writer.write("<?");
            writer.write(target);
            // A single space separates target and data unless the data already starts with one.
            // For example, target "t" and data "a=1" give "<?t a=1?>", and empty data gives
            // "<?t?>".
            if (data.length() > 0 && (data.charAt(0) != ' '))
                writer.write(' ');
            writer.write(data);
            writer.write("?>");
            return this;
        }
        catch (IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    public XmlEmitter openElement(ExpandedName name)
        throws IllegalStateException, IllegalArgumentException
    {
        // Passing the caller's ExpandedName lets getCurrentPosition return that same object rather
        // than building a new one.
        startElement(name.getNamespaceURI(), name.getLocalName(), name);
        return this;
    }

    public XmlEmitter attribute(ExpandedName attrName, String value)
        throws IllegalStateException, IllegalArgumentException
    {
        String prefix = null;
        // Unqualified attributes get no prefix; the default namespace never applies to attributes.
        if ( ! isNullOrEmpty( attrName.getNamespaceURI()))
        {
            try
            {
                // The lookup sees the pending element's own scope, because that scope is only
                // replaced when the next element is pushed, so namespaces declared just before
                // openElement can be used here.
                prefix = getPrefixForNamespaceURI(attrName.getNamespaceURI());
                // Only the default namespace is bound to this URI, and an empty prefix would make
                // the attribute unqualified, so this is refused.
                if ("".equals(prefix))
                    throw new IllegalStateException("Can't find a non-empty prefix for attribute: " + attrName);
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe)
            {
                throw new IllegalArgumentException("Namespace \"" + attrName.getNamespaceURI() + "\" is not in scope");
            }
        }
        writeAttribute(prefix, attrName.getLocalName(), value);
        return this;
    }
    

    public XmlEmitter attribute(String localName, String value)
        throws IllegalStateException, IllegalArgumentException
    {
        writeAttribute(null, localName, value);
        return this;
    }

    /**
     * Tab, LF and CR are written as character references because attribute-value normalization
     * would otherwise turn them into spaces when the document is read back. For example, "a\tb"
     * becomes "a&#x9;b".
     */
    public static void escapeAttributeContents(Writer writer, String str) throws IOException
    {
        for (int idx = 0; idx < str.length(); ++idx)
        {
            final char c = str.charAt(idx);
            if (c == '<')
                writer.write("&lt;");
            else if (c == '>')
                writer.write("&gt;");
            else if (c == '&')
                writer.write("&amp;");
            else if (c == '\'')
                writer.write("&apos;");
            else if (c == '\"')
                writer.write("&quot;");
            else if (c == '\r')
                writer.write("&#xD;");
            else if (c == '\n')
                writer.write("&#xA;");
            else if (c == '\t')
                writer.write("&#x9;");
            else if (c < ' ') // replace remaining control chars (0x00 - 0x1f) with '?'
                writer.write('?');
            else
                writer.write(c);
        }
    }
    
    public XmlEmitter text(String value)
    {
        try
        {
            // Text outside the root element is rejected by closeOpenTag; inside a pending start
            // tag it first writes the '>'.
            closeOpenTag();
            if (value != null)
                escapeTagContents(writer, value);
            return this;
        }
        catch (java.io.IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    // Control characters other than tab, line feed and carriage return are replaced with '?'
    public static void escapeTagContents(Writer writer, String str) throws IOException
    {
        // A parser would normalize a raw CR to LF, so it is written as &#xD;. '>' is escaped so
        // text never contains "]]>".
        for (int idx = 0; idx < str.length(); ++idx)
        {
            final char c = str.charAt(idx);
            // Quotes are not escaped here because they carry no meaning in element content.
            if ((c < ' ') && (c != '\t') && (c != '\n') && (c != '\r'))
                writer.write('?');
            else if (c == '<')
                writer.write("&lt;");
            else if (c == '>')
                writer.write("&gt;");
            else if (c == '&')
                writer.write("&amp;");
            else if (c == '\r')
                writer.write("&#xD;");
            else
                writer.write(c);
        }
    }

    public XmlEmitter cdata(String content)
        throws IllegalArgumentException
    {
        if (content != null)
        {
            // The exception message is the rejected content itself. Content containing "]]>" would
            // end the CDATA section early, since there is no escaping inside it.
            if (content.indexOf("]]>") >= 0)
                throw new IllegalArgumentException(content);
        }
        else
        {
            content = "";
        }

        try
        {
            closeOpenTag();
            writer.write("<![CDATA[");
            writer.write(content);
            writer.write("]]>");
            return this;
        }
        catch (java.io.IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    public XmlEmitter comment(String content)
        throws IllegalArgumentException
    {
        if (content != null)
        {
            // "--" is not allowed inside an XML comment.
            if (content.indexOf("--") >= 0)
                throw new IllegalArgumentException("Comment must not contain '--'.");
        }
        else
        {
            content = "";
        }

        try
        {
            closeOpenTagForPi();

            writer.write("<!--");
            writer.write(content);
            writer.write("-->");
            return this;
        }
        catch (java.io.IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    public XmlEmitter closeElement()
        throws IllegalStateException
    {
        try
        {
            // The sentinel frame has a null qualifiedName, so this catches unbalanced closes.
            if (currentElement.qualifiedName == null)
                throw new IllegalStateException("Not allowed to close more tags than already opened.");
            // No content has been written since the start tag, so "<a" becomes "<a/>" rather than
            // "<a></a>".
            if (state == STATE_ELEMENT_OPEN)
            {
                // Empty tags are collapsed to '<tag/>'
                writer.write("/>");
            }
            else if (state == STATE_CONTENT)
            {
                writer.write("</");
                writer.write(currentElement.qualifiedName);
                writer.write('>');
            }
            else
            {
                throw new IllegalStateException("No tag open to be closed");
            }
        }
        catch (IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
        // After any close the parent is in content, so a following sibling or text needs no '>'
        // and closing the parent writes a full end tag.
        state = STATE_CONTENT;
        currentElement = currentElement.parent;
        // Pops the scope pushed by this element's startElement and arms a fresh push for the next
        // sibling.
        m_nsContext = (DefaultNamespaceContext) m_nsContext.popNamespaceContext();
        m_needNewNSContext = true;
        if (currentElement == null)
        {
            state = STATE_ELEMENT_OPEN;
        }
        return this;
    }

    public SimpleEmitter openElement(String namespaceURI, String localName)
    {
        startElement(namespaceURI, localName, (ExpandedName)null);
        return this;
    }
    
    private void startElement(String namespaceURI, String localName, ExpandedName expandedName)
    {
        try
        {
            String qName;

            // A pending parent start tag is finished before the child is written.
            if (state == STATE_TAG_PENDING)
            {
                writer.write(">");
                state = STATE_CONTENT;
            }

            // Elements need a prior XML declaration, DOCTYPE or declareExistingRoot; in
            // STATE_INITIAL a new emitter refuses openElement.
            if ((state != STATE_AFTER_XML_DECL) &&
                (state != STATE_AFTER_DOCTYPE) &&
                (state != STATE_CONTENT))
                throw new IllegalStateException("Cannot add an element in this position");
            
            if (m_needNewNSContext)
            {
                m_nsContext = (DefaultNamespaceContext) m_nsContext.pushNamespaceContext();
                m_needNewNSContext = false;
            }
            
            String prefix = null;
            if (!isNullOrEmpty(namespaceURI))
            {
                try
                {
                    // The element takes whatever prefix is bound to its URI; if that is the
                    // default prefix "", makeQualifiedName yields the bare local name.
                    prefix = m_nsContext.getPrefixForNamespaceURI(namespaceURI);
                }
                catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe)
                {
                    throw new IllegalArgumentException("Namespace \"" + namespaceURI + "\" for element is not defined.");
                }
            }
            else if ((m_nsContext.getURI("") != null) && isDefaultNamespaceOnly())
                m_nsContext.add("", null);

            qName = makeQualifiedName(prefix, localName);

            writer.write('<');
            writer.write(qName);
            // Only prefixes declared in this element's own scope are written; inherited ones are
            // not repeated.
            writeNamespaceDeclarations();
            // Namespace declarations made after this point belong to the next element opened, not
            // to this one.
            m_needNewNSContext = true;

            currentElement = new ElementFrame(currentElement, expandedName, namespaceURI, localName, qName);
            state = STATE_TAG_PENDING;
        }
        catch (java.io.IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }
    
    private boolean isDefaultNamespaceOnly()
    {
        // runs through the local prefixes and returns false if the default (empty) prefix is declared locally, true otherwise
        Iterator localPrefixes = m_nsContext.getLocalPrefixes();
        while (localPrefixes.hasNext()) {
            String prefix = (String)localPrefixes.next();
            if (isNullOrEmpty(prefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The simplest way to add an element with text content.
     */
    public SimpleEmitter addElement(String namespaceURI, String localName, String value)
    {
        // With a null value nothing is written between the tags, so the element comes out as
        // "<localName/>" or "<prefix:localName/>".
        openElement(namespaceURI, localName);
        if (value != null)
            text(value);
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(ExpandedName expandedName, String value)
    {
        openElement(expandedName);
        if (value != null)
            text(value);
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(String namespaceURI, String localName, boolean value)
    {
        // Booleans are written as the literal text "true" or "false".
        openElement(namespaceURI, localName);
        text(value ? "true" : "false");
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(ExpandedName expandedName, boolean value)
    {
        openElement(expandedName);
        text(value ? "true" : "false");
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(String namespaceURI, String localName, int i)
    {
        openElement(namespaceURI, localName);
        text(Integer.toString(i));
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(ExpandedName expandedName, int i)
    {
        openElement(expandedName);
        text(Integer.toString(i));
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(String namespaceURI, String localName, long l)
    {
        openElement(namespaceURI, localName);
        text(Long.toString(l));
        closeElement();
        return this;
    }

    public SimpleEmitter addElement(ExpandedName expandedName, long l)
    {
        openElement(expandedName);
        text(Long.toString(l));
        closeElement();
        return this;
    }
    
    /**
     * Tries ns0, ns1, ... and takes the first name that getPrefixes does not list. For example,
     * with ns0 and ns1 taken, it returns ns2.
     */
    private String generateUniquePrefix()
    {
        int i = 0;
        String prefix = null;
        boolean prefixIsNotUnique = true;
        while (prefixIsNotUnique)
        {
            prefix = "ns" + i++;
            prefixIsNotUnique = false;
            Iterator iter = m_nsContext.getPrefixes();
            while (iter.hasNext() && !prefixIsNotUnique)
            {
                String p = (String)iter.next();
                prefixIsNotUnique = prefix.equals(p);
            }
        }
        return prefix;
    }

    private SimpleEmitter writeAttribute(String prefix, String localName, String value)
    {
        // Attributes can only go into a start tag that has not yet been closed with '>'.
        if (state != STATE_TAG_PENDING)
            throw new IllegalStateException("A tag must be open before an attribute may be written");
        try
        {
            writer.write(" ");
            if (!isNullOrEmpty(prefix))
            {
                writer.write(prefix);
                writer.write(':');
            }
            writer.write(localName);
            writer.write("=\"");
            // A null value is written as an empty attribute value, for example x="".
            if (value != null)
                escapeAttributeContents(writer, value);
            writer.write('\"');
            return this;
        }
        catch (IOException ioe)
        {
            throw new RuntimeWrapException(ioe);
        }
    }

    /**
     * Used by text, CDATA and entity references, which are valid only inside an element; from
     * STATE_INITIAL, STATE_AFTER_XML_DECL or STATE_AFTER_DOCTYPE it throws.
     */
    private void closeOpenTag() throws IOException
    {
        if (state == STATE_TAG_PENDING)
        {
            writer.write(">");
            state = STATE_CONTENT;
        }
        else if (state != STATE_CONTENT)
        {
            throw new IllegalStateException("An element must be opened first.");
        }
    }

    // Like closeOpenTag(), but PIs and comments are also allowed outside the root element,
    // so only the initial state is rejected.
    private void closeOpenTagForPi() throws IOException
    {
        if (state == STATE_TAG_PENDING)
        {
            writer.write(">");
            state = STATE_CONTENT;
        }
        else if (state == STATE_INITIAL)
        {
            throw new IllegalStateException("Processing instruction is invalid at this location.");
        }
    }

    /**
     * An empty or null prefix gives the bare local name; otherwise the result is
     * "prefix:localName".
     */
    private static String makeQualifiedName(String prefix, String localName)
    {
        String qName = localName;
        if (!isNullOrEmpty(prefix))
        {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix).append(':').append(localName);
            qName = sb.toString();
        }
        return qName;
    }

    private void writeNamespaceDeclarations() throws IOException
    {
        // Only bindings added to the innermost scope are written, each as xmlns or xmlns:prefix.
        Iterator localPrefixes = m_nsContext.getLocalPrefixes();
        while (localPrefixes.hasNext())
        {
            String prefix = (String)localPrefixes.next();
            writer.write(" xmlns");
            if (!isNullOrEmpty(prefix))
            {
                writer.write(':');
                writer.write(prefix);
            }
            writer.write("=\"");
            try
            {
                String namespaceURI = m_nsContext.getNamespaceURIForPrefix(prefix);
                // A prefix bound to null, as set for undeclaring the default namespace, gives an
                // empty value, that is xmlns="".
                if (namespaceURI != null)
                    escapeAttributeContents(writer, namespaceURI);
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
            {
                throw new RuntimeWrapException(e);
            }
            writer.write('\"');
        }
    }
    
    /**
     * Checks only the innermost scope, so it detects a second declaration of the same prefix on
     * one element.
     */
    private boolean hasLocalPrefix(String prefix)
    {
        boolean found = false;
        Iterator localPrefixes = m_nsContext.getLocalPrefixes();
        while (localPrefixes.hasNext() && !found)
        {
            String searchPrefix = (String)localPrefixes.next();
            found = prefix.equals(searchPrefix);
        }
        return found;
    }

    private static boolean isNullOrEmpty(String value)
    {
        return ((value == null) || (value.length() == 0));
    }
}
