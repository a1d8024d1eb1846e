package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.osgi.util.NLS;

/**
 * This is roughly analogous to java.lang.Method.
 * <p>
 * An XFunction instance describes a function: its name, namespace, argument types and return type.
 */
public class XFunction {
    /**
     * The name of this function.
     */
    private final String name;
    /**
     * The types of the arguments of this function.
     */
    private final XType[] argTypes;
    /**
     * The return type of this function.
     */
    protected final XType mReturnType;

    private boolean dependentOnFocus;

    private FunctionNamespace functionNamespace;

    /**
     * -1 means unset, and the minimum then falls back to the declared argument count.
     */
    private int minNumArgs = -1;
    /**
     * Constructor
     * @param name
     * @param returnType
     * @param argTypes
     */
    public XFunction(String name, XType returnType, XType[] argTypes) {
        this.name = name;
        this.mReturnType = returnType;
        this.argTypes = argTypes;
        this.dependentOnFocus = false;
    }
    public XFunction(String name, XType returnType) {
        this(name, returnType, NO_ARGS);
    }
    public XFunction(String name, XType returnType, XType arg0) {
        this(name, returnType, new XType[] {arg0});
    }
    public XFunction(String name, XType returnType, XType arg0, XType arg1) {
        this(name, returnType, new XType[] {arg0, arg1});
    }
    public XFunction(String name, XType returnType, XType arg0, XType arg1, XType arg2) {
        this(name, returnType, new XType[] {arg0, arg1, arg2});
    }
    public XFunction(String name, XType returnType, XType arg0, XType arg1, XType arg2, XType arg3) {
        this(name, returnType, new XType[] {arg0, arg1, arg2, arg3});
    }
    public XFunction(String name, XType returnType, XType arg0, XType arg1, XType arg2, XType arg3, XType arg4) {
        this(name, returnType, new XType[] {arg0, arg1, arg2, arg3, arg4});
    }

    /**
     * Sets the namespace this function belongs to.
     *
     * @param ns
     */
    public void setFunctionNamespace(FunctionNamespace ns) {
        this.functionNamespace = ns;
    }

    public final int getNumArgs() {
        return argTypes.length;
    }

    public final XType getArgType(int index) {
        return argTypes[index];
    }

    public final XType[] getArgs() {
        // This is the internal array, so callers that change it change this function's signature.
        return argTypes;
    }

    /**
     * @param index
     * @return true if the argument at the given index is a repeating type.
     */
    public boolean doesArgRepeat(int index) {
        // An index past the declared arguments gives false instead of throwing, but a negative
        // index still throws.
        if (index < argTypes.length) {
            // 13 is the repeating type code
            if (argTypes[index].getTypeCode() == 13) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final String getFunctionName() {
        return name;
    }

    public final String getNamespace() {
        if (functionNamespace == null) {
            return null;
        }
        return functionNamespace.getNamespaceURI();
    }

    /**
     * Returns the return type of this function.
     *
     * @return The return type of this function.
     */
    public final XType getReturnType() {
        return mReturnType;
    }

    /**
     * The index is ignored, so one flag covers every argument.
     */
    public boolean isDependentOnFocus(int index) {
        return dependentOnFocus;
    }

    /**
     * Returns this so it can be chained onto a constructor call.
     */
    public XFunction dependentOnFocus(boolean dependentOnFocus_) {
        this.dependentOnFocus = dependentOnFocus_;
        return this;
    }

    public XType typeCheck(XType[] args, ExprContext sc, EvalTypeInfo type, Expr ownerExpr, Expr[] compiledArgs) {
        return getReturnType(); // does nothing with the args or argument types
    }

    //----------------------------------------------------
    // Utility
    //----------------------------------------------------

    /**
     * If true then the last arg declaration repeats, thus it can be applied to many args to the function.
     */
    public boolean getLastArgRepeats() {
        return false;
    }

    public int getMinimumNumArgs() {
        return (minNumArgs != -1) ? minNumArgs: argTypes.length;
    }

    public void setMinNumberOfArgs(int minArgs) {
        minNumArgs = minArgs;
    }

    /**
     *
     * @param nArgs
     * @return
     */
    public boolean isNumOfArgsRight(int nArgs) {
    	// Any count from the minimum up to the declared count passes, and more when the last
    	// argument repeats. For example, with 3 declared arguments and a minimum of 2, a call
    	// with 3 arguments gives true.
    	if (nArgs >= getMinimumNumArgs() && (nArgs <= getNumArgs() || getLastArgRepeats())) {
    		return true;
    	}
        return false;
    }

    /**
     * If not of the right length (allowing for repetition), this returns an error string.
     * @param nArgs
     * @return
     */
    public String getNumOfArgsError(int nArgs) {
        // Example: with 3 declared arguments, a minimum of 2 and a call with 1 argument, the "2 or
        // 3 arguments" message is returned. More arguments than declared is an error only when the
        // last argument does not repeat.
        int argc = getNumArgs();
        int minArgc = getMinimumNumArgs();

        if (nArgs < minArgc) {
            String argcs = argc + "";
            if (minArgc == argc) {
                if (argc == 1) {
                    return Messages.XPExpectedOneArgument_message;
                } else {
                    return NLS.bind(Messages.XPExpectedNArguments_message, argcs);
                }
            } else if (argc - 1 == minArgc) {
                return NLS.bind(Messages.XPExpectedAOrBArguments_message, (argc - 1) + "", argcs);
            } else {
                return NLS.bind(Messages.XPExpectedAtLeastNArguments_message, argcs);
            }
        } else if (nArgs > argc) {
            if (!getLastArgRepeats()) {
                String argcs = argc + "";
                return argc == 1 ? Messages.XPExpectedOneArgument_message : NLS.bind(Messages.XPExpectedNArguments_message, argcs);
            }
        }
        // An empty string, never null, means the count is acceptable. This covers any count from
        // the minimum up to the declared count.
        return "";
    }


    //----------------------------------------------------
    // Object methods
    //----------------------------------------------------
    
    @Override
    public String toString() {
        return getFunctionName() + "()";
    }
    
    /**
     * One shared zero-length array serves every no-argument function.
     */
    private static final XType[] NO_ARGS = new XType[0];
    
}
