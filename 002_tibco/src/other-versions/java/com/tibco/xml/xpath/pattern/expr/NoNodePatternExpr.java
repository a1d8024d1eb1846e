/*
 * Shared pattern that matches nothing. matches returns false without reading its arguments, and
 * the focus test it carries is the no-node node test singleton. NoMatchPatternExpr borrows that
 * test through getInstance. writeTo emits the class-name element with a priority child, which is
 * the same output as the BasePatternExpr default.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.NoNodeNodeTestXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

class NoNodePatternExpr extends BasePatternExpr {

    /**
     * Created when the class loads. The constructor is private, so this is the only instance.
     */
    private static final NoNodePatternExpr instance = new NoNodePatternExpr();

    public static NoNodePatternExpr getInstance() {
        return instance;
    }

    private NoNodePatternExpr() {
        super(NoNodeNodeTestXmlNodeTest.getInstance());
    }

    public boolean matches(ExprFocus cfocus, ExprContext ec) throws ExprException {
        // Neither the focus nor the context is read, so any input, null included, yields false.
        return false;
    }

    public double getPriority() {
        // Unlike NoMatchPatternExpr, this pattern reports a priority, so writeTo can print it.
        return -0.5;
    }

    public void link(ExprLinkContext elc) {
    }
    
    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            contentReceiver.startElement(priorityTag, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(XsDouble.makeDouble(getPriority()), false);
            } finally {
                contentReceiver.endElement(priorityTag, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            contentReceiver.endElement(elName, null, XSDL.UNTYPED_ANY);
        }
    }
}
