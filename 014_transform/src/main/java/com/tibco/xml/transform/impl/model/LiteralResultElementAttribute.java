/*
 * Holds one attribute of a literal result element: its name, its attribute value template and the
 * element that owns it. All three are fixed at construction and returned as given.
 * LiteralResultElement.setAttributeValue builds a new one on every call, replacing any earlier
 * attribute of the same name.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmLiteralResultElementAttribute;

public class LiteralResultElementAttribute implements TmLiteralResultElementAttribute {

    private ExpandedName name;
    private TmAVT value;
    private TmLiteralResultElement owner;

    public LiteralResultElementAttribute( TmLiteralResultElement owner, ExpandedName name, TmAVT value ) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    /**
     * @see TmLiteralResultElementAttribute#getName()
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * @see TmLiteralResultElementAttribute#getValue()
     */
    public TmAVT getValue() {
        return value;
    }

    /**
     * @see TmLiteralResultElementAttribute#getOwner()
     */
    public TmLiteralResultElement getOwner() {
        return owner;
    }

}
