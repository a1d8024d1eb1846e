package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;

/**
 * not thread safe
 */
public class SmElementContext
    implements XMLStreamCursor
{
	/**
	 * Child positions start at 1.
	 */
	protected static final Integer FIRST_INDEX = new Integer(1);

    protected SmDataComponent component;
    protected SmElementContext parent;

    // index of component
    protected int position = 0;
    // see addChild
    protected HashMap childCounterMap;

    // set the element context parent
    public void setParent(SmElementContext ctx) {
        // Registering with the parent assigns this context its position. Calling it twice with the
        // same parent counts the context twice.
        parent = ctx;
        // add this component to parent child list
        if (parent != null) {
            parent.addChild(this);
        }
    }

    // set the component
    public void setComponent(SmDataComponent component) {
    	this.component = component;
    }

    /**
     * Record a child component
     * Updates the child counter map
     */
    protected void addChild(SmElementContext childEC) {
    	// Positions are counted per declaration, not across all children. The third child with a
    	// given declaration gets position 3, whatever other children lie between.
    	Integer pos;
    	
        // map the declaration to the position
        Integer counter = (Integer)getChildCounterMap().get(childEC.getDeclaration());
        if (counter != null) {
        	pos = new Integer(counter.intValue()+1);
        }
        else {
        	pos = FIRST_INDEX;
        }
        
        getChildCounterMap().put(childEC.getDeclaration(), pos);
        childEC.setPosition(pos.intValue());
    }

    /**
     * Retrieve the context child position counter
     */
    public int getChildCount(SmComponent component) {
        // Returns how many children with this declaration have been added so far, or 0 if there
        // are none.
        Integer counter = (Integer)getChildCounterMap().get(component);
        
        if (counter != null) {
        	return counter.intValue();
        }
        else {
        	return 0;
        }
    }

    /**
     * Created on first use, so leaf contexts never allocate a map.
     */
    protected HashMap getChildCounterMap() {
        if (childCounterMap == null) {
            childCounterMap = new HashMap();
        }
        return childCounterMap;
    }

    public static class Factory implements XMLStreamCursor.Factory {
        /**
         * create an element context.
         * parent must be a element context
         * type is discarded
         * component must be a SmDataComponent
         */
        public XMLStreamCursor createCursor(XMLStreamCursor parent,
                                            String namespace,
                                            SmDataComponent component,
                                            SmType type,
                                            int ettributeMode) {
            // parent must be an SmElementContext or null, or the cast fails. namespace, type and
            // the mode are ignored.
            return new SmElementContext((SmElementContext)parent, component);
        }

        public XMLStreamCursor createAttribute(XMLStreamCursor parent,
                                               String namespace,
                                               String name,
                                               String type) {
            // Only createCursor is supported by this factory.
            throw new UnsupportedOperationException();
        }

        public XMLStreamCursor createElement(XMLStreamCursor parent,
                                             String namespace,
                                             String name,
                                             String type) {
            throw new UnsupportedOperationException();
        }
        
    }

    protected void setPosition(int i) {
    	position = i;
    }
    
    /**
     * Position of this context element as a child of its parent.
     */
    public int getPosition() {
    	return position; // position of component;
    }

    /**
     * Returns the XML local name of the component.
     */
    public String getName() {
        return component.getName();
    }

    /**
     * Returns the XML namespace of the component.
     */
    public String getNamespace() {
        return component.getNamespace();
    }
    
    public ExpandedName getExpandedName() {
        return component.getExpandedName();
    }

    /**
     * Returns the parent context.
     */
    public XMLStreamCursor getParent() {
        return parent;
    }

    /**
     * Always returns an empty prefix.
     */
    public String getPrefix() {
        return ""; //$NON-NLS-1$
    }

    public SmDataComponent getDeclaration() {
        return component;
    }

    /**
     * Returns the type of this context's component.
     */
    public SmType getType() {
        return component.getType();
    }

    /**
     * Returns true if the component is an attribute.
     */
    public boolean isAttribute() {
        return (component instanceof SmAttribute);
    }

    /*************************************************************************
     * Constructor
     */

    public SmElementContext(SmElementContext parent, SmDataComponent component) {
        this.setComponent(component); // must be done first (used by addChild)
        this.setParent(parent);
    }

}
