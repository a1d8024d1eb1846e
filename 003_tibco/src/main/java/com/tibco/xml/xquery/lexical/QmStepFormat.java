/*
 * Declares the step-expression format with one boolean switch, set through setAbbreviate.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmStepFormat extends QmSingleFormat {

    public void setAbbreviate(boolean whichForm);

}
