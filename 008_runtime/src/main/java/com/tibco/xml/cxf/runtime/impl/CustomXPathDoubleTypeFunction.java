/*
 * Runs a reflected Java method as an XPath call and reads its result as a double. The factory
 * builds it from a function name and argument expressions. The signature then sets the function
 * group, the names and the parameter types, and calls resolveFunc to bind the public Method.
 * doubleValue passes the bound methods and the arguments to CustomXPathFunctionEvalUtils and
 * converts what comes back.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.runtime.ICustomXPathFunction;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.widget.AbstractOptionalDoubleTypeExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public class CustomXPathDoubleTypeFunction extends AbstractOptionalDoubleTypeExpr implements ICustomXPathFunction {

    private QName name;
    private Method method;
    private Method annotatedMethod;
    private Class[] paramTypes;
    private Object functionGroup;
    private String displayName;
    private String functionName;
    /**
     * Argument expressions in call order; the evaluator matches the i-th one to the method's i-th
     * Java parameter.
     */
    private Expr[] exprs;

    public CustomXPathDoubleTypeFunction(QName name, Expr[] exprs) {
        this.name = name;
        this.exprs = exprs;
    }

    public void setFunctionGroup(Object functionGroup) {
        this.functionGroup = functionGroup;
    }

    public void setParamTypes(Class[] paramTypes) {
        this.paramTypes = paramTypes;
    }

    /**
     * Needs functionGroup, functionName and paramTypes set first; getMethod finds only public
     * methods whose parameter classes match exactly, and a security refusal is reported separately
     * from a missing method.
     */
    public void resolveFunc() {

        Class cls = functionGroup.getClass();

        try {
            method = cls.getMethod(functionName, paramTypes);
            annotatedMethod = CustomXPathFunctionUtils.getAnnotatedMethod(method);
        } catch (SecurityException e) {
            throw new FunctionAccessException(name, e);
        } catch (NoSuchMethodException e) {
            throw new FunctionNotFoundException(name);
        }
    }

    @Override
    public <N, A> Double doubleValue(Focus<N, A> focus, DynamicContext<N, A> dctx, TypedContext<N, A> tctx) throws ExprException {

        // method stays null until resolveFunc succeeds, so evaluating an unresolved call reports
        // the function as not found.
        if (method != null) {
            Object obj = CustomXPathFunctionEvalUtils.evaluateFunc(focus, dctx, tctx, name, exprs, functionGroup, method, annotatedMethod);
            // A Float result is widened, so 0.1f comes back as 0.10000000149011612; any other
            // result, null included, gives null.
            if (obj instanceof java.lang.Float)
                return ((Float) obj).doubleValue();
            else if (obj instanceof Double)
                return (Double) obj;
            return null;
        }
        throw new FunctionNotFoundException(name);
    }

    public void setFunctionDisplayName(String name) {
        displayName = name;
    }

    public void setFunctionName(String name) {
        functionName = name;
    }

}
