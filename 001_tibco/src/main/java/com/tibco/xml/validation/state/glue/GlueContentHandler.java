/*
 * Sits between an event source and an InstanceValidator, holding back each element start until the
 * element's first content, child, end or next prefix mapping arrives, so the validator receives
 * startElement with the element's xsi:type, then all its attributes, then startContent as one
 * sequence. Prefix mappings are buffered alongside and, when the start is flushed, are declared in
 * a fresh NamespaceSupport2 context and forwarded to the next handler; endElement pops that
 * context. Consecutive text events are merged into one characters or typedCharacters call.
 * Ignorable whitespace, processing instructions, comments and skipped entities bypass the
 * validator and go straight to the next handler.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.validation.state.instance.InstanceValidator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Buffers an element's start, its attributes and prefix mappings, and
 * hands them to the state handler once the element's content begins.
 */
public class GlueContentHandler implements XmlContentHandler {

    /**
     * Reusable slot for one attribute seen after startElement; hasStringValue tells
     * flushStartElement whether to call attribute or typedAttribute on the validator.
     */
    private class PendingAttribute {
        
        public ExpandedName name;
        public boolean hasStringValue;
        public String stringValue;
        public XmlTypedValue typedValue;
        
    }
    
    /**
     * Reusable slot for one prefix mapping waiting to be declared and forwarded when the next
     * element start is flushed.
     */
    private class PendingPrefix {
        
        public String prefix;
        public String uri;
        
    }
    
    private InstanceValidator stateHandler;
    private XmlContentHandler nextHandler;
    
    /**
     * Name of the element whose start is still buffered; non-null means flushStartElement has yet
     * to run for it.
     */
    private ExpandedName elementName = null;
    /**
     * Typed value of an xsi:type attribute on the buffered element, passed to the validator's
     * startElement and then cleared.
     */
    private XmlTypedValue xsiType = null;
    

    /**
     * Pool of preallocated slots; only the first attributeCount hold the current element's
     * attributes, and the count returns to zero after each flush while the slot objects are
     * reused.
     */
    private PendingAttribute[] attributes;
    private int attributeCount;
    
    private PendingPrefix[] prefixes;
    private int prefixCount;
    
    
    /**
     * The first text event is kept as pendingString or pendingTypedValue; a second one before any
     * flush moves everything into textBuffer, after which both pending fields are null. Example:
     * text("ab") then text("cd") leaves textBuffer "abcd", delivered as one characters("abcd").
     */
    private boolean textPending;
    private String pendingString;
    private XmlTypedValue pendingTypedValue;
    private StringBuffer textBuffer;
    
    private NamespaceSupport2 namespaces;
    
    public void setNextHandler(XmlContentHandler next) {
        nextHandler = next;
    }

    public void setDocumentLocator(Locator locator) {
        // don't notify this to the downstream
    }

    public void startDocument()
        throws SAXException {
        
        // Only the text state is reset here; the element, attribute and prefix buffers are left as
        // they are.
        textPending = false;
        pendingString = null;
        pendingTypedValue = null;
        textBuffer = null;
        
        stateHandler.startDocument();
    }

    public void endDocument()
        throws SAXException {
        stateHandler.endDocument();
    }

    public void startElement(ExpandedName name, SmElement eleDecl, SmType elemType)
    	throws SAXException {
    
        // A new start means the previous element now has content, so its buffered start and
        // attributes must reach the validator first, followed by any text that preceded this
        // child.
        if (elementName != null) {
            flushStartElement();
        }
        
        if (textPending) {
            flushPendingText();
        }
        
        // Only the name is recorded; attributes arriving next attach to this element, while a
        // prefix mapping arriving next flushes it and belongs to the following element.
        elementName = name;
    }
    
    public void endElement(ExpandedName name, SmElement decl, SmType elemType)
        throws SAXException {
        
        // An element with no content still gets its start, attributes and startContent delivered
        // before its end, which also keeps the popContext below paired with the pushContext in
        // flushStartElement.
        if (elementName != null) {
            flushStartElement();
        }

        // Delivers merged text the same way flushPendingText does: a lone typed value stays typed,
        // a lone string goes as characters, and merged text goes as the buffer's string.
        if (textPending) {
            textPending = false;
            
            if (pendingTypedValue != null) {
                stateHandler.typedCharacters(pendingTypedValue);
                pendingTypedValue = null;
            }
            else if (pendingString != null) {
                stateHandler.characters(pendingString);
                pendingString = null;
            }
            else {
                stateHandler.characters(textBuffer.toString());
                textBuffer = null;
            }
        }
        
        stateHandler.endElement();
        namespaces.popContext();
    }

    public void attribute(
        ExpandedName name,
        String value,
        SmAttribute decl)
        throws SAXException {
        
        // Grows the pool when full; slots below the capacity already hold objects, so the first
        // growth happens only at the fifth attribute of an element.
        if (attributeCount == attributes.length) {
            growAttributeBuffer();
        }
        
        PendingAttribute attr = attributes[attributeCount++];
        attr.name = name;
        attr.hasStringValue = true;
        attr.stringValue = value;
        attr.typedValue = null;
    }

    public void attribute(
        ExpandedName name,
        XmlTypedValue value,
        SmAttribute decl) 
        throws SAXException {
        
        // The xsi:type value is captured from this typed overload so flushStartElement can pass it
        // to the validator's startElement; the attribute is still buffered like any other.
        if (name.equals(XSDLConstants.ENAME_ATTR_TYPE)) {
            xsiType = value;
        }
        
        if (attributeCount == attributes.length) {
            growAttributeBuffer();
        }
        
        PendingAttribute attr = attributes[attributeCount++];
        attr.name = name;
        attr.hasStringValue = false;
        attr.stringValue = null;
        attr.typedValue = value;
    }
    
    /**
     * Doubles the pool, copies the existing slot objects across and fills the new half with fresh
     * slots, e.g. 4 slots become 8 with slots 4 to 7 newly created.
     */
    private void growAttributeBuffer() {
        PendingAttribute[] oldBuf = attributes;
        int newLen = oldBuf.length * 2;
        
        attributes = new PendingAttribute[newLen];
        System.arraycopy(oldBuf, 0, attributes, 0, oldBuf.length);
        for (int i = oldBuf.length; i < newLen; i++) {
            attributes[i] = new PendingAttribute();
        }
    }

    public void prefixMapping(String prefix, String uri)
        throws SAXException {
        // A mapping arriving while a start is buffered belongs to the next element, so the
        // buffered one is flushed first and this mapping waits for the next flush.
        if (elementName != null) {
            flushStartElement();
        }
        
        if (prefixCount == prefixes.length) {
            growPrefixBuffer();
        }
        
        PendingPrefix p = prefixes[prefixCount++];
        p.prefix = prefix;
        p.uri = uri;
    }
    
    private void growPrefixBuffer() {
        PendingPrefix[] oldBuf = prefixes;
        int newLen = oldBuf.length * 2;
        
        prefixes = new PendingPrefix[newLen];
        System.arraycopy(oldBuf, 0, prefixes, 0, oldBuf.length);
        for (int i = oldBuf.length; i < newLen; i++) {
            prefixes[i] = new PendingPrefix();
        }
    }

    public void text(String value, boolean isCDATA)
        throws SAXException {
        if (elementName != null) {
            flushStartElement();
        }
        
        if (textPending) {
            // The buffer is created on the second text event and seeded with the first part,
            // converted to a string with serializeValue if it was typed, so no earlier text is
            // lost.
            if (textBuffer == null) {
                String firstPart;
                if (pendingString != null) {
                    firstPart = pendingString;
                    pendingString = null;
                }
                else {
                    firstPart = serializeValue(pendingTypedValue);
                    pendingTypedValue = null;
                }
                
                textBuffer = new StringBuffer(firstPart);
            }
            textBuffer.append(value);
        }
        else {
            pendingString = value;
            textPending = true;
        }
    }
    
    public void text(XmlTypedValue value, boolean isCDATA)
        throws SAXException {
        
        if (elementName != null) {
            flushStartElement();
        }
        
        if (textPending) {
            if (textBuffer == null) {
                String firstPart;
                if (pendingTypedValue != null) {
                    firstPart  = serializeValue(pendingTypedValue);
                    pendingTypedValue = null;
                }
                else {
                    firstPart = pendingString;
                    pendingString = null;
                }
                
                textBuffer = new StringBuffer(firstPart);
            }
            // Appended typed values use getSerializedForm against the current namespace context,
            // whereas a typed first part goes through serializeValue.
            textBuffer.append(value.getSerializedForm(namespaces));
        }
        else {
            pendingTypedValue = value;
            textPending = true;
        }
    }
    
    /**
     * Prefers the legacy serialized form when the value is an XmlTypedValue2, otherwise the
     * standard form, both resolved against the current namespace bindings.
     */
    private String serializeValue(
        XmlTypedValue value) {
         if (value instanceof XmlTypedValue2) {
             return ((XmlTypedValue2) value).getLegacySerializedForm(namespaces);
         }
         return value.getSerializedForm(namespaces);
    }
    
    /**
     * Called before a child starts, so text preceding the child reaches the validator as one
     * event; textPending with both pending fields null means the merged buffer holds the text.
     */
    private void flushPendingText() throws SAXException {
        textPending = false;
        
        if (pendingTypedValue != null) {
            stateHandler.typedCharacters(pendingTypedValue);
            pendingTypedValue = null;
        }
        else if (pendingString != null) {
            stateHandler.characters(pendingString);
            pendingString = null;
        }
        else {
            stateHandler.characters(textBuffer.toString());
            textBuffer = null;
        }
    }
    
    /**
     * These event kinds never reach the validator and go to the next handler at once, even while
     * an element start is buffered, so they can arrive there before that element's prefix
     * mappings.
     */
    public void ignorableWhitespace(String whitespace, boolean isCDATA)
        throws SAXException {
        nextHandler.ignorableWhitespace(whitespace, isCDATA);
    }

    public void processingInstruction(String target, String data)
        throws SAXException {
        nextHandler.processingInstruction(target, data);
    }
    
    public void comment(String comment)
        throws SAXException {
        nextHandler.comment(comment);
    }
    
    public void skippedEntity(String name)
        throws SAXException {
        nextHandler.skippedEntity(name);
    }
    
    /**
     * Pushes a namespace context and declares the buffered prefixes before calling the validator,
     * so the element's bindings are in place when it sees the start and attributes.
     */
    private void flushStartElement() throws SAXException {
        namespaces.pushContext();
        
        if (prefixCount > 0) { 
            for (int i = 0; i < prefixCount; i++) {
                PendingPrefix p = prefixes[i];
                nextHandler.prefixMapping(p.prefix, p.uri);
                String uri = p.uri;
                // A null URI is declared as the empty string, while the next handler still
                // receives the original null.
                if (uri == null) {
                    uri = "";
                }
                namespaces.declarePrefix(p.prefix, uri);
            }
            
            prefixCount = 0;
        }
        
        stateHandler.startElement(elementName, xsiType);
        // Clearing the name marks the start as delivered, so later events do not flush it again.
        elementName = null;
        xsiType = null;
        
        if (attributeCount > 0) {
            for (int i = 0; i < attributeCount; i++) {
                PendingAttribute attr = attributes[i];
                if (attr.hasStringValue) {
                    stateHandler.attribute(attr.name, attr.stringValue);
                }
                else {
                    stateHandler.typedAttribute(attr.name, attr.typedValue);
                }
            }
            
            attributeCount = 0;
        }
        
        // Tells the validator the start tag is complete; every event after this is content of the
        // element.
        stateHandler.startContent();
    }
    
    public GlueContentHandler(
        InstanceValidator stateHandler,
        XmlContentHandler nextHandler,
        NamespaceSupport2 namespaces) {

        this.stateHandler = stateHandler;
        this.namespaces = namespaces;
        this.nextHandler = nextHandler;
        
        // Both pools start with four preallocated slots so the add methods can fill them without
        // allocating.
        attributes = new PendingAttribute[4];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = new PendingAttribute();
        }
        
        prefixes = new PendingPrefix[4];
        for (int i = 0; i < prefixes.length; i++) {
            prefixes[i] = new PendingPrefix();
        }
    }

}
