/*
 * Models a variable declaration: a name, an optional select expression, an optional declared
 * sequence type and a body of template-body children. The stylesheet collects instances and
 * de-duplicates variables by the name set here. addChild accepts only template-body nodes and
 * normalize delegates to the body. writeTo emits a variable element that wraps the body's
 * serialized children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Class VariableImpl
 * 
 */
public final class VariableImpl extends AbstractTmElement implements TmVariable {
    /**
     * Null until setName is called. The stylesheet compares this name with equals when looking for
     * an earlier variable, so a null name never matches.
     */
    private ExpandedName name;
    private QmExprBundle select;
    /**
     * Declared type, null when none was given; this class only stores and returns it.
     */
    private SmSequenceTypeBundle type;
    private final TemplateBodyList templateBody = new TemplateBodyList();

    /** Default Constructor */
    public VariableImpl(TmNode tmNode) {
        super(tmNode);
    }
    
    public VariableImpl(TmNode tmNode, int line, int col) {
        super(tmNode, line, col);
    }

    /**
     * @return ExpandedName
     */
    
    public ExpandedName getXmlName() {
        return ExprElementNames.VARIABLE;
    }

    /**
     * @return ExpandedName
     */
    
    public ExpandedName getName() {
        return name;
    }

    /** set the name
     * @param name
     */
    
    public void setName(ExpandedName name) {
        this.name = name;
    }

    /** getter
     * @return QmExprBundle
     */
    
    public QmExprBundle getSelect() {
        return select;
    }

    /** setter
     * @param select
     */
    
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }

    /** accessor
     * @return TmInsideTemplateBodyList
     */
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmVariable#getType()
     */
    
    public SmSequenceTypeBundle getType() {
        return type;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmVariable#setType(com.tibco.xml.schema.SmSequenceTypeBundle)
     */
    
    public void setType(SmSequenceTypeBundle type) {
        this.type = type;
    }

    /**
     * add a child node
     * 
     * @param tmNode
     */
    
    public void addChild(TmNode tmNode) {
        if (tmNode instanceof TmInsideTemplateBody) {
            this.templateBody.add((TmInsideTemplateBody)tmNode);
        } else {
            // Children that are not template-body nodes are refused with
            // UnsupportedOperationException.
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
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        } else {
            return EMPTY_CHILDREN;
        }
    }

    public void normalize() {
        this.templateBody.normalizeBodies();
    }
    
    public void writeTo(XmlContentHandler stream)
    throws SAXException {
        // Only the body is written; name, select and type are not emitted as attributes.
        stream.startElement(ExprElementNames.VARIABLE, null, XSDL.UNTYPED_ANY);
        try {
            if (this.templateBody != null) {
                this.templateBody.emitBodies(stream);
            }
        } finally {
            // Closed in finally, so the element stays balanced even when emitting the body throws.
            stream.endElement(ExprElementNames.VARIABLE, null, XSDL.UNTYPED_ANY);
        }
    } 
}
