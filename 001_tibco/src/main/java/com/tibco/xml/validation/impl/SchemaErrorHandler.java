/*
 * Adapts errors from the schema space to a SAX ErrorHandler. error and warning each turn the
 * SmSchemaError into a SAXParseException through toParseException and pass it on. A SAXException
 * raised while doing so is rethrown as an SmException carrying its message. The
 * constraint-checking flag is only stored and returned by its accessors.
 */
package com.tibco.xml.validation.impl;

import com.tibco.util.Debug;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Handler for errors that the schema parser can recognize
 */
public class SchemaErrorHandler implements SmSchemaError.NewHandler 
{
    /**
     * May be null, as when SchemaMapImpl calls setErrorHandler(null); then error and warning throw
     * SmException instead of forwarding anything.
     */
    protected final ErrorHandler m_handler;
    protected boolean m_constraintChecking  = true;
    
    public void error(SmSchemaError error) throws SmException 
    {
        try {
            if(m_handler==null) {
                throw new SmException("no schema error handler"); //$NON-NLS-1$
            }
            // If the wrapped handler throws SAXException to stop processing, the catch below turns
            // it into an SmException.
            m_handler.error(toParseException(error));
        } catch (SAXException sax) {            
            throw new SmException(Debug.getErrorMessage(sax));
        }
    }
    
    public void warning(SmSchemaError error) throws SmException {
        try {
            if(m_handler==null) {
                throw new SmException("no schema error handler"); //$NON-NLS-1$
            }
            m_handler.warning(toParseException(error));            
        } catch (SAXException sax) {
            throw new SmException(Debug.getErrorMessage(sax));
        }
    }
    
    /**
     * Prefers the DesignTime of a MutableComponent as the SAX Locator. When there is none, it
     * reports only the owning schema's location as system id, with line and column -1.
     */
    private static SAXParseException toParseException(SmSchemaError error)
    {
        SmComponent component = error.getSchemaComponent();
        if (component instanceof MutableComponent) {
            DesignTime l = ((MutableComponent) component).getDesignTime();
            if (l != null) {
                return new SAXParseException(error.toString(), l);
            }
        }
        // A null component or schema gives a null system id, so the exception carries no location
        // at all.
        SmSchema schema = component == null ? null : component.getSchema();
        String location = schema == null ? null : schema.getLocation();
        return new SAXParseException(
                error.toString(), null, location, -1, -1);
    }

    public boolean isConstraintChecking() {
        return m_constraintChecking;
    }
    
    public void setConstraintChecking(boolean checking) {
        m_constraintChecking  = checking;
    }    
    
    public SchemaErrorHandler(ErrorHandler handler)
    {
        m_handler = handler;
    }
    
}
