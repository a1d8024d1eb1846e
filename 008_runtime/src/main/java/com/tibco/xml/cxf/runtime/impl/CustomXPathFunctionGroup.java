/*
 * Exposes the annotated public methods of one object to genxdm as functions in a single namespace.
 * To resolve a name, it scans the object's public methods for the first whose XPathFunction
 * display name, or method name when that is empty, equals the local part while the namespace
 * matches. CustomXPathFunctionVisitor reads that method's metadata, createSignExp packs it into a
 * CustomXPathFunctionSignExp, and the result is cached. resolveFunctionImpl turns the sign into a
 * fresh expression for each call site.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExp;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExpVisitorExt;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionVisitor;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.genxdm.exceptions.PreCondition;
import org.genxdm.processor.xpath.v20.fnop.FunctionGroup;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.functions.FunctionImpls;
import org.genxdm.xpath.v20.functions.FunctionSign;
import org.genxdm.xpath.v20.functions.FunctionSignEx;
import org.genxdm.xpath.v20.functions.FunctionSigns;

/**
 * Wraps function group annotated class. CustomXPathFunctionGroup provides
 * FunctionImpls to the genxdm library.
 */
public class CustomXPathFunctionGroup implements FunctionGroup, FunctionImpls, FunctionSigns {

    private Object functionGroup;
    private final String namespaceURI;
    /**
     * Cache keyed by local name alone; a failed lookup is stored as null, so a name that matched
     * nothing is not searched again.
     */
    private final HashMap<String, FunctionSignEx> signs = new HashMap<String, FunctionSignEx>();

    public CustomXPathFunctionGroup(String namespaceURI, Object functionGroup) {
        this.namespaceURI = PreCondition.assertArgumentNotNull(namespaceURI, "namespaceURI");
        this.functionGroup = functionGroup;
    }

    @Override
    public String getNamespaceURI() {
        return namespaceURI;
    }

    /**
     * numberOfArgs plays no part: the first lookup for a local name decides the sign for every
     * arity.
     */
    @Override
    public FunctionSign resolveFunctionSign(QName name, int numberOfArgs) {
        final String fname = name.getLocalPart();
        if (signs.containsKey(fname)) {
            return (signs.get(fname));
        }
        final FunctionSignEx value = findFunctionSign(name);
        signs.put(fname, value);
        return value;
    }

    @Override
    public Expr resolveFunctionImpl(QName name, Expr[] args) {
        // The cast relies on findFunctionSign returning only CustomXPathFunctionSignExp instances
        // or null.
        final FunctionSignEx signature = (FunctionSignEx) resolveFunctionSign(name, args.length);
        // Each call builds a new expression bound to its own args; only the sign is cached.
        if (signature != null) {
            final Expr expression = signature.newImpl(name, args);
            return expression;
        }
        return null;
    }

    private FunctionSignEx findFunctionSign(QName name) {
        Class cls = functionGroup.getClass();

        // getMethods returns public methods including inherited ones in no particular order, so
        // when two methods share a display name the winner is not fixed.
        Method[] methods = cls.getMethods();

        for (int i = 0; i < methods.length; i++) {
            XPathFunction annotation = CustomXPathFunctionUtils.getAnnotatedMethod(methods[i]).getAnnotation(
                    XPathFunction.class);
            if (annotation != null) {
                String displayName = annotation.displayName();
                if (displayName.equals(""))
                    displayName = methods[i].getName();
                // A QName from another namespace matches no method, so the scan ends with null.
                if (namespaceURI.equals(name.getNamespaceURI()) && displayName.equals(name.getLocalPart())) {
                    // Use visitor pattern to retrieve data about the method
                    ICustomXPathFunctionVisitor visitor = new CustomXPathFunctionVisitor(name);
                    visitor.visit(methods[i]);

                    Class returnType = visitor.getReturnType();
                    String annotatedReturnType = visitor.getAnnotatedReturnType();
                    int minimumParameters = visitor.getMinimumParameters();
                    int maximumParameters = visitor.getMaximumParameters();
                    Class[] paramTypes = visitor.getParameterTypes();
                    String[] annotatedParamTypes = visitor.getAnnotatedParameterTypes();

                    ICustomXPathFunctionSignExp xfs = createSignExp(functionGroup, displayName, methods[i].getName(),
                            returnType, annotatedReturnType, minimumParameters, maximumParameters, paramTypes,
                            annotatedParamTypes);

                    // The extension visitor's result replaces the function group that
                    // createSignExp stored, so the sign invokes methods on whatever object it
                    // reports.
                    ICustomXPathFunctionSignExpVisitorExt visitorExt = new CustomFunctionSignExpVisitor();
                    visitorExt.visit(xfs);
                    xfs.setFunctionGroup(visitorExt.getFunction());

                    return (FunctionSignEx) xfs;
                }
            }
        }

        return null;
    }

    /**
     * Copies the gathered values into a new sign; functionName keeps the Java method name for
     * reflective lookup, while the display name is the one seen from XPath.
     */
    private ICustomXPathFunctionSignExp createSignExp(Object functionGroup, String functionDisplayName,
            String methodName, Class<?> returnClass, String annotatedreturnType, int minimumParameters,
            int maximumParameters, Class<?>[] parameterClasses, String[] annotatedParamClasses) {

        // Update CustomFunctionSignExp with variables
        ICustomXPathFunctionSignExp xsfe = new CustomXPathFunctionSignExp();
        xsfe.setReturnType(returnClass);
        xsfe.setAnnotatedReturnType(annotatedreturnType);
        xsfe.setMinimumParameters(minimumParameters);
        xsfe.setMaximumParameters(maximumParameters);
        xsfe.setParameterType(parameterClasses);
        xsfe.setAnnotatedParameterType(annotatedParamClasses);
        xsfe.setFunctionGroup(functionGroup);
        xsfe.setFunctionDisplayName(functionDisplayName);
        xsfe.setFunctionName(methodName);

        return xsfe;
    }
}
