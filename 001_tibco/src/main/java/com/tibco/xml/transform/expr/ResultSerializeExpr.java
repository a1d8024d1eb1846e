/*
 * Evaluates a wrapped expression and writes its result to a sequence handler. An empty result
 * writes nothing, a single item is written directly, and two or more items are written between
 * startSequence and endSequence. Each node is copied according to its kind; when includeNamespaces
 * is on, an element is first preceded by the prefix mappings in scope from its ancestors. Errors
 * from the wrapped expression are converted by the exception factory, and this expression's
 * lexical context replaces the context's own for the whole call and is restored afterwards.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Evaluates an expression and copies the resulting items to the output handler.
 */
final class ResultSerializeExpr extends BufferingExpr {

    /**
     * Only the wrapped expression needs linking; the other fields are plain values.
     */
    public void link(ExprLinkContext factory) {
        expr.link(factory);
    }

    /**
     * In the native format the plan is an element named after this class, holding a select element
     * that wraps the wrapped expression's plan. The finally blocks close both elements even if the
     * nested plan throws. Other formats throw UnsupportedOperationException.
     */
    @Override
    public void showplan(XmlContentHandler visitor, ExprPlanFormat language) throws SAXException {
        if (ExprPlanFormat.NATIVE == language) {
            ExpandedName exprName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
            visitor.startElement(exprName, null, XSDL.UNTYPED_ANY);
            try {
                visitor.startElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                try {
                    expr.showplan(visitor, language);
                } finally {
                    visitor.endElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                }
            } finally {
                visitor.endElement(exprName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(language.toString());
        }
    }

    private static final boolean enabled = true;
    
    private final Expr expr;
    private final ExprExceptionFactory exceptionMapper;
    private final boolean includeNamespaces;
    private final XmlLexicalContext lexicalContext;

    public ResultSerializeExpr(Expr expr, ExprExceptionFactory exceptionMapper, Boolean includeNamespaces,
            XmlLexicalContext lexicalContext) {
        this.expr = expr;
        this.exceptionMapper = exceptionMapper;
        // A null flag means namespaces are included.
        this.includeNamespaces = (includeNamespaces != null)?includeNamespaces.booleanValue():true;
        this.lexicalContext=lexicalContext;
    }

    @Override
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler cursor) throws SAXException, ExprException {
        XmlLexicalContext parent = context.setLexicalContext(lexicalContext);
        try {
            XmlSequence result;
            try {
                result = expr.execute(focus, context);
            } catch (ExprException e) {
                throw exceptionMapper.createExprException(e);
            }
            final int size = result.size();
            // A one-item result may be the item object itself, so the sequence is tested as a node
            // or an atomic value before falling back to getItem(0).
            if (1 == size) {
                if (result instanceof XmlTreeNode) {
                    serializeNode((XmlTreeNode) result, context.getLoadConfig(), cursor);
                } else if (result instanceof XmlAtomicValue) {
                    ((XmlAtomicValue) result).serialize(cursor);
                } else {
                    XmlItem item = result.getItem(0);
                    serializeItem(item, context.getLoadConfig(), cursor);
                }
            } else if (0 == size) {
                // Nothing is written for an empty result, not even sequence markers; the outer
                // finally still restores the lexical context.
                return;
            } else {
                // endSequence is sent from finally, so the handler sees a balanced pair even when
                // an item fails to serialize. The load configuration is read once for the whole
                // loop.
                cursor.startSequence();
                try {
                    final int itemCount = result.size();
                    final XmlNodeTest loadConfig = context.getLoadConfig();
                    for (int i = 0; i < itemCount; ++i) {
                        XmlItem item = result.getItem(i);
                        serializeItem(item, loadConfig, cursor);
                    }
                } finally {
                    cursor.endSequence();
                }
            }
        } finally {
            context.setLexicalContext(parent);
        }
    }

    /**
     * Nodes go through serializeNode so they are copied by kind; any other item writes itself.
     */
    private void serializeItem(XmlItem item, XmlNodeTest loadConfig, XmlSequenceHandler cursor) throws SAXException {
        if (item instanceof XmlTreeNode) {
            serializeNode((XmlTreeNode) item, loadConfig, cursor);
        } else {
            item.serialize(cursor);
        }
    }

    /**
     * Picks the copy strategy by node kind. An element gets its inherited prefix mappings first,
     * when enabled, so the copy can use prefixes declared on ancestors. A document node is not
     * emitted itself; each of its children is deep-copied in turn. A namespace node becomes one
     * namespace event made of its prefix and string value, and every other kind is deep-copied as
     * is.
     */
    private void serializeNode(XmlTreeNode node, final XmlNodeTest loadConfig, XmlSequenceHandler handler) throws SAXException {
        XmlNodeKind nodeKind = node.getNodeKind();
        if (XmlNodeKind.ELEMENT == nodeKind) {
            if (includeNamespaces) {
                declarePrefixes(node, handler);
            }
            XmlTreeNodeSupport.deepCopy(node, includeNamespaces, loadConfig, true, handler);
        } else if (XmlNodeKind.DOCUMENT == nodeKind) {
            Iterator xi = node.getChildren(loadConfig);
            for (; xi.hasNext();) {
                XmlTreeNode child = (XmlTreeNode) xi.next();
                XmlTreeNodeSupport.deepCopy(child, includeNamespaces, loadConfig, true, handler);
            }
        } else if (XmlNodeKind.NAMESPACE == nodeKind) {
            handler.namespace(node.getPrefix(), node.getStringValue());
        } else {
            XmlTreeNodeSupport.deepCopy(node, includeNamespaces, loadConfig, true, handler);
        }
    }

    /**
     * Sends prefix mappings taken from the node's ancestors to the handler. For an XmlTreeNode2
     * the ancestor list is used: each ancestor either reports its own mappings through
     * prefixMappings or, if it is a plain tree node, has its namespace nodes sent as local name to
     * URI.
     */
    private void declarePrefixes(XmlTreeNode node, XmlContentHandler handler) throws SAXException {
        if (node instanceof XmlTreeNode2) {
            XmlTreeNode2 node2 = (XmlTreeNode2) node;
            XmlNodeList ancestors = node2.getAncestorNodeList(true);

            final int ancestorCount = ancestors.size();
            if (1 != ancestorCount) {
                for (int i = 0; i < ancestorCount; ++i) {
                    XmlTreeNode parent = ancestors.getNode(i);
                    if (!(parent instanceof XmlTreeNode2)) {
                        Iterator namespaces = parent.getNamespaces();
                        while (namespaces.hasNext()) {
                            XmlTreeNode namespace = (XmlTreeNode) namespaces.next();
                            handler.prefixMapping(namespace.getName().getLocalName(), namespace.getStringValue());
                        }
                    } else {
                        XmlTreeNode2 parent2 = (XmlTreeNode2) parent;
                        parent2.prefixMappings(handler);
                    }
                }
            } else {
                XmlTreeNode parent = (XmlTreeNode)ancestors;
                if (!(parent instanceof XmlTreeNode2)) {
                    Iterator namespaces = parent.getNamespaces();
                    while (namespaces.hasNext()) {
                        XmlTreeNode namespace = (XmlTreeNode) namespaces.next();
                        handler.prefixMapping(namespace.getName().getLocalName(), namespace.getStringValue());
                    }
                } else {
                    XmlTreeNode2 parent2 = (XmlTreeNode2) parent;
                    parent2.prefixMappings(handler);
                }
            }
        } else {
            // For other nodes the map serves as a set of prefixes already handled. It is seeded
            // with the prefixes the node declares itself, so those are never emitted here.
            Map declaredPrefixes = new HashMap();
            Iterator namespaces = node.getNamespaces();
            while (namespaces.hasNext()) {
                XmlTreeNode namespace = (XmlTreeNode) namespaces.next();
                String prefix = namespace.getPrefix();
                declaredPrefixes.put(prefix, prefix);
            }
            // Walking the ancestor axis, each prefix is emitted only the first time it appears, so
            // the ancestor the axis yields first wins. Example: the node declares p and the axis
            // yields ancestors declaring {p, q} then {q, r}; only q from the first and r from the
            // second are sent.
            Iterator ancestors = node.getAncestorAxis();
            while (ancestors.hasNext()) {
                XmlTreeNode ancestor = (XmlTreeNode) ancestors.next();
                namespaces = ancestor.getNamespaces();
                while (namespaces.hasNext()) {
                    XmlTreeNode namespace = (XmlTreeNode) namespaces.next();
                    String prefix = namespace.getPrefix();
                    if (!declaredPrefixes.containsKey(prefix)) {
                        handler.prefixMapping(prefix, namespace.getStringValue());
                        declaredPrefixes.put(prefix, prefix);
                    }
                }
            }
        }
    }
}
