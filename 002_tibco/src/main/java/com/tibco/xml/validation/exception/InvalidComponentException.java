/*
 * Builds a validation exception from the errors a schema component reports about itself. The
 * error-severity reports are gathered into one List, which is the only message argument, and
 * getFormat renders that list with a comma separator taken from the resource bundle.
 */
package com.tibco.xml.validation.exception;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorCollector;

import java.text.Format;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Thrown if multiple constraints are violated.
 */
public class InvalidComponentException extends ValidationException
{

    private final Object[] m_args;
    
    /**
     * Constructs an instance with the specified schema component.
     * @param component the schema component
     */
    public InvalidComponentException(SmComponent component)
    {
        TnsErrorCollector errorHandler = new TnsErrorCollector();
        component.reportErrors(errorHandler, TnsErrorSeverity.ERROR, false);
        //still ignore warnings
        Iterator reasons = errorHandler.iterator();
        
        // Slot 0 holds the reasons as a List, which lines up with slot 0 of the format array built
        // in getFormat.
        m_args = new Object[1];
        m_args[0] = Iterators.getList(reasons);
    }

    public String getPatternKey()
    {
        return "InvalidComponentException";
    }

    public Object[] getArguments()
    {
        return m_args;
    }
    
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        Format[] formats = new Format[1];
        // The opening and closing keys are null and only the "comma" key is resolved against rb,
        // so the reasons appear as a bare delimited list; a new format is built on each call.
        formats[0] = new DelimitedListFormat(null, "comma", null, rb);
        return formats;
    }

}
