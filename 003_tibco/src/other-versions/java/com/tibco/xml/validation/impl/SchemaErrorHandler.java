/*
 * Adapts schema-model error callbacks to a SAX ErrorHandler. Each SmSchemaError becomes a
 * SAXParseException carrying location where known and is passed to the wrapped handler; any
 * SAXException the handler throws comes back as SmException. It also holds a constraint-checking
 * flag, on by default, that only its own accessors touch here.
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
    /**
     * Prefers the component's design-time locator when it is a MutableComponent that has one;
     * otherwise uses the schema location as system id, with line and column both -1.
     */
    static private SAXParseException toParseException(SmSchemaError error) {
        SmComponent comp = error.getSchemaComponent();
        if(comp instanceof MutableComponent) {
            DesignTime dt = ((MutableComponent)comp).getDesignTime();
            if(dt != null)
                return new SAXParseException(error.toString(), dt);
        }
        // A null component or schema gives a null system id instead of an exception.
        SmSchema schema = comp == null ? null : comp.getSchema();
        String location = schema == null ? null : schema.getLocation();
        return new SAXParseException(error.toString(), null, location, -1, -1);
    }

    protected final ErrorHandler m_handler;
    /**
     * Starts true and changes only through setConstraintChecking.
     */
    protected boolean m_constraintChecking = true;

    public SchemaErrorHandler(ErrorHandler errorHandler) {
        m_handler = errorHandler;
    }

    public void error(SmSchemaError error) throws SmException {
        try {
            // With a null handler, as SchemaMapImpl installs by default, every error raises
            // SmException instead of being reported.
            if(m_handler == null)
                throw new SmException("no schema error handler");
            m_handler.error(toParseException(error));
        } catch (SAXException e) {
            // Only the message text is kept; the SAXException is not chained as a cause.
            throw new SmException(Debug.getErrorMessage(e));
        }
    }

    public void warning(SmSchemaError error) throws SmException {
        try {
            if(m_handler == null)
                throw new SmException("no schema error handler");
            // Same conversion as error, but routed to the handler's warning method.
            m_handler.warning(toParseException(error));
        } catch (SAXException e) {
            throw new SmException(Debug.getErrorMessage(e));
        }
    }

    public boolean isConstraintChecking() {
        return m_constraintChecking;
    }

    public void setConstraintChecking(boolean constraintChecking) {
        m_constraintChecking = constraintChecking;
    }
}
