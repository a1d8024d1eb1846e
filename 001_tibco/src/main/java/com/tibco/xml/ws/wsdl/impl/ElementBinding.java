/*
 * Plain value holder pairing a Java class with an integer position, an element's expanded name and
 * an optional label. Every field but the label has a getter and a setter; the label is fixed at
 * construction.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Holds a type, an index, an element name and a label.
 */
public class ElementBinding {
    private Class type;
    private int index;
    private ExpandedName name;
    private String label;
    
    
    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }
    public ElementBinding(Class type, int index, ExpandedName name, String label) {
        this.type = type;
        this.index = index;
        this.name = name;
        this.label = label;
    }
    
    /**
     * Leaves the label null, so getLabel then returns null.
     */
    public ElementBinding(Class type, int index, ExpandedName name) {
        this(type, index, name, null);
    }

}
