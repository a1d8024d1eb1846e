/*
 * Transform node exposing a prefix, an expanded name, a namespace URI, two flags, text, a value
 * and a name list, each through a paired getter and setter.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NamedNodeHolder extends TransformNode { 
    public String getPrefix();
    public void setPrefix(String v);    
    public ExpandedName getExpandedName2();
    public void setExpandedName(ExpandedName v); 
    public String getNamespaceUri();
    public void setNamespaceUri(String v);
    /**
     * The boxed Boolean type lets each flag also hold null.
     */
    public Boolean getFlagA();
    public void setFlagA(Boolean v);
    public Boolean getFlagB();
    public void setFlagB(Boolean v);
    public String getText();
    public void setText(String v);
    public String getValue();
    public void setValue(String v);
    public ExpandedName[] getNameList();
    public void setNameList(ExpandedName[] v);
}
