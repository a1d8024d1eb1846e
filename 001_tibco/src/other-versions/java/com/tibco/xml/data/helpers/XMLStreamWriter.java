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
 * A class for generating XML text from an XMLStreamHandler and XMLStreamCursor
 * pair.
 */

public class XMLStreamWriter implements XMLStreamHandler {

    protected SXE m_emitter;
    protected List m_namespaceStack = new ArrayList();
    protected int m_prefixIndex = 1;

    // -----------------------------------------------------------
    // XMLStreamHandler implementation
    // -----------------------------------------------------------
    
    /**
     * Callback method for the "attribute" event.
     *
     * @param cursor Points to the current event.
     * @param value The attribute value.
     */
    public void attribute(final XMLStreamCursor cursor, final String value)
        throws SAXException {
        String prefix = getNamespacePrefix(cursor, true);
        String qname = XMLStringUtilities.makeQualifiedName(prefix, cursor.getName());
        m_emitter.writeAttr(qname, value);
    }

    /**
     * Callback method for the "end document" event.
     *
     * @param documentId Points to the current event.
     */
    public void endDocument(String documentId)
        throws SAXException {
        m_emitter.flush();
    }

    /**
     * Callback method for the "end element" event.
     *
     * @param cursor Points to the current event.
     */
    public void endElement(final XMLStreamCursor cursor)
        throws SAXException {
        // Compute prefix for an element in the same way as for the start tag.
        String prefix = getNamespacePrefix(cursor, true);
        String qname = XMLStringUtilities.makeQualifiedName(prefix, cursor.getName());
        m_emitter.flush(qname);
        m_namespaceStack.remove(m_namespaceStack.size() - 1);
    }

    /**
     * Callback method for the "start document" event.
     *
     * @param documentId Points to the current event.
     */
    public void startDocument(String documentId)
        throws SAXException {
        // We have no information here about the intended encoding, so just
        // select the default value.
        String version = "1.0";

        // Set the version, and we're done.
        m_emitter.writeHeader(version);
    }

    /**
     * Callback method for the "start element" event.
     *
     * @param cursor Points to the current event.
     */
    public void startElement(final XMLStreamCursor cursor)
        throws SAXException {
        // add a level for namespace prefix mappings
        m_namespaceStack.add(new HashMap());

        // declare the namespace mapping for this element
        String prefix = getNamespacePrefix(cursor, false);
        String qname = XMLStringUtilities.makeQualifiedName(prefix, cursor.getName());
        m_emitter.writeElem(qname, -1);
        // now set prefix mapping for default namespace if not already
        getNamespacePrefix(cursor, true);
    }

    /**
     * Callback method for the "text" event.
     *
     * @param cursor Points to the current event.
     * @param content The text content.
     */
    public void text(final XMLStreamCursor cursor, final String content)
        throws SAXException {
        m_emitter.writeText(content);
    }

    // -----------------------------------------------------------
    // utility methods
    // -----------------------------------------------------------

    // common method for writing element/attribute namespace prefixes
    protected String getNamespacePrefix(XMLStreamCursor cursor, boolean noDefault) throws SAXException {
        String ns = cursor.getNamespace();
        if (ns == null) {
            if (!cursor.isAttribute()) {
                String prefix = "";
                String dns = getNamespaceForPrefix(prefix);

                if (dns != null && noDefault) {
                    addNamespaceDeclaration("", "");
                }
            }
            return "";
        } else {
            boolean forElements = !cursor.isAttribute();
            String prefix = getPrefixForNamespace(ns, forElements);
            if (prefix == null) {
                // no existing namespace mapping - identify prefix
                String prefixHint = cursor.getPrefix();
                if (prefixHint == null) {
                    prefix = "" + m_prefixIndex;
                    m_prefixIndex++;
                } else {
                    prefix = prefixHint;
                }
                // add new mapping
                if (noDefault) {
                    addNamespaceDeclaration(prefix, ns);
                }
            }
            return prefix;
        }
    }

    // add a new namespace declaration
    protected void addNamespaceDeclaration(String prefix, String ns) throws SAXException {
        String name = XMLStringUtilities.xmlns(prefix);
        m_emitter.writeAttr(name, ns);
        Map map = (Map)m_namespaceStack.get(m_namespaceStack.size() - 1);
        map.put(prefix, ns);
    }

    // find the assigned prefix for a namespace
    protected String getPrefixForNamespace(String ns, boolean forElements) {
        String result = null;
        for (int i = m_namespaceStack.size() - 1; i >= 0; i--) {
            result = getPrefixForNamespace((Map)m_namespaceStack.get(i), ns, forElements);
            if (result != null) break;
        }
        return result;
    }

    protected String getPrefixForNamespace(Map map, String ns, boolean forElements) {
        String result = null;
        if (map.values().contains(ns)) {
            // no need to re-assign, return current prefix
            for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                String key = (String)it.next();
                String nsx = (String)map.get(key);
                if (ns.equals(nsx)) {
                    // ignore an empty mapping for attributes
                    if (!forElements && nsx.equals("")) {
                        continue;
                    } else {
                        result = key;
                        break;
                    }
                }
            }
        }
        return result;
    }

    // find the in-scope namespace for a prefix.
    protected String getNamespaceForPrefix(String prefix) {
        String result = null;
        // step down the stack looking for an entry in scope
        for (int i = m_namespaceStack.size() - 1; i >= 0; i--) {
            Map map = (Map)m_namespaceStack.get(i);
            result = (String)map.get(prefix);
            if (result == null) {
                continue;
            }
            // we found a non-null entry
            if (result.equals("")) {
                result = null;
            }
            break;
        }
        return result;
    }

    // -----------------------------------------------------------
    // constructors
    // -----------------------------------------------------------

    public XMLStreamWriter(Writer writer) {
        this(writer, true);
    }

    public XMLStreamWriter(Writer writer, boolean indentation) {
        m_emitter = new SXE(writer);
        m_emitter.setAutoFormat(indentation);
    }
}
