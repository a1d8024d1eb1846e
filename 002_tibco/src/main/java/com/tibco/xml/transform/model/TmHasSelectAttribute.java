package com.tibco.xml.transform.model;

import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Model of an element that has a select attribute.
 * 
 */
public interface TmHasSelectAttribute extends TmMarkup {
   
    /**
     * TmHasSuppliedValue combines this select expression with a template body.
     */
    QmExprBundle getSelect();
    void setSelect(QmExprBundle select);
}
