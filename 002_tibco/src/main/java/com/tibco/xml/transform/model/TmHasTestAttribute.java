package com.tibco.xml.transform.model;

import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Model of an element that has a test attribute.
 * 
 */
public interface TmHasTestAttribute {
    /**
     * IfElement2 keeps the bundle as given, and it stays null until set.
     */
    QmExprBundle getTest();
    void setTest(QmExprBundle test);
}
