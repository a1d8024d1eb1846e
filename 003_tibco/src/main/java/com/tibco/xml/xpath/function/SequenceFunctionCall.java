/*
 * Shared base for function calls that yield a sequence, pulled as an XmlSequencePullExpr. Linking
 * and plan output are fixed here. Subclasses read their arguments through stringArg and
 * sequenceArg. Both helpers pass the whole argument array, the position and the function name to
 * FunctionArgs, so subclasses never index exprs themselves.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import org.xml.sax.SAXException;

/**
 * Base for the function calls whose result is a sequence; holds the function name and the argument expressions.
 */
abstract class SequenceFunctionCall extends XmlSequencePullExpr {

    protected final ExpandedName name;

    protected final Expr[] exprs;

    public SequenceFunctionCall(ExpandedName name, Expr[] exprs) {
        this.name = name;
        this.exprs = exprs;
    }

    /**
     * Each argument is linked in array order; a null entry would fail here, because every element
     * is dereferenced.
     */
    public final void link(ExprLinkContext context) {
        for (int i = 0; i < exprs.length; i++) {
            exprs[i].link(context);
        }
    }

    /**
     * Uses the runtime class, so each subclass appears under its own class in the plan.
     */
    public final void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        ExprPlanHelpers.showFunctionPlan(getClass(), name, exprs, handler, format);
    }

    /**
     * The argument at position arg is evaluated against the caller's focus and context on every
     * call; nothing is cached, so asking twice evaluates twice.
     */
    protected final String stringArg(int arg, ExprFocus focus, ExprContext context) throws ExprException {
        return FunctionArgs.evalString(exprs, arg, focus, context, name);
    }

    /**
     * Same path as stringArg, but the argument's value is returned as an XmlSequence.
     */
    protected final XmlSequence sequenceArg(int arg, ExprFocus focus, ExprContext context) throws ExprException {
        return FunctionArgs.evalSequence(exprs, arg, focus, context, name);
    }
}
