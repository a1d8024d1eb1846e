/*
 * Stores one attribute of a literal result element: its expanded name, its attribute value
 * template and the element that owns it, all set once in the constructor with no setters.
 * LiteralResultElementImpl creates one on each setAttributeValue call, passing itself as owner.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmLiteralResultElementAttribute;

/**
 * Internal implementation.  Default implementation of TmLiteralResultElementAttribute.
 */
public class LiteralResultElementAttributeImpl implements TmLiteralResultElementAttribute {

    private ExpandedName name;
    private TmAVT value;
    private TmLiteralResultElement owner;
    /**
     * Constructor LiteralResultElementAttribute.
     */
    public LiteralResultElementAttributeImpl(final TmLiteralResultElement owner_, final ExpandedName name_, final TmAVT value_) {
        // The arguments are stored as given, so a null argument comes back from the matching
        // getter.
        this.owner = owner_;
        this.name = name_;
        this.value = value_;
    }

    /**
     * @see com.tibco.xml.transform.model.TmLiteralResultElementAttribute#getName()
     */
    public ExpandedName getName() {
        return this.name;
    }

    /**
     * @see com.tibco.xml.transform.model.TmLiteralResultElementAttribute#getValue()
     */
    public TmAVT getValue() {
        return this.value;
    }

    /**
     * Get the value of the parent.
     *
     * @return The parent.
     */
    public TmLiteralResultElement getOwner() {
        return this.owner;
    }

}
