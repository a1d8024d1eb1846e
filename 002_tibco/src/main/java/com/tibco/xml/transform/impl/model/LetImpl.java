/*
 * Holds an xsl:let node: its name, select expression and declared type as plain properties, plus
 * children sorted by addChild into one optional TmIn and a list of template-body items.
 * getChildren, hasChildren and normalize all handle the TmIn before the body list. writeTo emits
 * only an empty let element.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmIn;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmLet;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Represents xsl:let in the model.
 */
public final class LetImpl extends MarkupExpr implements TmLet {
    private ExpandedName name;
    private QmExprBundle select;
    private SmSequenceTypeBundle type;
    private TmIn in;
    /**
     * Filled only through addChild, so body order is the order children were added until normalize
     * rewrites it.
     */
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public LetImpl(final TmNode markupParentArg, int lineNumberArg, int columeNumberArg) {
        super(markupParentArg, lineNumberArg, columeNumberArg);
    }

    public ExpandedName getXmlName() {
        return XslConstants.XSL_LET;
    }

    public ExpandedName getName() {
        return this.name;
    }

    public void setName(final ExpandedName name_) {
        this.name = name_;
    }

    public QmExprBundle getSelect() {
        return this.select;
    }

    public void setSelect(final QmExprBundle expr_) {
        this.select = expr_;
    }

    public SmSequenceTypeBundle getType() {
        return this.type;
    }

    public void setType(final SmSequenceTypeBundle type_) {
        this.type = type_;
    }

    public TmIn getIn() {
        return this.in;
    }

    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    @Override
    public void addChild(final TmNode nodeArg) {
        // TmIn is tested first, so a node that is both a TmIn and a body item becomes the in
        // clause. Adding a second TmIn replaces the first.
        if (nodeArg instanceof TmIn) {
            this.in = (TmIn) nodeArg;
        }
        else if (nodeArg instanceof TmInsideTemplateBody) {
            this.templateBody.add((TmInsideTemplateBody) nodeArg);
        }
        else {
            // Any other node goes to the MarkupExpr handling in the parent class.
            super.addChild(nodeArg);
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmLet#hasChildren()
     */
    public boolean hasChildren() {
        // Name, select and type do not count here; only an in clause or at least one body item
        // makes this true.
        if (this.in != null || this.templateBody.size() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        if (this.in != null) {
            // Returns an array with the in clause at index 0, followed by the body items in list
            // order.
            return concatChildren(new TmNode[] { this.in }, this.templateBody.toArray());
        }
        else {
            return this.templateBody.toArray();
        }
    }

    /**
     * Perform normalization of this expression.
     */
    public void normalize() {
        // The in clause is normalized before the body list, matching its position in getChildren.
        if (this.in != null) {
            this.in.normalize();
        }
        this.templateBody.normalizeBodies();
    }

    /**
     * Send representation of this to the handler as SAX events.
     * 
     * @param handler
     *            The output handler.
     * @throws SAXException
     *             If it does.
     */
    public void writeTo(final XmlContentHandler handler) throws SAXException {
        // Only start and end events for the let element are sent; name, select, type and children
        // produce no output.
        handler.startElement(XslConstants.XSL_LET, null, XSDL.UNTYPED_ANY);
        handler.endElement(XslConstants.XSL_LET, null, XSDL.UNTYPED_ANY);
    }
}
