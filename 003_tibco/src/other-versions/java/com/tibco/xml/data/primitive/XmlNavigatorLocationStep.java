package com.tibco.xml.data.primitive;

import com.tibco.xml.xquery.Axis;

/**
 * Generic location step.
 *
 */
public interface XmlNavigatorLocationStep {
    /**
     * Axis, name test and node test are set separately; each setter replaces only its own part.
     */
    Axis getAxis();
    void setAxis(Axis axis);

    ExpandedName getNameTest();
    void setNameTest(ExpandedName name);

    XmlNodeKind getNodeTest();
    void setNodeTest(XmlNodeKind test);

    /** Predicate position in collection */
    int getPosition();

    /** Set collection predicate position */
    void setPosition(int pos);

}
