/*
 * Models a message instruction with a select expression, a terminate attribute value template and
 * a template body. Only template-body nodes are accepted as children, in insertion order.
 * normalize rebuilds the body list in place. Either constructor may be used; the three-argument
 * one also records a row and column, which the superclass receives.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmMessage;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

final public class Message extends AbstractTmElement implements TmMessage {

    private QmExprBundle select;
    /**
     * Stored as an attribute value template rather than a boolean, so its value is not computed by
     * this class.
     */
    private TmAVT terminate;
    /**
     * Live list handed out by getTemplateBody; edits through it change this element's children.
     */
    private final TemplateBodyList templateBody = new TemplateBodyList();


    public Message(TmNode parent) {
        super(parent);
    }

    public Message(TmNode parent, int row, int col) {
        super(parent, row, col);
    }

    /**
     * @see TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return ExprElementNames.MESSAGE;
    }
    /**
     * @see TmMessage#getSelect()
     */
    public QmExprBundle getSelect() {
        return select;
    }

    /**
     * @see TmMessage#setSelect(QmExprBundle)
     */
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }

    /**
     * @see TmMessage#getTerminate()
     */
    public TmAVT getTerminate() {
        return terminate;
    }

    /**
     * @see TmMessage#setTerminate(TmAVT)
     */
    public void setTerminate(TmAVT terminate) {
        this.terminate = terminate;
    }

    /**
     * @see TmMessage#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    /**
     * @see TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // A null child also fails the instanceof test, so it raises UnsupportedOperationException
        // here rather than NullPointerException.
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Note: does NOT recurse.
     *
     * @see TmNode#hasChildren()
     */
    public boolean hasChildren() {
        return templateBody.size() > 0;
    }

    /**
     * @see TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        // Returns the shared empty array when there is no body, otherwise a fresh array of the
        // body nodes in insertion order.
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        } else {
            return EMPTY_CHILDREN;
        }
    }

    /**
     * @see TmNode#normalize()
     */
    public void normalize() {
        templateBody.normalizeBodies();
    }

    public void emit( XmlContentHandler ch ) throws SAXException {
        ch.startElement( ExprElementNames.MESSAGE, null, XSDL.UNTYPED_ANY );
        ch.endElement( ExprElementNames.MESSAGE, null, XSDL.UNTYPED_ANY );
    }
}
