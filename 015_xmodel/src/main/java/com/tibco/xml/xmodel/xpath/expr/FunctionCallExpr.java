/*
 * Type-checks a function call in a fixed order. Argument types come first, then the function is
 * looked up by its written name through the context's resolver or a version default, then the
 * argument count is checked, then each argument against its declared type, and last the function's
 * own typeCheck gives the result type. A lookup or count failure records an error and returns
 * PREVIOUS_ERROR so enclosing expressions can stop. orderOfPrecedenceCheck flags arguments that
 * are themselves comparisons.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.func.FunctionResolver;
import com.tibco.xml.xmodel.xpath.func.XFunction;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.TypeChecker1;
import com.tibco.xml.xmodel.xpath.type.TypeChecker2;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.osgi.util.NLS;

/**
 * A function call; the value is the function name as written, the children the arguments.
 */
public class FunctionCallExpr extends Expr {

    FunctionCallExpr(Expr[] children, String value, String whitespace, String representation) {
        super(FUNCTION_CALL, children, value, whitespace, representation);
    }

    /**
     * Looks the function up, checks the argument count and each argument's type against the
     * declared one, and lets the function compute its result type.
     */
    public XType evalType(ExprContext context, EvalTypeInfo info) {
        // Arguments are typed before the lookup, so their own errors are reported even when the
        // function is unknown.
        XType[] args = new XType[children.length];
        for (int i = 0; i < children.length; i++) {
            args[i] = children[i].evalType(context, info);
        }
        // A resolver in the context takes priority; otherwise the shared one for the context's
        // version is used, or for DEFAULT_VERSION when the version is null.
        FunctionResolver resolver = context.getFunctionResolver() != null ? context.getFunctionResolver()
            : FunctionResolver.getInstance(context.getVersion() == null ? XsltVersion.DEFAULT_VERSION : context.getVersion());
        XFunction function = resolver.getXFunction(value);
        if (function == null) {
            info.addError(new ErrorMessage(NLS.bind(Messages.XPNoSuchFunction_message, value), getTextRange()));
            // PREVIOUS_ERROR marks the failure as already reported; LocationPathExpr stops its
            // walk on it.
            return SimpleXTypes.PREVIOUS_ERROR;
        }
        // A null or empty message both mean the count is accepted.
        String countError = function.getNumOfArgsError(children.length);
        if (countError != null && countError.length() > 0) {
            info.addError(new ErrorMessage(countError, getTextRange()));
            return SimpleXTypes.PREVIOUS_ERROR;
        }
        int declared = function.getNumArgs();
        // When declared is 0, no argument is checked here and typeCheck gets the arguments as
        // typed.
        for (int i = 0; i < children.length && declared > 0; i++) {
            // Arguments past the declared count reuse the last declared type: with 2 declared,
            // arguments 2, 3 and 4 all use getArgType(1).
            XType expected = function.getArgType(Math.min(i, declared - 1));
            // XPath 1.0 uses the 1.0 conversion rules; any other version, null included, uses the
            // 2.0 checker with the version passed through.
            ErrorMessage m = XsltVersion.v1_0.equals(context.getVersion())
                ? TypeChecker1.checkConversion(args[i], expected, children[i].getTextRange())
                : TypeChecker2.checkTypeConversion(args[i], expected, children[i].getTextRange(), context.getVersion());
            info.addError(m);
        }
        return function.typeCheck(args, context, info, this, children);
    }

    public String toExactString() {
        // Arguments are joined with ", ", so any other spacing after a comma comes only from each
        // argument's own whitespace.
        return value + "(" + childrenText(", ") + ")" + whitespace;
    }

    /** Checks each argument for a comparison of a comparison. */
    public ErrorMessage orderOfPrecedenceCheck() {
        for (Expr child : children) {
            ErrorMessage m = ComparisonExpr.checkOperand(child);
            if (m != null) {
                return m;
            }
        }
        return null;
    }
}
