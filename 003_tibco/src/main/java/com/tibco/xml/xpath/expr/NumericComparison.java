/*
 * Abstract base that supplies the node-versus-double comparisons for every subclass. Each method
 * reads the node's typed value under the context's load configuration. A single atom whose type is
 * double, or a known type derived from double, is cast and passed to compareDoubles, with the node
 * kept on its original side. Any other node, including one with several atoms or none, falls back
 * to its string value and the subclass's string-to-double rule.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.ExprContext;

/**
 * A base-class for comparison operators that compare nodes with numeric values.
 * A node holding a single numeric atom is compared as a double, otherwise its
 * string value is compared.
 */
abstract class NumericComparison
    implements ComparisonOp
{
    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareDoubleToNodeInContext(double, XmlTreeNode, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareDoubleToNodeInContext(double d, XmlTreeNode c, ExprContext exprContext) {
        XmlNodeTest loadConfig = exprContext.getLoadConfig();
        XmlTypedValue atomValue = XmlTreeNodeSupport.getTypedValue(c, loadConfig);
        // Only a singleton typed value is compared as one number; lists and empty values go to the
        // string path below.
        if (atomValue.isSingleton()) {
            XmlAtomicValue atom = atomValue.getAtom(0);
            XmlUberType uberType = atom.getUberType();
            if (UT.DOUBLE == uberType) {
                try {
                    return compareDoubles(d, atom.castAsDouble());
                } catch (XmlAtomicValueCastException e) {
                    // The method declares no checked exception, so a cast failure becomes an
                    // unchecked RuntimeException that carries only the message.
                    throw new RuntimeException(e.getMessage());
                }
            } else if (UT.UNKNOWN != uberType && uberType.isA(UT.DOUBLE)) {
                try {
                    return compareDoubles(d, atom.castAsDouble());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
        // Non-numeric or multi-atom nodes are compared by text; for example, a node reading "abc"
        // reaches compareDoubleToString, which yields false in each subclass shown here.
        return compareDoubleToString(d, XmlTreeNodeSupport.getStringValue(c, loadConfig, exprContext.isLegacyMode()));
    }

    /**
     * @see com.tibco.xml.xpath.expr.ComparisonOp#compareNodeToDoubleInContext(XmlTreeNode, double, com.tibco.xml.xquery.ExprContext)
     */
    public boolean compareNodeToDoubleInContext(XmlTreeNode c, double d, ExprContext exprContext) {
        XmlNodeTest loadConfig = exprContext.getLoadConfig();
        XmlTypedValue atomValue = XmlTreeNodeSupport.getTypedValue(c, loadConfig);
        if (atomValue.isSingleton()) {
            XmlAtomicValue atom = atomValue.getAtom(0);
            XmlUberType uberType = atom.getUberType();
            if (UT.DOUBLE == uberType) {
                try {
                    // The node's value goes on the left to match the parameter order, so ordering
                    // operators keep their direction.
                    return compareDoubles(atom.castAsDouble(), d);
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(e.getMessage());
                }
            } else if (UT.UNKNOWN != uberType && uberType.isA(UT.DOUBLE)) {
                try {
                    return compareDoubles(atom.castAsDouble(), d);
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
        return compareStringToDouble(XmlTreeNodeSupport.getStringValue(c, loadConfig, exprContext.isLegacyMode()), d);
   }
}
