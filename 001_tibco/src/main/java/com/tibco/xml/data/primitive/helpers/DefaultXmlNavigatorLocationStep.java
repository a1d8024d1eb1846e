/*
 * Holds one location step as four mutable fields with plain getters and setters and no checks.
 * Nothing is computed, so each getter returns exactly what was last set.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xquery.XPathAxis;

/**
 * A location step held in fields.
 */
public class DefaultXmlNavigatorLocationStep implements XmlNavigatorLocationStep {
    private XPathAxis axis;
    private ExpandedName nameTest;
    private XmlNodeKind nodeTest;
    /**
     * Stays 0 until set; no range is enforced.
     */
    private int position;

    /**
     * Leaves every reference field null and the position 0.
     */
    public DefaultXmlNavigatorLocationStep() {
    }

    /**
     * A step that selects the named node on the axis.
     */
    public DefaultXmlNavigatorLocationStep(XPathAxis axis, ExpandedName nameTest) {
        // The node test stays null and the position 0; axis and name are stored as given, null
        // included.
        this.axis = axis;
        this.nameTest = nameTest;
    }

    public XPathAxis getAxis() {
        return axis;
    }

    public void setAxis(XPathAxis axis) {
        this.axis = axis;
    }

    public ExpandedName getNameTest() {
        return nameTest;
    }

    public void setNameTest(ExpandedName nameTest) {
        this.nameTest = nameTest;
    }

    public XmlNodeKind getNodeTest() {
        return nodeTest;
    }

    public void setNodeTest(XmlNodeKind nodeTest) {
        this.nodeTest = nodeTest;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
