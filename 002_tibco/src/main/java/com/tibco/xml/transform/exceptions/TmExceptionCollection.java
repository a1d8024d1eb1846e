package com.tibco.xml.transform.exceptions;

/**
 * Diagnostics collected during processing. UNCHECKED, AUTOCAST and UNKNOWN entries count in size
 * but in neither count method.
 */
public interface TmExceptionCollection extends TmExceptionIterable {

    /**
     * Returns the count in this collection.
     */
    int size();

    /**
     * Use this to add an exception to the collection. Returns true if
     * the method changed the collection.
     */
    boolean add(TmException parseException);

    /**
     * Use this to add all exceptions of another collection. Returns
     * true if the method changed the collection.
     */
    boolean addAll(TmExceptionCollection actuallyATmExceptionList);

    /**
     * Returns the total of Error and Warning severities in this
     * collection.
     */
    int getErrorAndWarningCount();

    /**
     * Returns the total of Marker severities in this collection.
     */
    int getMarkerCount();
}
