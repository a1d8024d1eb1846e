/*
 * Turns one XPath call into a reflective Java call by building an argument array with one entry
 * per Java parameter of method, then invoking method on functionGroup and returning its result.
 * Arguments the call supplies are evaluated from the expressions by position. A missing argument
 * becomes a context object injected by type, or a default from the annotation, or an error when it
 * is required.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;
import com.tibco.xml.cxf.runtime.exceptions.FunctionAccessException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionException;
import com.tibco.xml.cxf.runtime.exceptions.NonOptionalFunctionParameterException;
import com.tibco.xml.cxf.runtime.util.CustomXPathFunctionRuntimeUtils;
import com.tibco.xml.cxf.runtime.util.ExprEvaluator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public class CustomXPathFunctionEvalUtils {

    static public <N, A> Object evaluateFunc(Focus<N, A> focus, DynamicContext<N, A> dctx, TypedContext<N, A> tctx,
            QName funcName, Expr[] exprs, Object functionGroup, Method method, Method annotatedMethod) {

        List paramList = new LinkedList();

        Class[] parameterTypes = method.getParameterTypes();

        XPathFunction anno = annotatedMethod.getAnnotation(XPathFunction.class);
        // Indexed alongside the Java parameters, so the annotation must list at least as many
        // parameters as the method has.
        XPathFunctionParameter[] parameters = anno.parameters();

        for (int i = 0; i < parameterTypes.length; i++) {

            Object obj = null;

            // Expressions are matched by position and any beyond the Java parameter count are
            // ignored; a hidden parameter placed before a supplied argument would be filled from
            // that expression instead of being injected.
            if (i < exprs.length) {
                // Parameter is set in Expression
                parameters[i].type();
                obj = ExprEvaluator.evaluate(exprs[i], parameterTypes[i], parameters[i].type(), focus, dctx, tctx);
            } else {
                // Parameter not set
                // Check if parameter is optional
                if (parameters[i].optional() == false && !parameters[i].hidden())
                    throw new NonOptionalFunctionParameterException(funcName, parameters[i]);

                String optionalValue = parameters[i].optionalValue();

                String type = parameters[i].type();
                // With no annotated type the Java simple class name decides, so an unannotated
                // TypedContext parameter still receives tctx.
                if (type.isEmpty())
                    type = parameterTypes[i].getSimpleName();

                if (type.equals("TypedContext")) {
                    obj = tctx;
                } else if (type.equals("DynamicContext")) {
                    obj = dctx;
                } else if (type.equals("Focus")) {
                    obj = focus;
                } else {
                    // Any other type is built from the annotation's optionalValue string.
                    obj = CustomXPathFunctionRuntimeUtils.getOptionalValue(optionalValue, type);
                }
            }

            paramList.add(obj);
        }

        try {
            return method.invoke(functionGroup, paramList.toArray());
        } catch (IllegalAccessException e) {
            throw new FunctionAccessException(funcName, e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException means the function itself threw; it is wrapped together
            // with the function name.
            throw new FunctionException(funcName, e);
        }
    }

}
