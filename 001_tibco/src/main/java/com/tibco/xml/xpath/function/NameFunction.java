/*
 * Returns a node's name as a string, using the rule for its node kind. stringValue picks the node,
 * which is the context item with no arguments or the first item of the argument with one, and
 * nodeNameString formats it. Elements and attributes in no namespace give the bare local name,
 * namespaced ones give a qualified name built by QName helpers, and namespace and
 * processing-instruction nodes give their local name. A non-node, an empty sequence, a missing
 * context item or an unnamed node gives the empty string; more than one argument raises
 * ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;
import com.tibco.xml.xquery.error.FunctionCallException;

final class NameFunction extends AbstractStringTypeFunction {


    /**
     * Factory for instances; the constructor is private and the class is final.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initName();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new NameFunction(expandedName, args);
            }

            private final void initName() {
            }
    };
    }



    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        
        if (m_args.length == 0) {
            XmlItem contextItem = focus.getContextItem();
            if (contextItem == null) {
                return "";
            } else if (contextItem instanceof XmlTreeNode) {
                return nodeNameString((XmlTreeNode)contextItem);
            }
            
            return "";
        } else if (m_args.length == 1) {
            XmlSequence sequence = ArgExec.execute(m_args, 0, focus, context, m_name);
            if (sequence.isEmpty()) {
                return "";
            }
            // Only the first item counts; a non-node item yields the empty string rather than an
            // error.
            XmlItem item = sequence.getItem(0);
            if (item instanceof XmlTreeNode) {
                return nodeNameString((XmlTreeNode)item);
            }

            return "";
        } else {
            throw new ZeroOrOneArgError(m_name);
        }
    }

    private String nodeNameString(XmlTreeNode node) throws ExprException {
        
        
        // An unnamed node skips every branch and falls through to the empty string.
        final ExpandedName name = node.getName();
        if (name != null) {
            XmlNodeKind xmlNodeKind = node.getNodeKind();
            if (xmlNodeKind.equals(XmlNodeKind.ELEMENT)) {
                                                                                    
                // A name with no namespace needs no prefix lookup, so this path cannot raise
                // NamespaceNotFoundException.
                if (NoNamespace.isNoNamespaceURI(name.getNamespaceURI())) {
                    return name.getLocalName();
                }
                try {
                    // The node is passed in both the second and third positions of the helper.
                    // When no prefix is found for the namespace, the lookup failure becomes a
                    // FunctionCallException for this function.
                    return QName.getElementQNameAsString(name, node, node);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    throw new FunctionCallException(m_name, e);
                }
            } else if (xmlNodeKind.equals(XmlNodeKind.ATTRIBUTE)) {
                if (NoNamespace.isNoNamespaceURI(name.getNamespaceURI())) {
                    return name.getLocalName();
                }
                try {
                    // Attributes use a separate helper that takes the node only once; an
                    // unresolved namespace is reported in the same way.
                    return QName.getAttributeQNameAsString(name, node);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    throw new FunctionCallException(m_name, e);
                }
            } else if (xmlNodeKind.equals(XmlNodeKind.NAMESPACE)) {
                // Namespace nodes report only the local part of their name.
                return name.getLocalName();
            } else if (xmlNodeKind.equals(XmlNodeKind.PROCESSING_INSTRUCTION)){
                return name.getLocalName();
            } else {

                // A named node of any other kind ends evaluation with an unchecked exception that
                // carries the kind.
                throw new RuntimeException(xmlNodeKind.toString()); 
            }
        }
        
        return "";
    }

    private NameFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
