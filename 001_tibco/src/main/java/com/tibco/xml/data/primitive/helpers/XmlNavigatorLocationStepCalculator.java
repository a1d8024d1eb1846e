/*
 * Builds the location path from the document root down to a given node by climbing the navigator's
 * parent chain from that node until the parent is null. Each node that is not the document gets
 * one step, chosen by its node kind. Steps are pushed onto a stack, so popping them yields
 * root-first order. Positions for element, text, comment and processing-instruction steps come
 * from XmlNavigatorLocationStepPositionCalculator, using the supplied node test.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepList;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xquery.XPathAxis;

/**
 * This is a helper class for XML navigators that need to calculate
 * XmlNavigatorLocationStep's easily. 
 */
public class XmlNavigatorLocationStepCalculator {

    public static XmlNavigatorLocationStepList getLocationSteps( Object fromContext, Object toContext, XmlNavigator navigator, XmlNavigatorNodeTest test) {
        if (toContext == null) {
            throw new IllegalArgumentException("to context is null");
        }
        StackLight stack = new StackLight();
        {
            // For element b inside element a inside the document, the loop pushes b's step, then
            // a's, and skips the document, so the popped result is a then b.
            for (Object currentContext = toContext; currentContext != null; currentContext = navigator.getParentNode(currentContext)) {
                
                if (navigator.getNodeKind(currentContext) != XmlNodeKind.DOCUMENT) {
                    XmlNavigatorLocationStep step = new DefaultXmlNavigatorLocationStep();
                    
                    setStepForNodeKind(currentContext, navigator, test, step);
                    stack.push(step);
                }
            }
        }
        int size = stack.size();
        XmlNavigatorLocationStepArrayList result = new XmlNavigatorLocationStepArrayList(size);
	// A path with no steps, such as one ending at the document node, yields a fresh empty list.
	if (size == 0) {
	    return new XmlNavigatorLocationStepArrayList();
	}

        {
            while (!stack.empty()) {
                result.add((XmlNavigatorLocationStep) stack.pop());
            }
        }
        return result;
    }

	/**
	 * Element steps use a name test, while text, comment and processing-instruction steps use a
	 * node-kind test. Attribute and namespace steps carry an axis and a name but no position. Any
	 * other kind throws.
	 */
	private static void setStepForNodeKind(Object currentContext,
		XmlNavigator navigator, XmlNavigatorNodeTest test,
		XmlNavigatorLocationStep step) {
		if (navigator.getNodeKind(currentContext) == XmlNodeKind.ELEMENT) {
		    step.setAxis(XPathAxis.CHILD);
		    step.setNameTest(navigator.getName(currentContext));
		    setStepPosition(currentContext, navigator, test, step);
		} else if (navigator.getNodeKind(currentContext) == XmlNodeKind.TEXT) {
		    step.setAxis(XPathAxis.CHILD);
		    step.setNodeTest(XmlNodeKind.TEXT);
		    setStepPosition(currentContext, navigator, test, step);
		} else if (navigator.getNodeKind(currentContext) == XmlNodeKind.ATTRIBUTE) {
		    step.setAxis(XPathAxis.ATTRIBUTE);
		    step.setNameTest(navigator.getName(currentContext));
		} else if (navigator.getNodeKind(currentContext) == XmlNodeKind.NAMESPACE) {
		    step.setAxis(XPathAxis.NAMESPACE);
		    step.setNameTest(navigator.getName(currentContext));
		} else if (navigator.getNodeKind(currentContext) == XmlNodeKind.COMMENT) {
		    step.setAxis(XPathAxis.CHILD);
		    step.setNodeTest(XmlNodeKind.COMMENT);
		    setStepPosition(currentContext, navigator, test, step);
		} else if (navigator.getNodeKind(currentContext) == XmlNodeKind.PROCESSING_INSTRUCTION) {
		    step.setAxis(XPathAxis.CHILD);
		    step.setNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);
		    setStepPosition(currentContext, navigator, test, step);
		} else {
		    throw new RuntimeException();
		}
	}

	/**
	 * Every positioned step is computed against the same node test that was passed to
	 * getLocationSteps.
	 */
	private static void setStepPosition(Object currentContext,
		XmlNavigator navigator, XmlNavigatorNodeTest test,
		XmlNavigatorLocationStep step) {
		step.setPosition(XmlNavigatorLocationStepPositionCalculator.getPosition(currentContext, navigator, test));
	}
}
