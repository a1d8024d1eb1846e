/*
 * Records the return type of the sign it visits so getReturnType can report it afterwards; before
 * any visit it returns null.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExp;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExpVisitor;

public class CustomXPathFunctionSignExpVisitor implements ICustomXPathFunctionSignExpVisitor {

    private Class returnType;

    public void visit(ICustomXPathFunctionSignExp sigExp) {
        returnType = sigExp.getReturnType();
    }

    public Class getReturnType() {
        return returnType;
    }
}
