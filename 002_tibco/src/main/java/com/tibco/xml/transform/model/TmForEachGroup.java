/*
 * Models an xsl:for-each-group node by adding four grouping settings to the select, sort and body
 * members: group-by and group-adjacent are held as expression bundles, and group-starting-with and
 * group-ending-with as XPath patterns.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Model of an <xsl:for-each-group> element.
 * 
 */
public interface TmForEachGroup extends TmExpr, TmHasSelectAttribute, TmHasSortElements, TmHasTemplateBody, TmInstruction {
    QmExprBundle getGroupBy();
    void setGroupBy(QmExprBundle groupBy);
    QmExprBundle getGroupAdjacent();
    void setGroupAdjacent(QmExprBundle groupAdjacent);
    XPathPatternNode getGroupStartingWith();
    void setGroupStartingWith(XPathPatternNode groupStartingWith);
    XPathPatternNode getGroupEndingWith();
    void setGroupEndingWith(XPathPatternNode groupEndingWith);
}
