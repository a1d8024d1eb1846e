/*
 * Cursor over a generated instance that records a schema declaration, its parent cursor and its
 * 1-based position among siblings sharing the same declaration. Attaching a parent makes that
 * parent count the child and assign its position, and the nested Factory builds these cursors for
 * InstanceFactory, supporting only declaration-based creation.
 */
package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;

public class SmElementContext implements XMLStreamCursor
{

    protected int position = 0;
    protected SmElementContext parent;
    protected SmDataComponent component;
    protected HashMap childCounterMap;

    protected static final Integer FIRST_INDEX = new Integer(1);

    public SmElementContext(SmElementContext parent, SmDataComponent component) {
        // The component must be set before the parent, because the parent keys its sibling counter
        // on child.getDeclaration(); in the reverse order every child would be counted under null.
        setComponent(component);
        setParent(parent);
    }

    public void setParent(SmElementContext parent) {
        this.parent = parent;
        if(this.parent != null) {
            this.parent.addChild(this);
        }
    }

    public void setComponent(SmDataComponent component) {
        this.component = component;
    }

    /**
     * Example: children declared item, item, name get positions 1, 2 and 1, and the map then holds
     * item to 2 and name to 1.
     */
    protected void addChild(SmElementContext child) {
        Integer childIndex = null;
        Integer value = (Integer) getChildCounterMap().get(child.getDeclaration());
        if(value != null) {
            childIndex =  new Integer(value.intValue() + 1);
        } else {
            childIndex = FIRST_INDEX;
        }
        getChildCounterMap().put(child.getDeclaration(), childIndex);
        child.setPosition(childIndex.intValue());
    }

    /**
     * Returns how many children of the given declaration have been attached so far, 0 if none.
     */
    public int getChildCount(SmComponent comp) {
        int count = 0;
        Integer value = (Integer) getChildCounterMap().get(comp);
        if(value != null) {
            count = value.intValue();
        }
        return count;
    }

    protected HashMap getChildCounterMap() {
        // Created on first use, so cursors that never get children hold no map.
        if(childCounterMap == null) {
            childCounterMap = new HashMap();
        }
        return childCounterMap;
    }

    protected void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return component.getName();
    }

    public String getNamespace() {
        return component.getNamespace();
    }

    public ExpandedName getExpandedName() {
        return component.getExpandedName();
    }

    public XMLStreamCursor getParent() {
        return parent;
    }

    public String getPrefix() {
        return "";
    }

    public SmDataComponent getDeclaration() {
        return component;
    }

    public SmType getType() {
        return component.getType();
    }

    public boolean isAttribute() {
        return component instanceof SmAttribute;
        // why can't we just ask the component?
    }
    
    public static class Factory implements XMLStreamCursor.Factory {
        public XMLStreamCursor createAttribute(XMLStreamCursor parent, String uri, String name, String value)
        {
            throw new UnsupportedOperationException();
        }

        public XMLStreamCursor createCursor(XMLStreamCursor parent, String prefix, SmDataComponent declaration, 
                        SmType type, int index)
        {
            // Prefix, type and index are ignored; the parent must be an SmElementContext or null,
            // and a null parent, as for the root element, leaves position at 0.
            return new SmElementContext((SmElementContext) parent, declaration);
        }

        public XMLStreamCursor createElement(XMLStreamCursor parent,
                String uri, String name, String typeName)
        {
            throw new UnsupportedOperationException();
        }
    }
}
