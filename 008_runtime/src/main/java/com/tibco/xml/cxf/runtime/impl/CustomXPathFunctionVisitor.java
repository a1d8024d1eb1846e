/*
 * Collects the metadata of one reflected method for building a function sign. Java return and
 * parameter classes come from the method itself. Help text, captions and arity counts come from
 * the XPathFunction annotation on the method returned by
 * CustomXPathFunctionUtils.getAnnotatedMethod. Everything past the return type is read only when
 * the declaring class carries XPathFunctionGroup; otherwise the counts stay zero and the other
 * values null.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.CustomXPathFunctionUtils;
import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionVisitor;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

public class CustomXPathFunctionVisitor implements ICustomXPathFunctionVisitor {

    /**
     * Kept only for getQName; visit does not use it.
     */
    private QName qName;
    private String prefix;
    private String namespace;
    private String category;
    private String helpText;
    private Class<?> returnType;
    private String annotatedReturnType;
    private int minimumParameters = 0;
    private int maximumParameters = 0;
    private Class<?>[] parameterTypes;
    private String[] annotatedParameterTypes;

    public CustomXPathFunctionVisitor(QName qName) {
        this.qName = qName;
    }

    public QName getQName() {
        return qName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getCategory() {
        return category;
    }

    public String getHelpText() {
        return helpText;
    }

    @Override
    public int getMinimumParameters() {
        return minimumParameters;
    }

    @Override
    public int getMaximumParameters() {
        return maximumParameters;
    }

    @Override
    public Class<?> getReturnType() {
        return returnType;
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public void visit(Method method) {

        Method annotatedMethod = CustomXPathFunctionUtils.getAnnotatedMethod(method);

        // Get function and its return type
        returnType = method.getReturnType();

        // Get namespace info
        XPathFunctionGroup groupAnnotation = method.getDeclaringClass().getAnnotation(XPathFunctionGroup.class);

        // The group annotation is read from the class that declares the method, which for an
        // inherited method is the superclass rather than the group object's own class.
        if (groupAnnotation != null) {
            prefix = groupAnnotation.prefix();
            namespace = groupAnnotation.namespace();
            category = groupAnnotation.category();

            // Get function annotation
            XPathFunction funcAnnotation = annotatedMethod.getAnnotation(XPathFunction.class);
            // Precondition: the annotated method carries XPathFunction, since funcAnnotation is
            // dereferenced without a check.
            helpText = funcAnnotation.helpText();
            // Caption such as node-set, which later lets the factory choose an implementation when
            // the Java return type alone does not.
            annotatedReturnType = funcAnnotation.returnType();

            // Includes hidden parameters, so parameterTypes can hold more classes than
            // maximumParameters counts.
            Class[] parameterClasses = method.getParameterTypes();

            if (parameterClasses != null) {
                parameterTypes = parameterClasses;
            } else {
                minimumParameters = 0;
                maximumParameters = 0;
                return;
            }

            XPathFunctionParameter[] parameterAnnotations = funcAnnotation.parameters();
            // Sized by the annotation's parameter list, which is indexed alongside the Java
            // parameters at call time.
            annotatedParameterTypes = new String[parameterAnnotations.length];

            // Counts come from the annotation's parameter list: three annotated parameters with
            // one optional give minimum 2, maximum 3. A hidden parameter is filled by the runtime,
            // not by a call, so it is left out of the maximum. The counters are never reset, so
            // each instance should visit a single method.
            for (int i = 0; i < parameterAnnotations.length; i++) {
                XPathFunctionParameter param = parameterAnnotations[i];
                annotatedParameterTypes[i] = param.type();
                // A parameter that is both required and hidden adds to neither count.
                if (param.optional() == false && !param.hidden()) {
                    minimumParameters++;
                }
                if (!param.hidden()) {
                    maximumParameters++;
                }
            }
        }
    }

    @Override
    public String[] getAnnotatedParameterTypes() {
        return annotatedParameterTypes;
    }

    @Override
    public String getAnnotatedReturnType() {
        return annotatedReturnType;
    }
}
