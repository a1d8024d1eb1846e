/*
 * Models a value-of instruction. It holds the select expression, an optional separator, a
 * disable-output-escaping flag that may be left unspecified, and a body of template-body children.
 * Only template-body nodes may be added as children, and normalize passes through to that body.
 * writeTo serializes the node as an element carrying just the escaping attribute.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmValueOf;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Class ValueOfImpl
 * 
 */
public final class ValueOfImpl extends AbstractTmElement implements TmValueOf {
    private QmExprBundle select;
    /**
     * A Boolean object, so an unspecified flag (null) can be told apart from an explicit false.
     * writeTo emits the attribute only when it is non-null.
     */
    private Boolean disableOutputEscaping;
    private TmAVT separator;
    /**
     * Holds the children added through addChild; hasChildren and getChildren report only this
     * list.
     */
    private final TemplateBodyList templateBody = new TemplateBodyList();

    /** Default Constructor */
    public ValueOfImpl(TmNode tmNode) {
        super(tmNode);
    }

    public ValueOfImpl(TmNode tmNode, int line, int col) {
        super(tmNode, line, col);
    }

    /**
     * @return ExpandedName
     */
    
    public ExpandedName getXmlName() {
        return ExprElementNames.VALUE_OF;
    }

    /**
     * @return QmExprBundle
     */
    
    public QmExprBundle getSelect() {
        return select;
    }

    /**
     * @param select The select to set.
     */
    
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }

    /**
     * Gets the separator.
     * 
     * @return The separator.
     */
    
    public TmAVT getSeparator() {
        return separator;
    }

    /** set the separator
     * @param separator
     */
    
    public void setSeparator(TmAVT separator) {
        this.separator = separator;
    }

    /** accessor
     * @return Boolean
     */
    
    public Boolean getDisableOutputEscaping() {
        return disableOutputEscaping;
    }

    /**
     * @param disableEscaping The disableEscaping to set.
     */
    
    public void setDisableOutputEscaping(Boolean disableEscaping) {
        this.disableOutputEscaping = disableEscaping;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmValueOf#getEffectiveDisableOutputEscaping()
     */
    
    public boolean getEffectiveDisableOutputEscaping() {
        // Null means unspecified and is read as false, so escaping stays on unless explicitly
        // disabled.
        return (this.disableOutputEscaping != null) ? this.disableOutputEscaping
                .booleanValue() : false;
    }

    /**
     * @return Returns the templateBody.
     */
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    /**
     * add a child node
     * 
     * @param tmNode
     */
    
    public void addChild(TmNode tmNode) {
        // Any node that is not a template-body node is rejected with UnsupportedOperationException
        // instead of being stored.
        if (tmNode instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)tmNode);
        } else {
            throw new UnsupportedOperationException();
        }
    }
        
    
    public boolean hasChildren() {
        if (templateBody.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    
    public TmNode[] getChildren() {
        // An empty body returns the shared EMPTY_CHILDREN constant rather than a new array.
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        } else {
            return EMPTY_CHILDREN;
        }
    }

    public void normalize() {
        this.templateBody.normalizeBodies();
    }
    
    /**
     * Writes this node to a SAX stream
     * @param stream
     * @throws SAXException
     */
    public void writeTo(XmlContentHandler stream)
    throws SAXException {
        // The element name comes from this class's name passed through StripQualifiers.strip, not
        // from getXmlName.
        ExpandedName en = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        stream.startElement(en, null, XSDL.UNTYPED_ANY);
        try {
            if (this.disableOutputEscaping!=null) {
                // Written as "yes" or "no"; select, separator and body children are not written.
                stream.attribute(ExprElementNames.DISABLE_OUTPUT_ESCAPING, this.disableOutputEscaping.booleanValue() ? "yes" : "no", null);  
            }
        } finally {
            // endElement runs in finally, so the element is closed even if writing the attribute
            // throws.
            stream.endElement(en, null, XSDL.UNTYPED_ANY);
        }
          
    }

}
