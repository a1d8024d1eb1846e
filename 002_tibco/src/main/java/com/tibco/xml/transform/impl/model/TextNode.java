/*
 * Represents a run of character data in the transform model as a typed value; the String
 * constructors wrap text as an untyped atomic value. It is a leaf with no XML name and takes its
 * version from its parent. emitTo wraps the value in an element named after the runtime class.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;

import java.math.BigDecimal;

import org.xml.sax.SAXException;

public class TextNode extends BaseExpr implements TmCharacters {
    /**
     * Set once at construction; getStringValue serialises it against the lexical context found for
     * this node.
     */
    private final XmlTypedValue value;
    
    public TextNode(TmNode parent, XmlTypedValue value) {
        super(parent);
        this.value = value;
    }
    public TextNode(TmNode parent, XmlTypedValue value, int line, int col) {
        super(parent, line, col);
        this.value = value;
    }
    public TextNode(TmNode parent, String value) {
        this(parent, new XmlUntypedAtomicValue(value));
    }
    public TextNode(TmNode parent, String value, int line, int col) {
        this(parent, new XmlUntypedAtomicValue(value), line, col);
    }
    public ExpandedName getXmlName() {
        return null;
    }
    public XmlTypedValue getTypedValue() {
        return value;
    }
    public String getStringValue() {
        return value.getSerializedForm(TmXmlBridge.getLexicalContext(this));
    }
    public BigDecimal getTmVersion() {
        // A parent is required, because the version is read from it on every call and never stored
        // here.
        return getParent().getTmVersion();
    }
    public void setTmVersion(BigDecimal version) {
        // The version always comes from the parent, so setting it is refused.
        throw new UnsupportedOperationException();
    }
    public boolean hasChildren() {
        return false;
    }
    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }
    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        // The element name is built from the runtime class name via StripQualifiers, so a subclass
        // is emitted under a name derived from its own class.
        ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        defaultXmlContentHandler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            defaultXmlContentHandler.text(value, false);
        } finally {
            // endElement sits in finally, so the element is closed even if writing the text
            // throws, and start and end events stay paired.
            defaultXmlContentHandler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
