/*
 * An item test that matches by a local name held as a plain string.
 */
package com.tibco.xml.xquery.model;

public interface QmLocalNameTestExpr extends QmItemTestExpr
{
    public String getName();

    public void setName(String name);
}
