/*
 * Pattern for processing-instruction nodes, built from a name that may be null and a string
 * literal, and both go to the node test. matches passes each tree-node context item to that test.
 * The stored name is read again by writeTo, which emits it as the only child element.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.filter.ProcessingInstructionNodeXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

import org.xml.sax.SAXException;

class ProcessingInstructionPatternExpr extends BasePatternExpr implements XPathPatternExpr {

    private final ExpandedName name;
    private final QmStringLiteralExpr value;

    public ProcessingInstructionPatternExpr(ExpandedName aNSUri, QmStringLiteralExpr opt) {
        super(new ProcessingInstructionNodeXmlNodeTest(aNSUri, opt));
        this.name = aNSUri;
        this.value = opt;
    }

    /**
     * Follows the same steps as NodeTestPatternExpr.matches but without its null check; instanceof
     * already returns false for a null item.
     */
    public boolean matches(ExprFocus cfocus, ExprContext ec) {
        XmlItem contextItem = cfocus.getContextItem();
        if(contextItem instanceof XmlTreeNode == false) {
            return false;
        }
        XmlTreeNode contextNode = (XmlTreeNode)contextItem;
        return getFocusTest().matches(contextNode);
    }

    public double getPriority() {
        // The priority is -0.5 whether or not a name was given.
        return -0.5;
    }
    
    /**
     * do nothing. Override for custom behaviour.
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext elc) {
    }
    
    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            // This local name equals the shared nameTag but is built again on each call.
            ExpandedName nsName = new ExpandedName("name"); //$NON-NLS-1$
            contentReceiver.startElement(nsName, null, XSDL.UNTYPED_ANY);
            try {
                // When there is no name, the name element is still written but left empty.
                if(name != null) {
                    contentReceiver.text(name, false);
                }
            } finally {
                contentReceiver.endElement(nsName, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            contentReceiver.endElement(elName, null, XSDL.UNTYPED_ANY);
        }
    }

}
