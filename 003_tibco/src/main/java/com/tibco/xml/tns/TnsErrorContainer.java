package com.tibco.xml.tns;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsResolvable;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.Iterator;

/**
 * Common interface for components and declarations that can contain errors of various severity.
 * Note that since we cannot prohibit adding errors, we add preconditions to the APIs to specify
 * which components can use them.
 * 
 * @see com.tibco.xml.tns.parse.TnsError
 */
public interface TnsErrorContainer extends TnsResolvable, Cloneable {
    /**
     * Add an error to the component.
     * 
     * @param severity
     *            what severity the error is.
     * @param lineLocation
     *            in the parse coordinates
     * @param columnLocation
     *            in the parse coordinates
     * <p>
     *            Precondition: component initialization stage.
     */
    public TnsError addError(TnsErrorSeverity severity,
                             String code,
                             String description,
                             int lineLocation,
                             int columnLocation);

    /**
     * Add an error to the component.
     * 
     * @param severity
     *            how severe the error is
     * @param parms
     *            array of parameter values to be used to fill in the holes with
     *            actual values.
     * @param lineLocation
     *            in the parse coordinates
     * @param columnLocation
     *            in the parse coordinates
     * <p>
     *            Precondition: component initialization stage.
     */
    public TnsError addError(TnsErrorSeverity severity,
                             String code,
                             String description,
                             Object[] parms,
                             int lineLocation,
                             int columnLocation);

    /**
     * Add an error that shows something is missing from this component.
     * 
     * @param severity
     *            severity of the problem.
     * @param lineLocation
     *            in the parse coordinates
     * @param columnLocation
     *            in the parse coordinates
     * <p>
     *            Precondition: component initialization stage.
     */
    public TnsError addError(TnsErrorSeverity severity,
                             String code,
                             String description,
                             LocaleIndependentMessage missing,
                             int lineLocation,
                             int columnLocation);

    /**
     * Get the offending components of at least a certain severity.
     * 
     * @param severity
     *            the minimum severity of errors desired.
     * @param rec
     *            <b> true </b> if we want errors and warnings in components
     *            that use this one directly and indirectly.
     * 
     * @see com.tibco.xml.tns.parse.TnsError
     */
    public Iterator/* of TnsError */getErrors(TnsErrorSeverity severity,
                                             boolean rec);

    /**
     * Report the errors of a certain severity to the reporter.
     * 
     * @param reporter
     *            the Visitor class that will perform some operation on each
     *            error container
     * @param severity
     *            the severity of error in which we are interested
     * @param rec
     *            <b> true </b> if we want errors and warnings in components
     *            that use this one directly and indirectly.
     * 
     * @see TnsErrorReporter
     */
    public void reportErrors(TnsErrorReporter reporter,
                             TnsErrorSeverity severity,
                             boolean rec);

    /**
     * Quick check to see if there are errors of a certain severity.
     * 
     * @param severity
     *            the minimum severity of errors desired.
     * @param rec
     *            <b> true </b> if we want errors and warnings in components
     *            that use this one directly and indirectly.
     * @return <b> true </b> when there are any errors.
     */
    public boolean hasErrors(TnsErrorSeverity severity,
                             boolean rec);

    /**
     * Retrieve a String that identifies the component that this describes to
     * the user. For some that is the location, for others it is the
     * componentDescription.
     */
    public String getIdentifier();

    /**
     * Copy this error container.
     */
    public Object clone();
}
