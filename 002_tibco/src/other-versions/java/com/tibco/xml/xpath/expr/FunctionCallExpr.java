/*
 * Stands for a call to a named function whose implementation is found only when linking. link
 * first links every argument, then asks the link context for an expression matching the name and
 * those arguments, and stores it; every evaluation and plan method afterwards forwards unchanged
 * to that stored expression. Calling any of them before a successful link throws
 * IllegalStateException with a message naming the function, so link must run before use.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Function call expression.
 */
final class FunctionCallExpr implements Expr {

    private final ExpandedName name;

    /**
     * Argument expressions in call order; handed to the link context together with the name.
     */
    private final Expr[] args;

    /**
     * Null until link succeeds; the null check in every forwarding method relies on this.
     */
    private Expr resolved; // to the actual implementation

    public FunctionCallExpr(ExpandedName functionName, Expr[] arguments) {
        this.name = functionName;
        this.args = arguments;
    }

    public void link(ExprLinkContext linkContext) {
        // Arguments are linked before the lookup so the link context receives linked expressions;
        // a null array throws NullPointerException here, while an empty one links nothing and
        // looks up a zero-argument call.
        for (int i = 0; i < args.length; i++) {
            args[i].link(linkContext);
        }
        resolved = linkContext.getFunctionCallExpr(name, args);
        // With no match, resolved stays null and link throws, so any later call still throws the
        // same linkage error.
        if (resolved == null) {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        // Plan output comes entirely from the resolved expression; the call adds no element of its
        // own.
        if (resolved != null) {
            resolved.showplan(handler, format);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    /**
     * Each forwarding method has the same shape: delegate when resolved, otherwise throw the
     * linkage error.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.execute(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        if (resolved != null) {
            resolved.execute(focus, context, handler);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.typedValue(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        if (resolved != null) {
            resolved.typedValue(focus, context, handler);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }


    /**
     * The effective boolean value is forwarded rather than derived from execute here, so the
     * resolved expression decides how to compute it.
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.effectiveBooleanValue(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }

    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.booleanValue(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }

    }

    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.doubleValue(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.stringValue(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        if (resolved != null) {
            resolved.stringValue(focus, context, handler);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
             return resolved.base64BinaryValue(focus, context);
         } else {
             throw new IllegalStateException(linkageErrorMessage());
         }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
             return resolved.hexBinaryValue(focus, context);
         } else {
             throw new IllegalStateException(linkageErrorMessage());
         }
    }

    public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (resolved != null) {
            return resolved.intValue(focus, context);
        } else {
            throw new IllegalStateException(linkageErrorMessage());
        }
    }

    private final String linkageErrorMessage() {
        // For a name printing as f the message reads Function Linkage Error: f.
        return "Function Linkage Error".concat(": ").concat(name.toString());
    }

}
