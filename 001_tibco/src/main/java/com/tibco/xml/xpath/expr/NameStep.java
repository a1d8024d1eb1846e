package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * An expression that acts as a single step in an xpath expression using a fixed
 * QName.
 */
abstract class NameStep extends BaseExpr {
    
    /**
     * The QName we are looking for.
     */
    private final ExpandedName name;

    /**
     * A fixed QName step calls no functions, so linking has nothing to do. It is final, so
     * subclasses cannot add any.
     */
    public final void link(ExprLinkContext functionFactory) {
        // nothing
    }
    
    /**
     * Writes a name element holding the QName inside an element named after the class. The finally
     * blocks keep every start matched by an end even if writing fails.
     */
    public void showplan(XmlContentHandler sel, ExprPlanFormat ch) throws SAXException {
        if (ExprPlanFormat.NATIVE == ch) {
            ExpandedName item = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            sel.startElement(item, null, XSDL.UNTYPED_ANY);
            try {
                sel.startElement(ExpandedName.makeName("name"), null, XSDL.UNTYPED_ANY);
                try {
                    sel.text(name, false);
                } finally {
                    sel.endElement(ExpandedName.makeName("name"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                sel.endElement(item, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ch.toString());
        }
    }

    /**
     * Final: subclasses change only which nodes are picked, through selectNodes.
     */
    public final XmlSequence execute(ExprFocus focus, ExprContext host) {
      if (focus == null){
        throw new IllegalArgumentException(Messages.focusIsNull);
      }
      if (host == null) {
        throw new IllegalArgumentException(Messages.hostIsNull);
      }

      // Only tree nodes have children to select; an atomic or missing
      // context item yields an empty sequence.
      final XmlItem i = focus.getContextItem();
      if (i == null) {
        return NodeSequence.EMPTY;
      }
      if (i instanceof XmlTreeNode) {
        return selectNodes((XmlTreeNode) i, name);
      }
      if (i instanceof XmlAtomicValue) {
        return NodeSequence.EMPTY;
      }
      // Any other kind of context item is an error, not an empty result.
      throw new IllegalArgumentException("context-item in focus must be either null, XmlTreeNode or XmlAtomicValue");
    }

    /**
     * @param xn xml node in the context item of the focus
     * @param name of the node we are collecting
     */
    protected abstract XmlNodeList selectNodes(XmlTreeNode xn, ExpandedName name);

    /**
     * Constructor.
     * 
     * @param name
     *            The QName we are looking for.
     */
    public NameStep(ExpandedName name) {
        super();
        this.name = name;
    }
}
