package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableNotation;

/**
 * This is the implementation of the SmNotation interface.
 */
public class DefaultNotation extends DefaultNamedComponent implements MutableNotation {
	/**
	 * Public and system identifiers; either may be null when the notation does not specify it.
	 */
	protected String m_publicId;
	protected String m_systemId;

	/**
	 * @see Object#clone()
	 */
	public MutableComponent shallowClone() {
        // Copies both identifiers along with the name copied by the superclass.
        DefaultNotation clone = (DefaultNotation) super.shallowClone();
        clone.m_publicId = m_publicId;
        clone.m_systemId = m_systemId;
        return clone;
    }

	/**
	 * This method returns the component type of this component.
	 * 
	 * @return the notation component type
	 */
	public int getComponentType() {
		// 6 is the notation component type; visitors and type switches rely on it.
		return 6;
	}

	/**
	 * This method returns the public identifier for the notation.
	 * 
	 * @return The public identifier, or <code>null</code> if one was not specified.
	 */
	public String getPublicId() {
		return m_publicId;
	}

	/**
	 * Set the public id.
	 */
	public void setPublicId(String publicId) {
		m_publicId = publicId;
	}

	/**
	 * This method returns the system identifier for the notation.
	 * 
	 * @return The system identifier, or <code>null</code> if one was not specified.
	 */
	public String getSystemId() {
		return m_systemId;
	}

	/**
	 * Set the system id.
	 */
	public void setSystemId(String systemId) {
		m_systemId = systemId;
	}

  /**
     * This method delegates to the visitXxx() method on the SmVisitor.
     *
     * @param visitor the {@link SmVisitor visitor} to visit this component.
     */
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitNotation(this);
    }

}
