package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.ContextualStringConversion;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * fn:resolve-QName ($qname as xs:string?, $element as element()) as xs:QName?
 * 
 * Returns an xs:QName value (that is, an expanded-QName) by taking an xs:string that has 
 * the lexical form of an xs:QName (a string in the form "prefix:local-name" or
 * "local-name") and resolving it using the in-scope namespaces for a given 
 * element.
 */
class ResolveQNameFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ResolveQNameFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }

        // Evaluate the args
        XmlSequence qname; 
        try {
            // The first argument is evaluated and tested for emptiness before the second is
            // evaluated at all.
            qname = m_args[0].execute(focus, context);
        } catch (ExprException ex) {
            throw new DynamicArgumentError(0, m_name, ex);
        }
        
        // When this returns early, the element argument is never evaluated or validated.
        if (qname.isEmpty()) {
            //If $qname is the empty sequence, the empty sequence is returned.
            return AtomSequence.EMPTY;
        }
        
        // The string value depends on the context's legacy mode and load configuration.
        String lexicalQName = ContextualStringConversion.toStringValue(qname, context.isLegacyMode(), 
            context.getLoadConfig(), context);

        XmlTreeNode element;
        try {
            // Only the first item of the second argument is checked; it must be an element node,
            // and any further items are ignored.
            element = requireElementNode(m_args[1].execute(focus, context));
        } catch (ExprException ex) {
            throw new DynamicArgumentError(1, m_name, ex);
        }
        
        try {
            // Prefixes resolve against the given element, and a parse failure becomes
            // FunctionCallException wrapping the cause.
            return ExpandedName.parseExpandedName(lexicalQName,element);
        } catch (XmlAtomicValueParseException ex) {
            throw new FunctionCallException(m_name.getLocalName() + "() error.", ex);
        }
    }

    /**
     * Returns the first item as an element node. An empty sequence, an atomic value or a
     * non-element node all raise the same error.
     */
    private XmlTreeNode requireElementNode(XmlSequence sequence) throws ExprException {
        if (!sequence.isEmpty()){
            XmlItem item = sequence.getItem(0);
            if (item instanceof XmlTreeNode) {
                XmlTreeNode node = (XmlTreeNode) item;
                if (XmlNodeKind.ELEMENT == node.getNodeKind()) {
                    return node;
                }
            }
        }
        throw new FunctionCallException(m_name.getLocalName() 
            + "() requires an element for the second argument.");
    }

    private ResolveQNameFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
