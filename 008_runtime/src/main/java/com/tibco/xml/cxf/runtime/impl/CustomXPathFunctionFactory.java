/*
 * Picks the XPath expression class for a custom function from its return type. Java classes are
 * checked first, primitive and wrapper alike, and float shares the double implementation. Only
 * when none of them match does the annotated caption choose item-set, item, node-set or node.
 * Every other case falls to the atom implementation.
 */
package com.tibco.xml.cxf.runtime.impl;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.expressions.Expr;

public class CustomXPathFunctionFactory {

    /**
     * @param paramClass
     *            - function return type
     * @param paramClassName
     *            - function return type caption
     */
    public Expr createCustomFunction(Class paramClass, String paramClassName, QName funcName, Expr[] exprs) {
        // Order matters: a String, numeric or boolean return type wins whatever the caption says,
        // so int.class with caption node yields the integer function.
        if (paramClass == String.class) {
            return new CustomXPathStringTypeFunction(funcName, exprs);
        } else if ((paramClass == byte.class) || (paramClass == Byte.class)) {
            return new CustomXPathByteTypeFunction(funcName, exprs);
        } else if ((paramClass == short.class) || (paramClass == Short.class)) {
            return new CustomXPathShortTypeFunction(funcName, exprs);
        } else if ((paramClass == int.class) || (paramClass == Integer.class)) {
            return new CustomXPathIntegerTypeFunction(funcName, exprs);
        } else if ((paramClass == long.class) || (paramClass == Long.class)) {
            return new CustomXPathLongTypeFunction(funcName, exprs);
        } else if ((paramClass == float.class) || (paramClass == Float.class) ||
                (paramClass == double.class) || (paramClass == Double.class)) {
            return new CustomXPathDoubleTypeFunction(funcName, exprs);
        } else if ((paramClass == boolean.class) || (paramClass == Boolean.class)) {
            return new CustomXPathBooleanTypeFunction(funcName, exprs);
        } else if (paramClassName.equals("item-set")) {
            return new CustomXPathItemSetTypeFunction(funcName, exprs);
        } else if (paramClassName.equals("item")) {
            return new CustomXPathItemTypeFunction(funcName, exprs);
        } else if (paramClassName.equals("node-set")) {
            return new CustomXPathNodeSetTypeFunction(funcName, exprs);
        } else if (paramClassName.equals("node")) {
            return new CustomXPathNodeTypeFunction(funcName, exprs);
        } else {
            return new CustomXPathAtomTypeFunction(funcName, exprs);
        }

    }

}
