/*
 * Models an xsl:for instruction that holds a variable name, a select expression and an optional
 * declared sequence type, each set through its own setter. Only body instructions are accepted as
 * children. normalize delegates to the body list, and emitTo writes an empty xsl:for element.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_FOR;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmFor;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

public final class ForNode extends MarkupExpr implements TmFor {
    /**
     * Null until setName is called.
     */
    private ExpandedName name;
    private QmExprBundle select;
    /**
     * The declared sequence type; it stays null when none is set.
     */
    private SmSequenceTypeBundle type;
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public ForNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_FOR;
    }
    
    public ExpandedName getName() {
        return name;
    }
    public void setName(ExpandedName name) {
        this.name = name;
    }
    
    public QmExprBundle getSelect() {
        return select;
    }
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }
    
    public SmSequenceTypeBundle getType() {
        return type;
    }
    public void setType(SmSequenceTypeBundle type) {
        this.type = type;
    }
    
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    public void normalize() {
        // Only the body list is normalized; the name, select and type are left as set.
        templateBody.normalizeBodies();
    }
    
    @Override
    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        } else {
            // Any non-body child is refused with an UnsupportedOperationException that carries no
            // message.
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        return templateBody.size() > 0;
    }
    public TmNode[] getChildren() {
        if (templateBody.size() == 0) {
            // No body yields the shared EMPTY_NODES constant instead of a new array.
            return EMPTY_NODES;
        } else {
            return templateBody.toArray();
        }
    }
    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        // Only a start and an end event are written; the name, select, type and body are not
        // included.
        defaultXmlContentHandler.startElement(XSL_FOR, null, XSDL.UNTYPED_ANY);
        defaultXmlContentHandler.endElement(XSL_FOR, null, XSDL.UNTYPED_ANY);
    }
}
