package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableNotation;

/**
 * Default implementation of a notation declaration.
 */
public class DefaultNotation extends DefaultNamedComponent implements MutableNotation {

    /** The public identifier for this notation */
    protected String m_publicId;

    /** The system identifier for this notation */
    protected String m_systemId;

    /**
     * Shallow clone this component.
     * Does not clone children.
     * Overrides {@link com.tibco.xml.schema.impl.DefaultComponent#shallowClone()}.
     */
    @Override
    public MutableComponent shallowClone() {
        // The cast assumes super.shallowClone() returns an instance of this class. Both
        // identifiers are then copied by reference.
        DefaultNotation clone = (DefaultNotation) super.shallowClone();
        
        clone.m_publicId = this.m_publicId;
        clone.m_systemId = this.m_systemId;
        
        return clone;
    }

    /**
     * {@inheritDoc}
     */    
    @Override
    public int getComponentType() {
        // Code 6 marks a notation. DefaultSchema.addSchemaComponent treats codes 0 to 6 as global
        // components, so a notation is stored in the schema fragment.
        return 6;
    } // end getComponentType()

    @Override
    public String getPublicId() {
        return m_publicId;
    } // end getPublicId()

    @Override
    public void setPublicId(String publicId) {
        m_publicId = publicId;
    } // end setPublicId()

    @Override
    public String getSystemId() {
        return m_systemId;
    } // end getSystemId()

    @Override
    public void setSystemId(String systemId) {
        m_systemId = systemId;
    } // end setSystemId()

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitNotation(this);
    }

} // end class DefaultNotation
