/*
 * Compares the attributes of two DOM elements fixed at construction. One method tests whether both
 * elements carry the same set of name-value pairs regardless of order; the other classifies how a
 * single named attribute compares and returns one of the COMPARE_ATTRIBUTE codes.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CompareAttribute {
	public static final int COMPARE_ATTRIBUTE_VALUE_EXACT = 0;
	public static final int COMPARE_ATTRIBUTE_VALUE_NOCASE = 1;
	public static final int COMPARE_ATTRIBUTE_NAME = 2;
	public static final int COMPARE_ATTRIBUTE_MISSING = 3;

	private static final int NO_INDEX = -1;
	
	/**
	 * Both elements are only read, on every call, so results follow any later changes to their
	 * attributes.
	 */
	private Element leftElement = null;
	private Element rightElement = null;
	
	public CompareAttribute (Element leftElement, Element rightElement) {
		this.leftElement = leftElement;
		this.rightElement = rightElement;
	}
	
	/**
	 * Compare left attributes with right attributes
	 * @return true if all name-value pair equal
	 */
	public boolean allNameValuePairsEqual () {
		// check whether all name-value pairs equal 
		boolean equal = true;
		NamedNodeMap leftAttrList = ((Element)leftElement).getAttributes();
		NamedNodeMap rightAttrList = ((Element)rightElement).getAttributes();
		
		int leftLength = leftAttrList.getLength();
		int rightLength = rightAttrList.getLength();
		
		// Differing counts settle the answer at once, and equal counts let the loop below index
		// both lists with the same i.
		if (leftAttrList.getLength () != rightAttrList.getLength ())
			return false;

		//name-value pairs equal (order doesn't matter)
		HashMap leftNameValue = new HashMap ();
		HashMap rightNameValue = new HashMap ();
		// Keys are expanded names built from namespace URI and local name, so prefixes don't
		// matter, and the maps make the comparison independent of attribute order.
		for (int i = 0; i < leftLength; ++ i) {
			Node left = (Node)leftAttrList.item (i);
			Node right = (Node)rightAttrList.item (i);
			
			leftNameValue.put (ExpandedName.makeName (left.getNamespaceURI (), left.getLocalName ()), left.getNodeValue ());
			rightNameValue.put (ExpandedName.makeName (right.getNamespaceURI (), right.getLocalName ()), right.getNodeValue ());
		}
		
		// Stops at the first left key whose right value is absent or different; two elements with
		// no attributes leave equal true.
		for (Iterator i = leftNameValue.entrySet ().iterator (); i.hasNext () && equal;) {
			Map.Entry left = (Map.Entry)i.next ();
			String rightValue = (String)rightNameValue.get (left.getKey ());
			equal = rightValue == null ? false : rightValue.equals ((String)left.getValue ());
		}
		
		return equal;
	}
	
	/**
	 * @param attrName
	 * @return COMPARE_ATTRIBUTE_*
	 */
	public int compareAttribute (String attrName) {
		NamedNodeMap leftAttrList = ((Element)leftElement).getAttributes();
		NamedNodeMap rightAttrList = ((Element)rightElement).getAttributes();
		
		int leftLength = leftAttrList.getLength();
		int rightLength = rightAttrList.getLength();

		String leftAttrValue = null;
		String rightAttrValue = null;

		// Matching here uses the node name with any prefix included, and a later match overwrites
		// an earlier one.
		for (int i = 0; i < leftLength; ++ i) {
			Node left = (Node)leftAttrList.item (i);
			if (left.getNodeName ().equals (attrName))
				leftAttrValue = left.getNodeValue ();
		}
		for (int i = 0; i < rightLength; ++ i) {
			Node right = (Node)rightAttrList.item (i);
			if (right.getNodeName ().equals (attrName))
				rightAttrValue = right.getNodeValue ();
		}
		
		// Example: "yes" against "YES" gives COMPARE_ATTRIBUTE_VALUE_NOCASE; values that differ
		// beyond case give COMPARE_ATTRIBUTE_MISSING, the same code as an absent attribute.
		if (leftAttrValue == null || rightAttrValue == null)
			return COMPARE_ATTRIBUTE_MISSING;
		else if (leftAttrValue.equals (rightAttrValue))
			return COMPARE_ATTRIBUTE_VALUE_EXACT;
		else if (leftAttrValue.equalsIgnoreCase (rightAttrValue))
			return COMPARE_ATTRIBUTE_VALUE_NOCASE;
		else
			return COMPARE_ATTRIBUTE_MISSING;
	}
}
