/*
 * Holds the cached state of one node in a streamed XML view: its kind, name, value, position,
 * attributes, prefix declarations, schema declaration and validity. A parent node hands out
 * sibling positions to its children through nextElement, nextText, nextPI and nextComment; element
 * positions are counted separately for each name. recycle resets a node for reuse, clearing its
 * collections and counters instead of reallocating them. serialize replays an attribute or
 * namespace node into a content handler.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Stores information about a single node to be cached by
 * XmlCursor4Stream.
 *
 */

class XmlCursor4StreamNode {
    // View
    public XmlCursor4StreamNode m_parent;
    public ExpandedName	m_name;
    public XmlNodeKind	m_nodeKind;
    public XmlTypedValue m_typval; // One of m_typval or m_strval should
    public String m_strval;        //  always be null
    public String m_xmlBase; // xml:base URI

    /**
     * Stays -1 until a constructor or recycle sets it; the document-node constructor stores -2.
     */
    public int m_position = -1;

    /**
     * recycle clears this list together with m_attributeMap, so the map must be non-null whenever
     * the list is.
     */
    public ArrayList    m_attributeArray;
    public Map	        m_attributeMap;

    // Namespace (prefix) declarations
    public ArrayList    m_prefixArray;
    /**
     * recycle clears this map together with m_prefixArray, so both must be allocated together.
     */
    public Map          m_prefixMap;

    // Declaration
    public SmSchema            m_schema;
    public SmDataComponent     m_declaration; // Of the element or attribute
    public SmType              m_type;

    // Validity
    public XmlValidity		m_validity = XmlValidity.NOT_KNOWN;

    // Self axes iteration info
    private ExpandedName lastElementName;
    /**
     * Length of the current run of consecutive child elements named lastElementName; it is used
     * only while elementCounter is null.
     */
    private int lastElementCount;

    // Per-name child element counts, used once children with different names are seen
    private KeyCounter elementCounter;
    /**
     * Counters start at 1 because each next* method returns the value before incrementing it, so
     * the first child of a kind gets position 1.
     */
    private int textCount = 1;
    private int piCount = 1;
    private int commentCount = 1;

    /**
     * The node information is set to default state, to be used depending
     * upon the node kind in question.
     */
    public void recycle(XmlNodeKind type, ExpandedName name, String base, XmlTypedValue t, String s, int pos) {
        m_nodeKind = type;
        m_xmlBase = base;
        m_name = name;
        m_typval = t;
        m_strval = s;

        if (m_attributeArray != null) {
            m_attributeArray.clear();
            m_attributeMap.clear();
        }

        if (m_prefixArray != null) {
            m_prefixArray.clear();
            m_prefixMap.clear();
        }

        m_position = pos;
        // child iteration info

        if (elementCounter != null) {
            // The counter is emptied rather than dropped, so after a recycle nextElement keeps
            // using it and skips the single-name fast path.
            elementCounter.clear();
        }

        lastElementName = null;
        textCount= 1;
        piCount= 1;
        commentCount= 1;
    }

    /**
     * Returns the position of a new child element among its siblings with the same name. For
     * children named a, a, b, the first two calls return 1 and 2; the third call switches to
     * elementCounter, and the count for b comes from bump.
     */
    public int nextElement(ExpandedName n) {
        if (elementCounter == null) {
            if (lastElementName == null) {
                lastElementName = n;
                lastElementCount = 1;
                return 1;
            } else if (lastElementName.equals(n)) {
                return ++lastElementCount;
            } else {
                // A second distinct name has appeared, so per-name counts are needed from here on.
                // Seeding the counter with the current run preserves the earlier name's count.
                elementCounter = new KeyCounter(32);
                elementCounter.set(lastElementName, lastElementCount);
                lastElementName = null;
            }
        }
        return elementCounter.bump(n);
    }

    public int nextText() {
        // Post-increment hands out 1, 2, 3 on successive calls.
        return textCount++;
    }

    public int nextPI() {
        return piCount++;
    }

    public int nextComment() {
        return commentCount++;
    }

    /**
     * Only attribute and namespace nodes can be replayed; every other kind throws. An attribute's
     * typed value takes priority over its string value.
     */
    public void serialize(XmlContentHandler xch) throws SAXException {
        if (m_nodeKind == XmlNodeKind.ATTRIBUTE) {
            if (m_typval != null) {
                xch.attribute(m_name, m_typval, (SmAttribute)m_declaration);
            } else {
                if (m_strval == null) {
                    throw new RuntimeException();
                }
                xch.attribute(m_name, m_strval, (SmAttribute)m_declaration);
            }
        } else if (m_nodeKind == XmlNodeKind.NAMESPACE) {
            if (m_strval != null) {
                xch.prefixMapping(m_name.getLocalName(), m_strval);
            } else if (m_typval != null) {
                throw new RuntimeException();
            } else {
                // The local name is the prefix; with no value at all, the prefix is mapped to
                // NoNamespace.URI.
                xch.prefixMapping(m_name.getLocalName(), NoNamespace.URI);
            }
        } else {
            throw new RuntimeException();
        }
    }

    public XmlCursor4StreamNode(String baseURI) { //document node
        recycle(XmlNodeKind.DOCUMENT, null, baseURI, null, null, -2);
    }

    // Element
    public XmlCursor4StreamNode(XmlCursor4StreamNode _p, ExpandedName _n, int p) {
        m_nodeKind	= XmlNodeKind.ELEMENT;
        m_parent	= _p;
        m_name	= _n;
        m_position	= p;
    }

    // Construct as attribute (typed)
    public XmlCursor4StreamNode(XmlCursor4StreamNode _p, ExpandedName _n, XmlTypedValue v, SmAttribute d) {
        m_nodeKind	= XmlNodeKind.ATTRIBUTE;
        m_parent	= _p;
        m_name	= _n;
        m_typval	= v;
        m_declaration = d;
        // Without a declaration, the attribute is given the untyped-atomic type.
        m_type = d!=null?d.getType():XSDL.UNTYPED_ATOMIC;
    }

    // Construct as attribute (string)
    public XmlCursor4StreamNode(XmlCursor4StreamNode _p, ExpandedName _n, String v) {
        m_nodeKind	= XmlNodeKind.ATTRIBUTE;
        m_parent	= _p;
        m_name	= _n;
        m_strval	= v;
    }

    // Construct as named node with a string value (e.g. namespace or processing instruction)
    public XmlCursor4StreamNode(XmlCursor4StreamNode _p, XmlNodeKind kind, String name, String value, int p) {
        m_nodeKind = kind;
        m_parent = _p;
        m_name	= ExpandedName.makeName(NoNamespace.URI, name);
        // A null value is stored as NoNamespace.URI, so m_strval is never null here and serialize
        // takes its string branch for these namespace nodes.
        m_strval	= value == null ? NoNamespace.URI : value;
        m_position	= p;
    }

    // Construct as text or comment node
    public XmlCursor4StreamNode(XmlCursor4StreamNode _p, XmlNodeKind kind, XmlTypedValue v, int p) {
        // Text and comment nodes are given no name, so m_name stays null.
        m_parent = _p;
        m_nodeKind = kind;
        m_typval = v;
        m_position = p;
    }

    // Construct as text or comment node
    public XmlCursor4StreamNode(XmlCursor4StreamNode _p, XmlNodeKind kind, String s, int p) {
        m_parent = _p;
        m_nodeKind = kind;
        m_strval = s;
        m_position = p;
    }

}
