/*
 * Base for expressions that can list their items without a focus or context. A subclass returns
 * those items from evaluateItems, and showplan serializes them inside an element named after the
 * class: tree nodes are deep-copied and atomic values are written as text. Linking does nothing.
 * execute stays abstract, so each subclass decides how evaluation relates to evaluateItems.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Base class for expressions whose plan lists the items returned by
 * <code>evaluateItems()</code>.
 */
abstract class ContentExpr extends StreamingExpr {

    public ContentExpr() {
        super();
    }
    
    /**
     * showplan calls this with no focus or context, so it must produce its items from the
     * expression's own state.
     */
    protected abstract XmlSequence evaluateItems();

    public final void link(ExprLinkContext v2Factory) {
    }
    
    /**
     * The start element is written before the try block, while the end element is written in
     * finally. This keeps the element balanced even when serializing an item fails.
     */
    public final void showplan(XmlContentHandler sink, ExprPlanFormat mode)
            throws SAXException {
        if (ExprPlanFormat.NATIVE == mode) {
            ExpandedName extype = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            sink.startElement(extype, null, XSDL.UNTYPED_ANY);
            try {
                XmlSequence value = evaluateItems();
                for (int i = 0; i < value.size(); i++) {
                    XmlItem item = value.getItem(i);
                    // An item that is neither a tree node nor an atomic value aborts the plan with
                    // a bare RuntimeException; the enclosing element is still closed.
                    if (item instanceof XmlTreeNode) {
                        XmlTreeNodeSupport.deepCopy((XmlTreeNode)item, true, null, true, sink);
                    }
                    else if (item instanceof XmlAtomicValue) {
                        sink.text((XmlAtomicValue)item, false); 
                    }
                    else {
                        throw new RuntimeException();
                    }
                }
            } finally {
                sink.endElement(extype, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(mode.toString());
        }
    }

    public abstract XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException;
    
}
