/*
 * Holds the parsed form of an xsl:message instruction: an optional select expression, an optional
 * terminate attribute value template, and an ordered template body. Children arrive through
 * addChild, which only appends template-body nodes to the body list. hasChildren, getChildren and
 * normalize all work from that same list, and normalize has the list normalize its bodies in
 * place. writeEmptyElement emits a bare start and end tag and does not write the stored select or
 * terminate values.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmMessage;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Transform Model Message element.
 *
 *
 * @see com.tibco.xml.transform.model.TmMessage
 */
public final class MessageElement
    extends MarkupExpr
    implements TmMessage {

    private QmExprBundle select;
    private TmAVT terminate;
    /**
     * Created once and never replaced, so getTemplateBody always hands out this same live list and
     * children added through it show up in getChildren.
     */
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public MessageElement(TmNode parent) {
        super(parent);
    }

    public MessageElement(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.model.TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_MESSAGE;
    }

    public QmExprBundle getSelect() {
        return select;
    }
    public void setSelect(QmExprBundle select) {
        this.select = select;
    }

    public TmAVT getTerminate() {
        return terminate;
    }
    public void setTerminate(TmAVT terminate) {
        this.terminate = terminate;
    }

    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }
    /**
     * Any child that is not a TmInsideTemplateBody raises UnsupportedOperationException, so the
     * body list only ever holds template-body nodes.
     */
    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        if (templateBody.size() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Returns the shared EMPTY_NODES constant, not a new empty array, when the body is empty.
     */
    public TmNode[] getChildren() {
        if (templateBody.size() != 0) {
            return templateBody.toArray();
        }
        return EMPTY_NODES;
    }
    public void normalize() {
        templateBody.normalizeBodies();
    }

    /**
     * Writes an empty xsl:message element.
     */
    public void writeEmptyElement(XmlContentHandler ch) throws SAXException {
        // Both calls pass null and XSDL.UNTYPED_ANY, and nothing is emitted between them, so the
        // element has no content.
        ch.startElement(XslConstants.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
        ch.endElement(XslConstants.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
    }
}
