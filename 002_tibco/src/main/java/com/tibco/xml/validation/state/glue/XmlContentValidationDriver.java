/*
 * Sits between a stream of infoset events and a ValidationJazz validator, holding back each
 * element start until its attributes and namespace bindings are known. startElement only records
 * the name, while prefix mappings and attributes are buffered in reusable pools. The pending
 * element is started on the validator when the next child start, text, prefix mapping or end
 * arrives. Starting it pushes a NamespaceSupport2 context, declares the buffered prefixes and
 * forwards them to the content handler, and endElement pops that context again. Adjacent text
 * events are merged into one validator.text call, made when the next element starts or the current
 * one ends.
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
import com.tibco.xml.validation.state.driver.ValidationJazz;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlContentValidationDriver implements XmlContentHandler {

    /**
     * Receives the element starts, attributes, merged text and element ends.
     */
    private ValidationJazz validator;

    /**
     * Receives the buffered prefix mappings and the pass-through events; reset replaces it.
     */
    private XmlContentHandler contentHandler;

    /**
     * One context is pushed for each started element and popped in endElement; it also serializes
     * typed text when chunks are merged.
     */
    private NamespaceSupport2 namespaceSupport;

    /**
     * Name given to startElement but not yet passed to the validator; while it is non-null,
     * attributes for that element may still arrive.
     */
    private ExpandedName pendingElementName = null;

    /**
     * Type attribute of the pending element, captured from the typed attribute overload, passed to
     * validator.startElement and then cleared; null when there is none.
     */
    private XmlTypedValue pendingElementType = null;

    /**
     * With a single chunk the text sits in pendingText or pendingTypedText, and after a second
     * chunk all of it is in textBuffer.
     */
    private boolean hasPendingText;

    private String pendingText;

    private XmlTypedValue pendingTypedText;

    private StringBuffer textBuffer;

    /**
     * Both pools start with four preallocated entries that are reused for every element, so
     * buffering allocates nothing until a pool outgrows its size.
     */
    public XmlContentValidationDriver(ValidationJazz validator, XmlContentHandler contentHandler, NamespaceSupport2 namespaceSupport) {
        this.validator = validator;
        this.namespaceSupport = namespaceSupport;
        this.contentHandler = contentHandler;
        attributes = new AttributeEntry[4];
        for (int ii = 0; ii < attributes.length; ii++) {
            attributes[ii] = new AttributeEntry();
        }
        namespaces = new NamespaceBinding[4];
        for (int ii = 0; ii < namespaces.length; ii++) {
            namespaces[ii] = new NamespaceBinding();
        }
    }

    /**
     * Only the content handler is swapped; buffered element, attribute, binding and text state is
     * left as it is.
     */
    public void reset(XmlContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
        // Clearing text state keeps text from an earlier document out of this one; the pending
        // element and the attribute and binding pools are not touched here.
        hasPendingText = false;
        pendingText = null;
        pendingTypedText = null;
        textBuffer = null;

        validator.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        validator.endDocument();
    }

    @Override
    public void startElement(ExpandedName name, SmElement smElement, SmType smType) throws SAXException {
        // A still-pending element is the parent of this one, so it is started with the attributes
        // buffered for it so far.
        if (pendingElementName != null) {
            startPendingElement();
        }

        // Text before a child element goes to the validator as its own call instead of being
        // merged with text after the child.
        if (hasPendingText) {
            flushPendingText();
        }

        // Only the name is kept; smElement and smType are not used, and the validator call waits
        // until the attributes are known.
        this.pendingElementName = name;
    }

    @Override
    public void endElement(ExpandedName name, SmElement smElement, SmType smType) throws SAXException {
        // An empty element is still started, so the validator sees the start, its attributes and
        // endAttributes before the end.
        if (pendingElementName != null) {
            startPendingElement();
        }

        // Same three-way choice as flushPendingText: a lone typed chunk keeps its typed value, a
        // lone string goes as is, and several chunks go as the merged string.
        if (hasPendingText) {
            hasPendingText = false;
            if (pendingTypedText != null) {
                validator.text(pendingTypedText);
                pendingTypedText = null;
            } else if (pendingText != null) {
                validator.text(pendingText);
                pendingText = null;
            } else {
                validator.text(textBuffer.toString());
                textBuffer = null;
            }
        }

        validator.endElement();

        // Balances the pushContext done when this element was started.
        namespaceSupport.popContext();
    }

    /**
     * Reusable pool of the pending element's attributes; only the first attributeCount entries are
     * live.
     */
    private AttributeEntry[] attributes;

    private int attributeCount;

    @Override
    public void attribute(ExpandedName name, String value, SmAttribute smAttribute) throws SAXException {
        if (attributeCount == attributes.length) {
            growAttributes();
        }

        AttributeEntry entry = attributes[attributeCount++];

        entry.name = name;
        // Slots are reused across elements, so every field is overwritten to drop what an earlier
        // element left there.
        entry.hasStringValue = true;
        entry.stringValue = value;
        entry.typedValue = null;
    }

    @Override
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute smAttribute) throws SAXException {
        // Only this typed overload records the type attribute for the element start; a
        // string-valued attribute with the same name is just buffered.
        if (name.equals(XSDLConstants.ENAME_ATTR_TYPE)) {
            pendingElementType = value;
        }

        if (attributeCount == attributes.length) {
            growAttributes();
        }

        AttributeEntry entry = attributes[attributeCount++];

        entry.name = name;
        entry.hasStringValue = false;
        entry.stringValue = null;
        entry.typedValue = value;
    }

    /**
     * Doubles the pool, for example from 4 to 8 slots, copying the old entries and filling the new
     * slots so attributes[attributeCount] always exists.
     */
    private void growAttributes() {
        AttributeEntry[] oldAttrs = attributes;
        attributes = new AttributeEntry[oldAttrs.length * 2];
        System.arraycopy(oldAttrs, 0, attributes, 0, oldAttrs.length);
        for (int ii = oldAttrs.length; ii < attributes.length; ii++) {
            attributes[ii] = new AttributeEntry();
        }
    }

    /**
     * Prefix bindings waiting for the next element start; only the first namespaceCount entries
     * are live.
     */
    private NamespaceBinding[] namespaces;

    private int namespaceCount;

    @Override
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // A binding belongs to the element that follows it, so an element still pending is started
        // first and the binding is held for the next one.
        if (pendingElementName != null) {
            startPendingElement();
        }

        if (namespaceCount == namespaces.length) {
            growNamespaces();
        }

        NamespaceBinding entry = namespaces[namespaceCount++];
        entry.prefix = prefix;
        entry.uri = uri;
    }

    /**
     * Same doubling as growAttributes, applied to the binding pool.
     */
    private void growNamespaces() {
        NamespaceBinding[] oldNSs = this.namespaces;
        namespaces = new NamespaceBinding[oldNSs.length * 2];
        System.arraycopy(oldNSs, 0, namespaces, 0, oldNSs.length);
        for (int ii = oldNSs.length; ii < namespaces.length; ii++) {
            namespaces[ii] = new NamespaceBinding();
        }
    }

    @Override
    public void text(String value, boolean legacyStringValueRequired) throws SAXException {
        if (pendingElementName != null) {
            startPendingElement();
        }

        // On the second chunk the first chunk is moved into a new buffer as a string, and a
        // pending typed value goes through toSerializedForm; later chunks are only appended.
        if (hasPendingText) {
            if (textBuffer == null) {
                String first;
                if (pendingText != null) {
                    first = pendingText;
                    pendingText = null;
                } else {
                    first = toSerializedForm(pendingTypedText);
                    pendingTypedText = null;
                }
                textBuffer = new StringBuffer(first);
            }
            textBuffer.append(value);
        } else {
            // A first chunk is kept unconverted so that a lone chunk reaches the validator in its
            // original form.
            pendingText = value;
            hasPendingText = true;
        }
    }

    @Override
    public void text(XmlTypedValue typedValue, boolean legacyStringValueRequired) throws SAXException {
        if (pendingElementName != null) {
            startPendingElement();
        }

        if (hasPendingText) {
            if (textBuffer == null) {
                String first;
                if (pendingTypedText != null) {
                    first = toSerializedForm(pendingTypedText);
                    pendingTypedText = null;
                } else {
                    first = pendingText;
                    pendingText = null;
                }
                textBuffer = new StringBuffer(first);
            }
            // The incoming value is appended with getSerializedForm, while a buffered typed first
            // chunk goes through toSerializedForm.
            textBuffer.append(typedValue.getSerializedForm(namespaceSupport));
        } else {
            pendingTypedText = typedValue;
            hasPendingText = true;
        }
    }

    /**
     * Uses the legacy serialized form for an XmlTypedValue2 and the ordinary serialized form
     * otherwise, both resolved against namespaceSupport.
     */
    private String toSerializedForm(XmlTypedValue typedValue) {
        if (typedValue instanceof XmlTypedValue2) {
            return ((XmlTypedValue2) typedValue).getLegacySerializedForm(namespaceSupport);
        } else {
            return typedValue.getSerializedForm(namespaceSupport);
        }
    }

    /**
     * Checks the typed value first, then the single string, and otherwise uses the merged buffer,
     * clearing each after handing it to the validator.
     */
    private void flushPendingText() throws SAXException {
        hasPendingText = false;
        if (pendingTypedText != null) {
            validator.text(pendingTypedText);
            pendingTypedText = null;
        } else if (pendingText != null) {
            validator.text(pendingText);
            pendingText = null;
        } else {
            validator.text(textBuffer.toString());
            textBuffer = null;
        }
    }

    /**
     * The context is pushed and the prefixes declared before validator.startElement, so this
     * element and its attributes resolve against its own bindings; attributes follow, and
     * endAttributes closes the start tag.
     */
    private void startPendingElement() throws SAXException {
        namespaceSupport.pushContext();

        if (namespaceCount > 0) {
            for (int ii = 0; ii < namespaceCount; ii++) {
                NamespaceBinding entry = namespaces[ii];
                this.contentHandler.prefixMapping(entry.prefix, entry.uri);
                // A null URI is declared as the empty string in namespaceSupport, while the
                // content handler receives it unchanged.
                this.namespaceSupport.declarePrefix(entry.prefix, entry.uri == null ? "" : entry.uri);
            }

            // Zeroing the count empties the pool without clearing slots, so these bindings are not
            // replayed on the next element.
            namespaceCount = 0;
        }

        validator.startElement(pendingElementName, pendingElementType);

        // Cleared so that later events do not start this element again.
        pendingElementName = null;
        pendingElementType = null;

        if (attributeCount > 0) {
            for (int ii = 0; ii < attributeCount; ii++) {
                AttributeEntry entry = attributes[ii];
                if (entry.hasStringValue) {
                    this.validator.attribute(entry.name, entry.stringValue);
                } else {
                    this.validator.attribute(entry.name, entry.typedValue);
                }
            }

            attributeCount = 0;
        }

        validator.endAttributes();
    }

    /**
     * Forwarded at once, without starting a pending element or flushing pending text.
     */
    @Override
    public void ignorableWhitespace(String s, boolean b) throws SAXException {
        contentHandler.ignorableWhitespace(s, b);
    }

    @Override
    public void processingInstruction(String s, String s1) throws SAXException {
        contentHandler.processingInstruction(s, s1);
    }

    @Override
    public void comment(String s) throws SAXException {
        contentHandler.comment(s);
    }

    @Override
    public void skippedEntity(String s) throws SAXException {
        contentHandler.skippedEntity(s);
    }

    /**
     * hasStringValue selects whether stringValue or typedValue is replayed to the validator.
     */
    private class AttributeEntry {
        public ExpandedName name;

        public boolean hasStringValue;

        public String stringValue;

        public XmlTypedValue typedValue;
    }

    private class NamespaceBinding {
        public String prefix;

        public String uri;
    }

}
