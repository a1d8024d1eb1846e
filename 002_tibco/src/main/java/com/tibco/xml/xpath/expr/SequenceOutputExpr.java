/*
 * Base for expressions whose value is a fixed item sequence supplied by getItems. They have no
 * operands, so link does nothing. showplan writes the items themselves inside an element named
 * after the runtime class, deep-copying nodes into the handler and writing atomic values as text.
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
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Expression that outputs a fixed sequence of items.
 */
abstract class SequenceOutputExpr extends XmlSequencePullExpr {

    /**
     * Constructor.
     */
    public SequenceOutputExpr() {
        super();
    }
    
    /**
     * Links nothing.
     */
    public final void link(ExprLinkContext linkContext) {
        // Do nothing
    }

    public final void showplan(XmlContentHandler h, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            // Native plan
            ExpandedName opName = ExpandedName.makeName( StripQualifiers.strip( this.getClass().getName() ) );
            h.startElement(opName, null, XSDL.UNTYPED_ANY);
            try {
                XmlSequence items = getItems();
                // getItems is read once for the whole plan. Each node is deep-copied into the same
                // handler, and each atomic value is emitted as text.
                for (int i = 0; i < items.size(); i++) {
                    XmlItem item = items.getItem(i);
                    if (item instanceof XmlTreeNode) {
                        XmlTreeNodeSupport.deepCopy((XmlTreeNode) item, true, null, true, h);
                    } else if (item instanceof XmlAtomicValue) {
                        h.text((XmlAtomicValue)item, false);
                    } else {
                        // An item that is neither a node nor an atomic value throws, and the
                        // finally block still closes the class element.
                        throw new RuntimeException();
                    }
                }
            } finally {
                h.endElement(opName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }
    
    /**
     * Provides the items that showplan walks with size and getItem.
     */
    protected abstract XmlSequence getItems();
    
}
