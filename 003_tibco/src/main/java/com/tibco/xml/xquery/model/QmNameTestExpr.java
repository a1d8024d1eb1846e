/*
 * An item test whose target is a full ExpandedName, which can be read and replaced.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

public interface QmNameTestExpr extends QmItemTestExpr
{
    public ExpandedName getName();

    public void setName(ExpandedName name);
}
