/*
 * Builds the XPath location path of a node as seen from its tree root. getXPath climbs parent
 * links from `to` and creates one step per node, skipping the document node. It pushes the steps
 * onto a stack and pops them into an array, so the root-most step comes first. initStep shapes
 * each step: elements get the child axis, name and position; text, comment and
 * processing-instruction nodes get the child axis, kind and position; attributes and namespaces
 * get their axis and name only.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodePositional;
import com.tibco.xml.xquery.XPathAxis;

/**
 * Calculates the XPath of a node from its tree root. Package-private helper.
 */
class XmlTreeNodeXPathCalculator{

	public static XmlAtomicValue getXPath(XmlTreeNode from, XmlTreeNode to)
	{
		if (to == null) {
			throw new IllegalArgumentException("to context is null");
		}
		StackLight stack = new StackLight();
		// The climb ends when getParentTreeNode returns null, that is, above the root.
		for(XmlTreeNode node = to; node != null; node = XmlTreeNodeSupport.getParentTreeNode(node)){
			if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
				continue;
			}
			XPathLocationStep step = new XPathLocationStep();
			initStep(node, step);
			stack.push(step);
		}
		XPathLocationStep[] array = new XPathLocationStep[stack.size()];
		int i = 0;
		// When `to` is a document node, or the climb produced no steps, an XPathAtomicValue with
		// no steps is returned.
		if (array.length == 0) {
			return new XPathAtomicValue();
		}
		// Popping reverses the climb. For attribute id on element b under a under a document, the
		// push order is @id, b, a and the array order is a, b, @id.
		while(!stack.empty()){
			XPathLocationStep s = (XPathLocationStep) stack.pop();
			array[i++] = s;
		}
		XPathAtomicValue av = new XPathAtomicValue(array);
		return av;
	}

	private static void initStep(XmlTreeNode node, XPathLocationStep s)
	{
		if(node.getNodeKind() == XmlNodeKind.ELEMENT){
			s.axis = XPathAxis.CHILD;
			s.name = node.getName();
			assignPosition(node, s);
		}else if(node.getNodeKind() == XmlNodeKind.TEXT){
			s.axis = XPathAxis.CHILD;
			s.kind = XmlNodeKind.TEXT;
			assignPosition(node, s);
		}else if(node.getNodeKind() == XmlNodeKind.ATTRIBUTE){
			s.axis = XPathAxis.ATTRIBUTE;
			s.name = node.getName();
		}else if(node.getNodeKind() == XmlNodeKind.NAMESPACE){
			s.axis = XPathAxis.NAMESPACE;
			s.name = node.getName();
		}else if(node.getNodeKind() == XmlNodeKind.COMMENT){
			s.axis = XPathAxis.CHILD;
			s.kind = XmlNodeKind.COMMENT;
			assignPosition(node, s);
		}else if(node.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION){
            s.axis = XPathAxis.CHILD;
            s.kind = XmlNodeKind.PROCESSING_INSTRUCTION;
            assignPosition(node, s);
        }else{
			// Kinds not listed, for example a fragment, raise a RuntimeException; document nodes
			// never get here because getXPath skips them.
			throw new RuntimeException();
		}
	}

	private static void assignPosition(XmlTreeNode node, XPathLocationStep s)
	{
		// A node that knows its own position supplies it; otherwise the position is computed by
		// XmlTreeNodePositionCalculator.
		if (node instanceof XmlTreeNodePositional) {
			XmlTreeNodePositional treeNodePositional = (XmlTreeNodePositional) node;
			s.position = treeNodePositional.getPosition();
		} else {
			s.position = XmlTreeNodePositionCalculator.getPosition(node);
		}
	}
}
