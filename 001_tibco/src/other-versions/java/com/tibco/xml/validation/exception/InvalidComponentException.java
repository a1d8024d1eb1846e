package com.tibco.xml.validation.exception;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorCollector;

import java.text.Format;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Thrown if an attempt is made to validate a component that is invalid.
 */
public class InvalidComponentException extends ValidationExceptionBase {

    private final Object[] arguments;

    public String getPatternKey() {
        return "InvalidComponentException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    /**
     * No prefix or suffix keys are given, so the errors are joined only by the localized comma
     * separator. An empty error list renders as nothing.
     */
    public Format[] getFormat(ResourceBundle bundle) {
        return new Format[] { new ListMessageFormat(null, "comma", null, bundle) };
    }

    /**
     * Constructor for the InvalidComponentException object.
     *
     * @param m
     *            The component that was invalid.
     */
    public InvalidComponentException(SmComponent m) {
        // Collects the component's own error-severity reports. The resulting list becomes the
        // single message argument.
        TnsErrorCollector messages = new TnsErrorCollector();
        m.reportErrors(messages, TnsErrorSeverity.ERROR, false);
        Iterator iter = messages.iterator();

        arguments = new Object[] { Iterators.getList(iter) };
    }

}
