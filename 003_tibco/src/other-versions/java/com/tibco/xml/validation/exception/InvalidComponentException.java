/*
 * Takes a snapshot of the errors a schema component reports, at construction, and exposes it as
 * one list argument. getFormat renders that list joined by the bundle's "comma" entry, with
 * nothing before or after.
 */
package com.tibco.xml.validation.exception;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorCollector;

import java.text.Format;
import java.util.Iterator;
import java.util.ResourceBundle;

public class InvalidComponentException extends ValidationException {

    /** The list of errors reported by the component. */
    private final Object [] m_args;
    
    /**
     * Constructor for InvalidComponentException.
     * @param comp
     */
    public InvalidComponentException(SmComponent comp) {
        TnsErrorCollector collector = new TnsErrorCollector();
        // Errors are gathered once, here, so later changes to the component do not show in the
        // message.
        comp.reportErrors(collector, TnsErrorSeverity.ERROR , false);
        Iterator it = collector.iterator();
        m_args = new Object[1];
        m_args[0] = Iterators.getList(it);
    }
    
    public String getPatternKey() {
        return "InvalidComponentException";
    }

    public Object[] getArguments() {
        return m_args;
    }
    
    public Format [] getFormat(ResourceBundle bundle) {
        // Builds a new array on each call; the null prefix and suffix keys add nothing around the
        // items, and an empty error list formats as empty text.
        return new Format [] {
            new DelimitedListFormat(null, "comma", null, bundle)};
    }
}
