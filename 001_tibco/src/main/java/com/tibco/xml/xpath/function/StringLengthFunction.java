/*
 * Implements string-length, measuring strings with UrlEncoder.countCodePoints. doubleValue does
 * the work, and execute wraps its number as an XsDouble. With no argument, the focus context item
 * is measured: a tree node by its string value, any other item by its serialized form. With one
 * argument, the argument's string value is measured. A missing context item gives NaN, and more
 * than one argument throws ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.util.UrlEncoder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

class StringLengthFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new StringLengthFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public double doubleValue(ExprFocus focus, ExprContext runEnv) throws ExprException {
    if (m_args.length == 0) {
        XmlItem item = focus.getContextItem();
        if (item == null) {
            return Double.NaN;
        }
        if(item instanceof XmlTreeNode) {
            return UrlEncoder.countCodePoints(XmlTreeNodeSupport.getStringValue((XmlTreeNode) item, runEnv.getLoadConfig(), legacyMode));
        }
        XmlTypedValue typedValue = (XmlAtomicValue) item;
        // The legacy serialized form is used only when legacyMode is set and the item is an
        // XmlAtomicValue2; otherwise getSerializedForm is used.
        if (legacyMode && typedValue instanceof XmlAtomicValue2) {
            return UrlEncoder.countCodePoints(((XmlAtomicValue2)typedValue).getLegacySerializedForm(runEnv));
        }
        return UrlEncoder.countCodePoints(typedValue.getSerializedForm(runEnv));
    }
    if (m_args.length == 1) {
        String val = ArgExec.stringValue(m_args, 0, focus, runEnv, m_name);
        return UrlEncoder.countCodePoints(val);
    } else {
        throw new ZeroOrOneArgError(m_name);
    }
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv) throws ExprException {
    return XsDouble.makeDouble(doubleValue(focus, runEnv));
}

/**
 * Selects the legacy string forms in doubleValue; it starts as false.
 */
private boolean legacyMode= false;

private StringLengthFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
