package com.tibco.xml.data.helpers;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.util.SXE;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implementation of XMLStreamHandler which serialises XML document streams.
 * Non-private methods maybe used by subclasses.
 * 
 */
public class XMLStreamWriter implements XMLStreamHandler {

    protected SXE m_emitter;
    protected List m_namespaceStack = new ArrayList();
    protected int m_prefixIndex = 1;

    public XMLStreamWriter(Writer writer) {
        this(writer, true/*autoformat*/);
    }

    public XMLStreamWriter(Writer writer,
                           boolean autoFormat) {
        m_emitter = new SXE(writer);
        m_emitter.setAutoFormat(autoFormat);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Writes the XML attribute to the output writer specified in the constructor.
     */
    public void attribute(XMLStreamCursor currentPosition,
                          String value) throws SAXException {
        String attrName = XMLStringUtilities.makeQualifiedName(getNamespacePrefix(currentPosition, true), currentPosition.getName());
        m_emitter.writeAttr(attrName, value);
    }

    /** {@inheritDoc} */
    public void endDocument(String documentURI) throws SAXException {
        m_emitter.flush();
    }

    /** {@inheritDoc} */
    public void endElement(XMLStreamCursor currentPosition) throws SAXException {
        String elemName = XMLStringUtilities.makeQualifiedName(getNamespacePrefix(currentPosition, true), currentPosition.getName());
        m_emitter.flush(elemName);
    }

    /** {@inheritDoc} */
    public void startDocument(String documentURI) throws SAXException {
        m_emitter.writeHeader("1.0");
    }

    /** {@inheritDoc} */
    public void startElement(XMLStreamCursor currentPosition) throws SAXException {
        // add a namespace declaration scope for the current xml element.
        m_namespaceStack.add(new HashMap());

        String elemName = XMLStringUtilities.makeQualifiedName(getNamespacePrefix(currentPosition, false), currentPosition.getName());
        m_emitter.writeElem(elemName, -1);

        getNamespacePrefix(currentPosition, true);
    }

    /** {@inheritDoc} */
    public void text(XMLStreamCursor currentPosition,
        String content) throws SAXException {

        m_emitter.writeText(content);
    }

    /**
     * Get a namespace prefix from the prefixes specified in the xml or 
     * generate a new prefix. Add an xmlns binding to the emitter, on demand.
     * 
     * @param currentPosition current cursor location
     * @param bindPrefix set to true to bind the prefix to the namespace.
     * @return the namespace prefix
     * @throws SAXException
     */
    protected String getNamespacePrefix(
        XMLStreamCursor currentPosition,
        boolean bindPrefix) throws SAXException {

        String namespaceURI = currentPosition.getNamespace();
        String prefix;
        if (namespaceURI == null) {
            prefix = "";
            // attributes don't inherit the default namespace, so only elements undeclare it
            if (!currentPosition.isAttribute() && getNamespaceForPrefix(prefix) != null && bindPrefix) {
                addNamespaceDeclaration(prefix, "");
            }
        }
        else {
            prefix = getPrefixForNamespace(namespaceURI, !currentPosition.isAttribute());
            if (prefix == null) {
                String cursorPrefix = currentPosition.getPrefix();
                if (cursorPrefix == null) {
                    // no prefix specified in the xml stream currentPosition; generate one.
                    prefix = "" + m_prefixIndex;
                    if (bindPrefix) {
                        m_prefixIndex++;
                    }
                }
                else {
                    prefix = cursorPrefix;
                }

                // prefix is not bound to namespaceURI; add the declaration if requested.
                if (bindPrefix) {
                    addNamespaceDeclaration(prefix, namespaceURI);
                }
            }
        }
        return prefix;
    }

    /**
     * Add an xmlns prefix declaration
     * @param prefix
     * @param namespaceURI
     * @throws SAXException
     */
    protected void addNamespaceDeclaration(String prefix, String namespaceURI) throws SAXException {

        // add the namespace declaration.
        String namespaceAttr = XMLStringUtilities.xmlns(prefix);
        m_emitter.writeAttr(namespaceAttr, namespaceURI);

        // record the binding in the current scope
        Map namespaces = (Map) m_namespaceStack.get(m_namespaceStack.size() - 1);
        namespaces.put(prefix, namespaceURI);
    }

    /**
     * Get a prefix bound to the specified namespace URI
     * @param namespaceURI
     * @param allowDefault
     * @return the prefix or null
     */
    protected String getPrefixForNamespace(String namespaceURI, boolean allowDefault) {
        String prefix = null;
        for (int namespaceDepth = m_namespaceStack.size() - 1; namespaceDepth >=0; namespaceDepth--) {
            Map namespaces = (Map) m_namespaceStack.get(namespaceDepth);
            prefix = getPrefixForNamespace(namespaces, namespaceURI, allowDefault);
            if (prefix != null) {
                break;
            }
        }
        return prefix;
    }

    /**
     * Get a prefix from the specified scope that is bound to the supplied namespace URI
     * @param namespaces
     * @param namespaceURI
     * @param allowDefault
     * @return the prefix or null
     */
    protected String getPrefixForNamespace(Map namespaces, String namespaceURI, boolean allowDefault) {
        String prefix = null;
        if (namespaces.values().contains(namespaceURI)) {
            for (Iterator iter = namespaces.keySet().iterator(); iter.hasNext(); ) {
                String currentPrefix = (String) iter.next();
                String currentNamespace = (String) namespaces.get(currentPrefix);
                if (namespaceURI.equals(currentNamespace)) {
                    if (allowDefault || !currentPrefix.equals("")) { // the default prefix is skipped unless allowed
                        prefix = currentPrefix;
                        break;
                    }
                }
            }
        }
        return prefix;
    }

    /**
     * Get a namespace URI bound to the supplied prefix.
     * @param prefix
     * @return the URI
     */
    protected String getNamespaceForPrefix(String prefix) {
        String namespaceURI = null;

        for (int namespaceDepth = m_namespaceStack.size() - 1; namespaceDepth >= 0; namespaceDepth--) {
            Map namespaces = (Map) m_namespaceStack.get(namespaceDepth);
            namespaceURI = (String) namespaces.get(prefix);
            if (namespaceURI != null) {
                if (namespaceURI.equals("")) { // xmlns="" removes default namespace.
                    namespaceURI = null;
                }
                break;
            }
        }
        return namespaceURI;
    }
}
