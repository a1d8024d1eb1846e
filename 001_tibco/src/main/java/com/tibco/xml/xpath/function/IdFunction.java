/*
 * Evaluates id(): it finds elements by ID in the document that holds the context node. Each item
 * of the argument is turned into a string and split on whitespace, and each token is looked up
 * from the document root. Matches are appended in the order their tokens appear. A lazily created
 * map records IDs already matched so the same element is not added twice.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.conversion.StringConversion;

import java.util.HashMap;
import java.util.StringTokenizer;

class IdFunction extends AbstractFunction {

    private IdFunction(final ExpandedName name, final Expr[] args) {
        super(name, args);
    }

    /**
     * Generates the expression action for the id() function.
     * 
     * @return The action object.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(final ExpandedName name, final Expr[] args) {
                return new IdFunction(name, args);
            }
        };
    }

    public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
        if (m_args.length == 1) {
            XmlSequence arg0 = ArgExec.execute(m_args, 0, focus, context, m_name);
            // An empty argument returns at once, before the focus is consulted.
            if (arg0.isEmpty()) {
                return NodeSequence.EMPTY;
            }
            XmlItem contextItem = focus.getContextItem();
            // Without a context item there is no document to search, so the result is empty.
            if (contextItem == null) {
                return NodeSequence.EMPTY;
            }
            if (contextItem instanceof XmlTreeNode) {
                // The lookup is scoped to the root of the context node's tree, so only that
                // document is searched.
                XmlTreeNode docRoot = XmlTreeNodeSupport.getRoot((XmlTreeNode) contextItem);
                // The map stays null until a second match is possible, so a single-ID call
                // allocates nothing.
                HashMap idsFound = null; // Map of ID strings seen.
                NodeSequence result = new NodeSequence();
                int lastItem = arg0.size() - 1;
                for (int i = 0; i <= lastItem; i++) {
                    XmlItem inputAV = arg0.getItem(i);
                    String ids = StringConversion.toStringValue(inputAV, context, context.getLoadConfig());
                    // StringTokenizer's default delimiters are space, tab, newline, carriage
                    // return and form feed; an all-whitespace string yields no tokens.
                    StringTokenizer st = new StringTokenizer(ids);
                    boolean hasNext = st.hasMoreTokens();
                    while (hasNext) {
                        String id = st.nextToken();
                        // This is read before the lookup so the code knows whether any token in
                        // this item still follows.
                        hasNext = st.hasMoreTokens();

                        // skip already seen ID values
                        if (idsFound != null && idsFound.containsKey(id)) {
                            // Only IDs that matched are recorded, so an unknown ID that repeats is
                            // looked up again each time.
                            continue;
                        }

                        // Look up element by its ID
                        XmlTreeNode id_elem = XmlTreeNodeSupport.getElementByID(id, docRoot);
                        if (id_elem != null) {
                            result.add(id_elem);
                            // Remember ID string for avoid duplicates
                            if (hasNext || i < lastItem) {
                                if (idsFound == null) {
                                    idsFound = new HashMap();
                                }
                                idsFound.put(id, id_elem);
                            }
                        }
                    }
                }
                return result;
            } else {
                // A context item that is not a tree node gives an empty result instead of an
                // error.
                return NodeSequence.EMPTY;
            }
        } else {
            throw new ArgumentCountException(m_name);
        }
    }

}
