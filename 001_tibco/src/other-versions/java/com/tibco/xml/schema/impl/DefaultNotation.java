/*
 * Notation component holding a public and a system identifier next to its inherited expanded name.
 * shallowClone copies both identifiers onto the clone built by the superclass, getComponentType
 * reports 6, and accept sends the component to the visitor's visitNotation.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableNotation;

public class DefaultNotation extends DefaultNamedComponent implements MutableNotation {
    protected String m_publicId;
    protected String m_systemId;

    public MutableComponent shallowClone() {
      // The superclass already copies the name; the identifiers are copied here so the clone
      // carries them too.
      DefaultNotation result = (DefaultNotation) super.shallowClone();
      result.m_publicId = m_publicId;
      result.m_systemId = m_systemId;
      return result;
    }
    
    public int getComponentType() {
        return 6;
    }
    
    public String getPublicId() {
        return m_publicId;
    }
    
    public void setPublicId( String s ) {
        m_publicId = s;
    }
    
    public String getSystemId() {
        return m_systemId;
    }
    
    public void setSystemId( String s ) {
        m_systemId = s;
    }
    
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitNotation(this);
    }
    
}
