package com.tibco.xml.data.primitive;

/**
 * An item of an external model, given by an opaque handle together with
 * the tree that knows how to interpret it. <br>
 * 
 * 
 */

public interface XmlTreeHandle extends XmlItem {

    /**
     * An opaque object or handle known and managed by an external
     * model.
     * @return The handle. Not null.
     */

    public Object getHandle ();
    
    
    /**
     * The external model henceforth referred as 'the model'.
     * This is the model which this node was created from.
     * @return The model. Not null.
     */
        
    public XmlTree getTree ();

}
