/*
 * Shared base for comparison operators that adds number-against-node comparison on top of the
 * compare overloads each operator defines. The node's typed value is read first. A single atom
 * typed as double or a subtype of it is compared numerically. Anything else falls back to the
 * node's string value, which compare(double, String) or compare(String, double) then parses.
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
 * Performs the general comparison of two expressions.
 * 
 */
abstract class GeneralComparison implements ComparisonOperator {
	public boolean compareNumberWithNode(double num, XmlTreeNode node, ExprContext context) {
		XmlNodeTest loadConfig = context.getLoadConfig();
		XmlTypedValue typedValue = XmlTreeNodeSupport.getTypedValue(node, loadConfig);
		// Only a one-atom typed value takes the numeric path; empty or multi-atom values use the
		// string value. UNKNOWN is excluded before isA, so an untyped atom is never cast.
		if (typedValue.isSingleton()) {
			XmlAtomicValue av = typedValue.getAtom(0);
			XmlUberType uty = av.getUberType();
			if (UT.DOUBLE == uty) {
				try {
					return compare(num, av.castAsDouble());
				} catch (XmlAtomicValueCastException e) {
					// A cast failure is rethrown unchecked, keeping only its message.
					throw new RuntimeException(e.getMessage());
				}
			}
			else if (UT.UNKNOWN != uty && uty.isA(UT.DOUBLE)) {
				try {
					return compare(num, av.castAsDouble());
				} catch (XmlAtomicValueCastException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		String ovStr = XmlTreeNodeSupport.getStringValue(node, loadConfig, context.isLegacyMode());
		return compare(num, ovStr);
	}
	
	public boolean compareNodeWithNumber(XmlTreeNode node, double num, ExprContext context) {
		XmlNodeTest loadConfig = context.getLoadConfig();
		XmlTypedValue typedValue = XmlTreeNodeSupport.getTypedValue(node, loadConfig);
		if (typedValue.isSingleton()) {
			XmlAtomicValue av = typedValue.getAtom(0);
			XmlUberType uty = av.getUberType();
			if (UT.DOUBLE == uty) {
				try {
					return compare(av.castAsDouble(), num);
				} catch (XmlAtomicValueCastException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
			else if (UT.UNKNOWN != uty && uty.isA(UT.DOUBLE)) {
				try {
					return compare(av.castAsDouble(), num);
				} catch (XmlAtomicValueCastException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		}
		String ovStr = XmlTreeNodeSupport.getStringValue(node, loadConfig, context.isLegacyMode());
		// The node stays on the left so that operand order is kept, which matters for asymmetric
		// operators such as less-than.
		return compare(ovStr, num);
	}
	
}
