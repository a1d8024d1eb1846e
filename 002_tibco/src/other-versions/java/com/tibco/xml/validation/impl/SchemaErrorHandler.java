/*
 * Bridges schema-building diagnostics to a SAX ErrorHandler. Both error and warning convert each
 * SmSchemaError into a SAXParseException and forward it to the handler. Any SAXException the
 * handler throws is rethrown as an SmException, so a handler can stop schema building by throwing.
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

public class SchemaErrorHandler implements SmSchemaError.NewHandler {
	
	protected final ErrorHandler m_handler;
	/**
	 * Starts true; it is read and written only through isConstraintChecking and
	 * setConstraintChecking.
	 */
	protected boolean m_constraintChecking = true;
	
	public SchemaErrorHandler(ErrorHandler _errorHandler) {
		m_handler = _errorHandler;
	}
	
	public void error(SmSchemaError e) throws SmException {
		try {
			// With a null handler, which SchemaMapImpl installs by default, every reported error
			// ends in an SmException rather than being dropped.
			if(m_handler == null)
				throw new SmException("no schema error handler");
			m_handler.error(toSaxParseException(e));
		} catch (SAXException saxe) {
			// Only the message text from Debug.getErrorMessage is kept; the SAXException is not
			// attached as a cause.
			throw new SmException(Debug.getErrorMessage(saxe)); 
		}
	}
	
	public void warning(SmSchemaError e) throws SmException {
		try {
			if(m_handler == null)
				throw new SmException("no schema error handler");
			// Warnings follow the same path as errors but go to the handler's warning method.
			m_handler.warning(toSaxParseException(e));
		} catch (SAXException saxe) {
			throw new SmException(Debug.getErrorMessage(saxe)); 
		}
	}

    /**
     * Prefers the design-time locator of a mutable component, which supplies the position details.
     * Otherwise it builds an exception whose system id is the owning schema's location, with -1
     * for the unknown line and column. A null component or schema leaves the system id null.
     */
    private static SAXParseException toSaxParseException(SmSchemaError e) {
        SmComponent schemaComponent = e.getSchemaComponent();
        if (schemaComponent instanceof MutableComponent) {
            DesignTime designTime = ((MutableComponent)schemaComponent).getDesignTime();
            if (designTime != null) {
                return new SAXParseException(e.toString(), designTime);
            }

        }
        // fall back to the location of the component's schema
        SmSchema schema = (schemaComponent == null ? null : schemaComponent.getSchema());
        String location = (schema == null ? null : schema.getLocation());
        return new SAXParseException(e.toString(), null, location, -1, -1);
    }

	public boolean isConstraintChecking() {
		return m_constraintChecking;
	}

	public void setConstraintChecking(boolean constraintChecking) {
		m_constraintChecking = constraintChecking;
	}
}
