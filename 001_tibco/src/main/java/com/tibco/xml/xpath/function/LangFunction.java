/*
 * Implements a boolean language test. With exactly one argument it reads the sought language as a
 * string, then walks from the context node up through its ancestors to the nearest non-empty
 * xml:lang attribute and compares the two case-insensitively. A non-node or absent context item,
 * or any other argument count, raises an error instead of returning false.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.helpers.XMLNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ContextItemNotNodeError;
import com.tibco.xml.xquery.error.UndefinedContextItemError;
import com.tibco.xml.xquery.error.ArgumentCountException;

class LangFunction extends AbstractBooleanTypeFunction {


    /**
     * Returns a factory whose newInstance builds a LangFunction from a function name and argument
     * expressions; because the constructor is private, this factory is how instances are made.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initLang();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new LangFunction(expandedName, args);
            }

            private final void initLang() {
            }
    };
    }



    /**
     * Both boolean entry points delegate to evaluateLang, so they always give the same answer.
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return evaluateLang(focus, context);
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException, NullPointerException {
        return evaluateLang(focus, context);
    }

    /**
     * An atomic context item raises ContextItemNotNodeError; a null or other non-node item falls
     * through to UndefinedContextItemError.
     */
    private boolean evaluateLang(ExprFocus focus, ExprContext context) throws ExprException {
        
        if (m_args.length == 1) {
            XmlItem item = focus.getContextItem();
            if (item instanceof XmlTreeNode) {
                return hasLangMatch((XmlTreeNode)item,
                                    ArgExec.stringValue(m_args, 0, focus, context, m_name));
            } else if (item instanceof XmlAtomicValue) {
                throw new ContextItemNotNodeError(m_name, item);
            }
            throw new UndefinedContextItemError(m_name);
        }
        throw new ArgumentCountException(m_name);
    }

    private static boolean hasLangMatch(XmlTreeNode consultedNode, String sought) {
        boolean found = false;
        String s = null;
        XmlTreeNode node = consultedNode;
        // The loop starts at the consulted node itself, so its own xml:lang counts before any
        // ancestor's; an empty value is skipped as if it were absent.
        do {
            s = node.getAttributeStringValue(XMLNamespace.LANG);
            if (s != null && s.length() > 0) {
                // The nearest xml:lang decides; it matches exactly or as a prefix followed by '-'
                if (s.toLowerCase().startsWith(sought.toLowerCase())) {
                    int len = sought.length();
                    // The length check stops a match on a longer subtag: sought "en" matches "EN"
                    // and "en-US" (charAt(2) is '-') but not "english" (charAt(2) is 'g').
                    if (s.length() == len || s.charAt(len) == '-') {
                        found = true;
                    }
                }
                
                // Breaking on a mismatch as well keeps an ancestor from overriding a nearer value
                // that failed to match.
                break;
            }
            // Reaching a node with no parent ends the loop with found still false.
            node = XmlTreeNodeSupport.getParentTreeNode(node);
        } while (node != null);
        
        return found;
    }

    

    private LangFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
