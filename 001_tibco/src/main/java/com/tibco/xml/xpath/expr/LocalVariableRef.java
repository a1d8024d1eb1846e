/*
 * Reads a local variable by its numeric slot, asking the host context for the sequence stored at
 * that index on every execution. The name is only checked for null at construction, and lookup
 * uses the index alone. Plan output records the index, so a plan shows which slot is read.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * An expression that returns a local variable.
 */
class LocalVariableRef extends StreamingExpr {

    /**
     * Slot number passed to getLocalVariableByIndex; no range check is done here.
     */
    private final int index;

    public void link(ExprLinkContext fcf) {
        // nothing
    }

    public void showplan(XmlContentHandler sel, ExprPlanFormat ch) throws SAXException {
        if (ExprPlanFormat.NATIVE == ch) {
            ExpandedName item = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            sel.startElement(item, null, XSDL.UNTYPED_ANY);
            // The nested finally blocks close both elements even if writing the index text throws,
            // so start and end events in the plan stay paired.
            try {
                sel.startElement(ExpandedName.makeName("index"), null, XSDL.UNTYPED_ANY);
                try {
                    sel.text(Integer.toString(index), false);
                } finally {
                    sel.endElement(ExpandedName.makeName("index"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                sel.endElement(item, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ch.toString());
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext host) {
        return host.getLocalVariableByIndex(index);
    }


    /**
     * Constructor.
     * 
     * @param index
     *            The index of the local variable.
     * @param name
     *            The name of the local variable.
     */
    public LocalVariableRef(int index, ExpandedName name) {
        super();
        if (name == null) {
            // A null name is rejected with IllegalArgumentException whose message is the
            // ExpandedName class name.
            throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
        }
        this.index = index;
    }
}
