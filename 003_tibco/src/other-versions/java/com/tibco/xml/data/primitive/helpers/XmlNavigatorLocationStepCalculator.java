/*
 * Builds the path of location steps from the root down to a given node by walking parent links
 * upward from that node and then reversing the order. The node itself and each of its non-document
 * ancestors yield one step, filled in according to node kind. Positions come from NodePosition
 * using the supplied atom test. The resulting list holds the outermost step first.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepList;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xquery.Axis;

public class XmlNavigatorLocationStepCalculator {

    public static XmlNavigatorLocationStepList getLocationSteps(Object data, Object leaf, XmlNavigator nav, XmlNavigatorNodeTest atomTest) {
        // The leaf is required; a null would otherwise yield the same empty path as a document
        // node on its own.
        if (leaf == null) {
            throw new IllegalArgumentException("to context is null");
        }
        StackLight steps = new StackLight();
        Object current = leaf;
        // Walks up until getParentNode returns null, and the stack makes the last-pushed,
        // outermost step pop first; e.g. attribute id on element b inside element a inside the
        // document pushes @id, b, a, and the list becomes a, b, @id.
        while (current != null) {
            if (nav.getNodeKind(current) != XmlNodeKind.DOCUMENT) {
                DefaultXmlNavigatorLocationStep step = new DefaultXmlNavigatorLocationStep();
                populateStep(current, nav, atomTest, step);
                steps.push(step);
            }
            current = nav.getParentNode(current);
        }
        int size = steps.size();
        XmlNavigatorLocationStepArrayList result = new XmlNavigatorLocationStepArrayList(size);
        if (size == 0) {
            return new XmlNavigatorLocationStepArrayList();
        }
        while (steps.empty() == false) {
            result.add((XmlNavigatorLocationStep) steps.pop());
        }
        return result;
    }

    /**
     * Elements, text, comments and processing instructions are child steps with a position;
     * attributes and namespaces get only a name test, and any other kind throws.
     */
    private static void populateStep(Object current, XmlNavigator nav, XmlNavigatorNodeTest atomTest, XmlNavigatorLocationStep step) {
        if (nav.getNodeKind(current) == XmlNodeKind.ELEMENT) {
            step.setAxis(Axis.CHILD);
            step.setNameTest(nav.getName(current));
            populatePosition(current, nav, atomTest, step);
        } else if (nav.getNodeKind(current) == XmlNodeKind.TEXT) {
            step.setAxis(Axis.CHILD);
            step.setNodeTest(XmlNodeKind.TEXT);
            populatePosition(current, nav, atomTest, step);
        } else if (nav.getNodeKind(current) == XmlNodeKind.ATTRIBUTE) {
            step.setAxis(Axis.ATTRIBUTE);
            step.setNameTest(nav.getName(current));
        } else if (nav.getNodeKind(current) == XmlNodeKind.NAMESPACE) {
            step.setAxis(Axis.NAMESPACE);
            step.setNameTest(nav.getName(current));
        } else if (nav.getNodeKind(current) == XmlNodeKind.COMMENT) {
            step.setAxis(Axis.CHILD);
            step.setNodeTest(XmlNodeKind.COMMENT);
            populatePosition(current, nav, atomTest, step);
        } else if (nav.getNodeKind(current) == XmlNodeKind.PROCESSING_INSTRUCTION) {
            step.setAxis(Axis.CHILD);
            step.setNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);
            populatePosition(current, nav, atomTest, step);
        } else {
            throw new RuntimeException();
        }
    }

    private static void populatePosition(Object current, XmlNavigator nav, XmlNavigatorNodeTest atomTest, XmlNavigatorLocationStep step) {
        final int position = NodePosition.getPosition(current, nav, atomTest);
        step.setPosition(position);
    }

}
