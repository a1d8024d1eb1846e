package com.tibco.xml.data;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Cursor for an event stream<p>
 * An event stream contains <em>start</em> and <em>end</em> tag events in an element hierarchy.<br>
 * In addition elements may have attributes, indicated by separate <em>attribute</em> events
 * immediately at the start of the enclosing element.<br>
 * Attributes are sequential, but the order they appear in the stream is not necessarily the same as
 * the order in the document (if any).<br>
 */
public interface XMLStreamCursor {
    
    /** Unknown position*/
    public final static int UNKNOWN_POSITION = -1;
    
    /**
     * Returns the local name of this cursor.
     * @return The local name, null if no localName
     */
    String getName();

    /**
     * Returns the namespace of this cursor
     * @return namespace URI.
     *         "" if in no namespace.
     *         null if no namespace
     */
    String getNamespace();

    /**
     * Returns the expanded name of this cursor
     * @return namespaced name. null if no namespace
     */
    public ExpandedName getExpandedName();

    /**
     * Gets the immediate parent of this cursor in the hierarchy.
     * @return null if there is no parent.
     */
    public XMLStreamCursor getParent();

    /**
     * Returns the namespace prefix of this cursor
     * @return prefix string, null if no prefix exists
     */
    public String getPrefix();

    /**
     * An element or an attribute
     * @return true if this is an attribute.
     */
    public boolean isAttribute();

    /**
     * Get the expected data component of this element, if any.
     * @return The element, null if not known
     */
    SmDataComponent getDeclaration();

    /**
     * Get the type of this element, if any.
     * @return The type, null if not known
     */
    SmType getType();

    /** Position within the stream, UNKNOWN_POSITION if not known */
    int getPosition();
    
    /**
     * Creates cursors. createCursor makes the cursor for a stream origin, with an optional
     * declaration, type and position. The other two methods make element and attribute cursors.
     */
    public interface Factory {
        public XMLStreamCursor createCursor(XMLStreamCursor root, String origin, SmDataComponent dc, SmType type, int pos);
    
        /**
         * Element cursors take a namespace, local name and prefix. Attribute cursors take a
         * namespace, name and value, so an attribute cursor carries its value while an element
         * cursor carries no text.
         */
        public XMLStreamCursor createElement(XMLStreamCursor f, String ns, String name, String pfx);
        public XMLStreamCursor createAttribute(XMLStreamCursor p, String ns, String n, String v);
    }
}
