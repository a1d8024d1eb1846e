/*
 * An item test that carries a namespace string, which can be read and replaced.
 */
package com.tibco.xml.xquery.model;

public interface QmNamespaceTestExpr extends QmItemTestExpr
{
    public String getNamespace();

    public void setNamespace(String namespace);
}
