/*
 * Models an xsl:if node as a test expression bundle plus a list of template-body children.
 * Children arrive through addChild, which accepts only template-body members, and are read back
 * through getChildren or getTemplateBody, both backed by the same list. writeTo sends the element,
 * an empty test child and the body events to a handler, and closes the outer element even if a
 * body event throws.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmIf;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Element model of an <xsl:if> element.
 * 
 */
public final class IfElement2 extends MarkupExpr implements TmIf {

    /**
     * Null until setTest is called; nothing else in this class assigns it.
     */
    private QmExprBundle test;
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();

    public IfElement2(TmNode parent) {
        super(parent);
    }

    public IfElement2(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    public ExpandedName getXmlName() {
        return XslConstants.XSL_IF;
    }

    public QmExprBundle getTest() {
        return test;
    }

    public void setTest(QmExprBundle test) {
        this.test = test;
    }

    /**
     * Any child that is not a template-body member is rejected with UnsupportedOperationException,
     * so this node can only ever hold body content.
     */
    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    public boolean hasChildren() {
        return templateBody.size() > 0;
    }

    /**
     * An empty body returns the shared EMPTY_NODES constant, so no new array is built in that
     * case.
     */
    public TmNode[] getChildren() {
        if (templateBody.size() == 0) {
            return EMPTY_NODES;
        }
        return templateBody.toArray();
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }

    /**
     * Writes this element, an empty test element and the template body as events to the handler.
     */
    public void writeTo(XmlContentHandler handler) throws SAXException {
        handler.startElement(XslConstants.XSL_IF, null, XSDL.UNTYPED_ANY);
        // The finally block keeps start and end events paired: the closing xsl:if event goes out
        // even when a nested event throws.
        try {
            // The test attribute is written as an empty child element; the test expression bundle
            // is not sent.
            handler.startElement(XslConstants.ATTR_TEST, null, XSDL.UNTYPED_ANY);
            handler.endElement(XslConstants.ATTR_TEST, null, XSDL.UNTYPED_ANY);
            if (templateBody != null) {
                templateBody.sendEvents(handler);
            }
        }
        finally {
            handler.endElement(XslConstants.XSL_IF, null, XSDL.UNTYPED_ANY);
        }
    }
}
