/*
 * Applies templates. execute chooses the nodes: either the select result, optionally sorted, or
 * the context node's children filtered by the node test. It evaluates the parameter expressions
 * once and hands nodes and parameters to the FunctionResolver captured by link. This expression's
 * mode and lexical context are installed on the ExprContext only for that span and restored in
 * finally blocks. link must run before execute, because applier stays null until then. showplan
 * renders only the native plan language.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.expr.CollationContext;
import com.tibco.xml.xpath.sort.SortUtil;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import java.util.Iterator;

import org.xml.sax.SAXException;

final class ApplyTemplatesExpr extends OrderByExpr {
    private final Expr selectExpr;
    private final ExprExceptionFactory errorMapper;
    private final ExpandedName[] paramNames;
    private final Expr[] paramExprs;
    private final ExprSlots[] sortKeys;
    private final ExpandedName mode;
    private final XmlNodeTest nodeTest;
    private final XmlLexicalContext lexicalContext;

    /**
     * Set only by link; execute refuses to run while it is still null.
     */
    private FunctionResolver applier;

    @Override
    public ExprSlots[] getSubExprs() {
        return sortKeys;
    }

    public ExpandedName getMode() {
        return mode;
    }

    /**
     * Sub-expressions are linked before the resolver type is checked, so an argument that is not a
     * FunctionResolver throws IllegalArgumentException after they are already linked.
     */
    public void link(FunctionCallFactory fcr) {
        for (int i = 0; i < paramExprs.length; i++) {
            Expr expr = paramExprs[i];
            expr.link(fcr);
        }

        for (int i = 0; i < sortKeys.length; i++) {
            ExprSlots slot = sortKeys[i];
            slot.link(fcr);
        }

        if (null != selectExpr) {
            selectExpr.link(fcr);
        }

        if (fcr instanceof FunctionResolver) {
            applier = (FunctionResolver) fcr;
        } else {
            throw new IllegalArgumentException();
        }

    }

    public void showplan(XmlContentHandler showplan, QueryLanguage language) throws SAXException {
        if (QueryLanguage.NATIVE == language) {
            final ExpandedName applyTemplates = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            // The try/finally pairs keep start and end elements balanced even when a nested
            // showplan throws.
            showplan.startElement(applyTemplates, null, XSDL.UNTYPED_ANY);
            try {
                if (null != selectExpr) {
                    showplan.startElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                    try {
                        selectExpr.showplan(showplan, language);
                    } finally {
                        showplan.endElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                    }
                }
            } finally {
                showplan.endElement(applyTemplates, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(language.toString());
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler eventChannel) throws ExprException, SAXException {
        if (null == applier) {
            throw new RuntimeException();
        }

        // The lexical context is installed before the parameters and select are evaluated, so both
        // see it, and it is restored even on failure.
        final XmlLexicalContext oldContext = context.setLexicalContext(lexicalContext);
        try {
            final XmlSequence[] paramValues;
            // Parameters are evaluated once against the caller's focus, before any node is
            // selected. With no parameters, null is passed instead of an empty array.
            if (paramExprs.length > 0) {
                paramValues = new XmlSequence[paramExprs.length];
                for (int i = 0; i < paramExprs.length; i++) {
                    paramValues[i] = paramExprs[i].execute(focus, context);
                }
            } else {
                paramValues = null;
            }

            if (null != selectExpr) {
                final XmlSequence nodeSeq;
                try {
                    nodeSeq = selectExpr.execute(focus, context);
                } catch (ExprException e) {
                    // Only failures of the select expression are converted by errorMapper;
                    // parameter errors propagate unchanged.
                    throw errorMapper.createExprException(e);
                }

                // An empty selection applies nothing and leaves the mode untouched.
                if (nodeSeq.size() > 0) {
                    // Sort
                    final XmlSequence sorted;
                    // Sorting happens only when sort keys exist and the inherited evaluateItems
                    // yields at least one collation context; otherwise the selection keeps its
                    // original order.
                    if (null != sortKeys) {
                        final CollationContext[] collationContexts = evaluateItems(focus, context);
                        if (collationContexts.length > 0) {
                            sorted = toSequence(SortUtil.sortSequence(toItems(nodeSeq), nodeSeq, collationContexts, focus, context, null));
                        } else {
                            sorted = nodeSeq;
                        }
                    } else {
                        sorted = nodeSeq;
                    }

                    // The mode is switched only around streamSequence and restored in finally, so
                    // templates called inside run in this mode while the caller's mode survives
                    // exceptions.
                    final ExpandedName oldMode = context.setMode(mode);
                    try {
                        applier.streamSequence(sorted, paramNames, paramValues, context, eventChannel);
                    } finally {
                        context.setMode(oldMode);
                    }
                }
            } else {
                // Without a select, the children of the context node are used, filtered by
                // nodeTest when one is given. An atomic or absent context item applies nothing.
                final XmlItem contextItem = focus.getContextItem();
                if (contextItem instanceof XmlTreeNode) {
                    final XmlTreeNode treeNode = (XmlTreeNode) contextItem;
                    final Iterator children = (nodeTest != null) ? treeNode.getChildren(nodeTest) : treeNode.getChildren();

                    // Checking for a first child avoids building a list and switching mode when
                    // there are no children.
                    if (children.hasNext()) {
                        final XmlNodeList nodeList = toNodeList(children);
                        final ExpandedName oldMode = context.setMode(mode);
                        try {
                            applier.streamSequence(nodeList, paramNames, paramValues, context, eventChannel);
                        } finally {
                            context.setMode(oldMode);
                        }
                    }
                }
            }
        } finally {
            context.setLexicalContext(oldContext);
        }
    }

    /**
     * Returns a single child as the node itself, since a tree node is accepted as a node list, and
     * builds a NodeSequence only for two or more children. An empty iterator gives
     * NodeSequence.EMPTY.
     */
    private static XmlNodeList toNodeList(Iterator children) {
        if (children.hasNext()) {
            final XmlTreeNode first = (XmlTreeNode) children.next();
            if (children.hasNext()) {
                final NodeSequence nodeSequence = new NodeSequence();
                nodeSequence.add(first);
                while (children.hasNext()) {
                    nodeSequence.add((XmlTreeNode) children.next());
                }
                return nodeSequence;
            } else {
                return first;
            }
        }

        return NodeSequence.EMPTY;
    }

    /**
     * selectExpr and nodeTest may be null. paramNames and paramExprs must be non-null, equally
     * long and free of null entries; for example, two names with one expression fail with
     * "paramNames.length=2, paramExpr.length=1".
     */
    public ApplyTemplatesExpr(Expr selectExpr, ExprExceptionFactory errorMapper, ExpandedName mode, ExpandedName[] paramNames,
            Expr[] paramExprs, ExprSlots[] sortKeys, XmlNodeTest nodeTest, XmlLexicalContext lexicalContext) {
        this.selectExpr = selectExpr;
        this.errorMapper = errorMapper;
        this.mode = mode;
        this.paramNames = paramNames;
        this.paramExprs = paramExprs;
        this.sortKeys = sortKeys;
        this.applier = null;
        this.nodeTest = nodeTest;
        this.lexicalContext = lexicalContext;

        if (paramNames == null)
            throw new IllegalArgumentException("paramNames");
        if (paramExprs == null)
            throw new IllegalArgumentException("paramExprs");
        if (paramNames.length != paramExprs.length) {
            throw new IllegalArgumentException("paramNames.length=" + paramNames.length + ", paramExpr.length=" + paramExprs.length);
        }
        for (int i = 0; i < this.paramNames.length; i++) {
            if (paramNames[i] == null) {
                throw new IllegalArgumentException("paramNames[" + i + "]");
            }
            if (paramExprs[i] == null) {
                throw new IllegalArgumentException("paramExprs[" + i + "] (name=" + paramNames[i] + ")");
            }
        }
    }
}
