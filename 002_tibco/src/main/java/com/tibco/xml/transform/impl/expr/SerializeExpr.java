package com.tibco.xml.transform.impl.expr;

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
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Internal Expr that wraps a select Expr from an XSL instruction.  Its purpose
 * is to `serialize' the contents of the sequence returned by the contained
 * expr by firing related state information across the SequenceHandler.
 */
final class SerializeExpr
    extends BufferedSequenceExpr
{
    private final Expr expr;
    private final ExprSourceLocator locator;
    private final boolean deepCopy;
    /**
     * Compile-time switch for declarePrefixes. While it is true, prefix mappings are fired before
     * every deep-copied element.
     */
    private static final boolean ENABLED = true;
    private final XmlLexicalContext lexicalContext;

    /**
     * Construct serializer for the specified XSL instruction.
     *
     * @param expr        expr to evaluate and serialize on execute.
     * @param deepCopy    <code>Boolean.TRUE</code> for deepcopy serialiaztion,
     *                    else <code>Boolean.FALSE</code>, or null for default
     *                    serialization.
     */
    public SerializeExpr(Expr expr,
                         ExprSourceLocator locator,
                         Boolean deepCopy,
                         XmlLexicalContext lexicalContext)
    {
        this.expr = expr;
        this.locator = locator;
        // A null argument selects the default, which is deep copy (true). Only Boolean.FALSE turns
        // it off.
        this.deepCopy = (null != deepCopy) ? deepCopy.booleanValue() : true;
        this.lexicalContext = lexicalContext;
    }

    /** @see Expr#link */
    public void link(ExprLinkContext linkContext)
    {
        expr.link(linkContext);
    }

    /** @see Expr#showplan */
    public void showplan(XmlContentHandler handler,
                         ExprPlanFormat planFormat)
        throws SAXException
    {
        if (ExprPlanFormat.NATIVE == planFormat)
        {
            ExpandedName originalName =
                ExpandedName.makeName(
                    StripQualifiers.strip(getClass().getName()));
            handler.startElement(
                originalName,
                null,
                XSDL.UNTYPED_ANY);
            try
            {
                handler.startElement(
                    XslConstants.ATTR_SELECT,
                    null,
                    XSDL.UNTYPED_ANY);
                try
                {
                    expr.showplan(handler, planFormat);
                }
                finally
                {
                    handler.endElement(
                        XslConstants.ATTR_SELECT,
                        null,
                        XSDL.UNTYPED_ANY);
                }
            }
            finally
            {
                handler.endElement(originalName, null, XSDL.UNTYPED_ANY);
            }
        }
        else
        {
            throw new UnsupportedOperationException(planFormat.toString());
        }
    }

    /**
     * Execute expr.
     *
     * @param focus        expr focus.
     * @param context      expr context.
     * @param sh           handler to emit content.
     */
    public void execute(
        ExprFocus focus,
        ExprContext context,
        XmlSequenceHandler sh)
        throws SAXException, ExprException
    {
        // setLexicalContext returns the previous context. It is restored in the finally, so a
        // failure here cannot leave this instruction's prefix bindings in force for whatever runs
        // next.
        XmlLexicalContext oldLexicalContext =
            context.setLexicalContext(lexicalContext);
        try
        {
            // Evaluate sub expression, in case of error, simply rethrow error,
            // retaining location information of the instruction's select expr.
            XmlSequence seq;
            try
            {
                seq = expr.execute(focus, context);
            }
            catch (ExprException e)
            {
                // Wrapping with this instruction's locator makes errors report the position of the
                // select expression, not wherever the inner failure arose.
                throw locator.wrap(e);
            }

            // Switch over number of item's in the result sequence.
            int size = seq.size();
            // An empty result emits nothing at all, not even an empty sequence wrapper. A single
            // item is emitted bare. The sequence object may itself be the node or atomic value, so
            // those cases are tested before falling back to getItem(0).
            if (1 == size)
            {
                // Result sequence is a singleton, fire items directly.
                if (seq instanceof XmlTreeNode)
                {
                    serializeTreeNode((XmlTreeNode) seq, context.getLoadConfig(), sh);
                }
                else if (seq instanceof XmlAtomicValue)
                {
                    ((XmlAtomicValue) seq).serialize(sh);
                }
                else
                {
                    serializeItem(seq.getItem(0), context.getLoadConfig(), sh);
                }
            }
            else if (0 != size)
            {
                // Result sequence is multi-valued, serialize inside a
                // sequence wrapper.
                sh.startSequence();
                try
                {
                    // Serialize sequence items.
                    int pos = 0;
                    int loop = seq.size();
                    // The load config is read once and reused for every item in the loop.
                    XmlNodeTest loadConfig = context.getLoadConfig();
                    while (pos < loop)
                    {
                        XmlItem item = seq.getItem(pos);
                        serializeItem(item, loadConfig, sh);
                        pos++;
                    }
                }
                finally
                {
                    // endSequence runs in finally, so the start/end pair stays balanced even when
                    // an item fails to serialize.
                    sh.endSequence();
                }
            }
        }
        finally
        {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    /**
     * Serialize an item from the result sequence of the contained expr.
     *
     * @param item    item to serialize.
     * @param sh      serialization handler.
     */
    private void serializeItem(
        XmlItem item,
        XmlNodeTest loadConfig,
        XmlSequenceHandler sh)
        throws SAXException
    {
        // Nodes go through serializeTreeNode so that elements, documents and namespace nodes get
        // their special handling. Any other item serializes itself.
        if (item instanceof XmlTreeNode)
        {
            serializeTreeNode((XmlTreeNode) item, loadConfig, sh);
        }
        else
        {
            item.serialize(sh);
        }
    }

    /**
     * Serialize a node from the result sequence of the contained expr.
     *
     * @param node    node to serialize.
     * @param loadConfig 
     * @param sh      serialization handler.
     */
    private void serializeTreeNode(
        XmlTreeNode node,
        XmlNodeTest loadConfig,
        XmlSequenceHandler sh)
        throws SAXException
    {
        // Elements get their inherited prefix mappings first (deep copy only). Documents
        // contribute only their children, so no document node reaches the output. Namespace nodes
        // become bare namespace events.
        XmlNodeKind nodeKind = node.getNodeKind();
        if (XmlNodeKind.ELEMENT == nodeKind)
        {
            if (deepCopy)
            {
                // Mappings must be fired before the copy starts the element, so the bindings
                // inherited from ancestors are in scope for it and its descendants.
                declarePrefixes(node, sh);
            }
            XmlTreeNodeSupport.deepCopy(node, deepCopy, loadConfig, true, sh);
        }
        else if (XmlNodeKind.DOCUMENT == nodeKind)
        {
            // Iterate children, serializing each in turn.
            Iterator children = node.getChildren(loadConfig);
            // Each child is copied separately, in the order the iterator returns them under the
            // load config.
            while (children.hasNext())
            {
                XmlTreeNode child = (XmlTreeNode) children.next();
                XmlTreeNodeSupport.deepCopy(child, deepCopy, loadConfig, true, sh);
            }
        }
        else if (XmlNodeKind.NAMESPACE == nodeKind)
        {
            // The prefix and the node's string value (the URI) are passed through as a namespace
            // binding on the current output element.
            sh.namespace(node.getPrefix(), node.getStringValue());
        }
        else
        {
            // All other node kind's can be dumped as is.
            XmlTreeNodeSupport.deepCopy(node, deepCopy, loadConfig, true, sh);
        }
    }

    /**
     * Fire prefix mappings to the output handler.
     */
    private void declarePrefixes(XmlTreeNode parentNode, XmlContentHandler ch)
        throws SAXException
    {
        if (!ENABLED)
        {
            return;
        }

        // XmlTreeNode2 can hand back the ancestor chain as one list. Other nodes walk the ancestor
        // axis and filter repeated prefixes through a map.
        if (parentNode instanceof XmlTreeNode2)
        {
            // Collect node list comprising the element and all of its
            // ancestors.
            XmlNodeList nodeList =
                ((XmlTreeNode2) parentNode).getAncestorNodeList(true);

            // Traverse collected nodes, firing namespace declarations.
            int pos = 0;
            int loop = nodeList.size();
            // A one-node list is cast to XmlTreeNode directly. This requires a singleton
            // XmlNodeList to also be the node itself, or the cast fails.
            if (1 == loop)
            {
                // If singleton node, it must be originating element.
                XmlTreeNode treeNode = (XmlTreeNode) nodeList;
                if (treeNode instanceof XmlTreeNode2)
                {
                    ((XmlTreeNode2) treeNode).prefixMappings(ch);
                }
                else
                {
                    Iterator ns = treeNode.getNamespaces();
                    while (ns.hasNext())
                    {
                        XmlTreeNode nsNode = (XmlTreeNode) ns.next();
                        ch.prefixMapping(
                            nsNode.getName().getLocalName(),
                            nsNode.getStringValue());
                    }
                }
                return;
            }
            // Every node's mappings fire in list order. A prefix declared on more than one node is
            // not filtered here, so it can be fired more than once.
            while (pos < loop)
            {
                XmlTreeNode treeNode = nodeList.getNode(pos);
                if (treeNode instanceof XmlTreeNode2)
                {
                    // Dump namespaces of ancestor.
                    ((XmlTreeNode2) treeNode).prefixMappings(ch);
                }
                else
                {
                    Iterator ns = treeNode.getNamespaces();
                    while (ns.hasNext())
                    {
                        XmlTreeNode nsNode = (XmlTreeNode) ns.next();
                        ch.prefixMapping(
                            nsNode.getName().getLocalName(),
                            nsNode.getStringValue());
                    }
                }
                pos++;
            }
        }
        else
        {
            // Dump all namespace declarations of the element's ancestors.
            // Use a hashmap to prevent processing prefix multiple
            // times.
            HashMap discardNames = new HashMap();

            // Collect namespace declaration for given element.
            Iterator ns = parentNode.getNamespaces();
            // The element's own prefixes are recorded but not fired here. Recording them stops
            // ancestor declarations of the same prefix from being emitted.
            while (ns.hasNext())
            {
                String prefix = ((XmlTreeNode) ns.next()).getPrefix();
                discardNames.put(prefix, prefix);
            }

            // Collect namespace declaration for ancestors of given element.
            Iterator ancestorAxis = parentNode.getAncestorAxis();
            // The first declaration seen for a prefix wins, and later ones are skipped. Example:
            // the element declares p, its parent declares p and q, and the grandparent declares q.
            // Only the parent's q is fired.
            while (ancestorAxis.hasNext())
            {
                XmlTreeNode ancestorNode = (XmlTreeNode) ancestorAxis.next();
                ns = ancestorNode.getNamespaces();
                while (ns.hasNext())
                {
                    XmlTreeNode nsNode = (XmlTreeNode) ns.next();
                    String prefix = nsNode.getPrefix();
                    if (!discardNames.containsKey(prefix))
                    {
                        // Dump namespace.
                        ch.prefixMapping(prefix, nsNode.getStringValue());
                        // The map serves as a set of prefixes already handled. Key and value are
                        // the same string.
                        discardNames.put(prefix, prefix);
                    }
                }
            }
        }
    }
}
