package com.tibco.xml.conversion;

/**
 * An exception which occurs during conversion between XML and Java
 *
 */
public class ConversionException extends Exception  {

    /**
     * Create an exception from a Java Exception.
     *
     * @param message Description of the error
     * @param m_exception The original exception
     */
    public ConversionException(String message, Exception m_exception) {
        // Only the caller's text goes to the superclass. The wrapped exception is kept in
        // m_exception and is not registered as the cause. Its message is added on demand by
        // getMessage.
        super(message);
        this.m_exception = m_exception;
    }

    /**
     * Create an exception from a Java Exception.
     *
     * @param message      Description of the error
     * @param exception  The original exception
     * @param errorCode     Code specifying a predefined error
     * @param className     Java classname offending the error
     * @param propertyName  Name of property offending the error
     */
    public ConversionException(
                    String message,
                    Exception exception,
                    int errorCode,
                    String className,
                    String propertyName)
    {
        super(message);
        m_exception = exception;
        setErrorCode(errorCode);
        setOffendingClassName(className);
        setOffendingPropertyName(propertyName);
    }

    /**
     * This builds on getMessage(), so the wrapped exception's text also appears, after a line
     * separator. The class and property parts are added only when they are non-null.
     */
    public String toString() {
        // append the actual type of this object
        StringBuffer s = new StringBuffer();
        s.append(getClass().getName());
        // append this object's message
        if (getMessage() != null) {
            s.append(": ").append(getMessage());
        }
        // append other useful information
        if (getOffendingClassName() != null) {
            s.append("; offending class: ").append(getOffendingClassName());
        }
        if (getOffendingPropertyName() != null) {
            s.append("; offending property: ").append(getOffendingPropertyName());
        }
        
        return s.toString();
    }

    /**
     * Returns the wrapped exception
     *
     * @return the wrapped exception
     */
    public Exception getException() {
        return m_exception;
    }

    /**
     * Returns the exception message including the wrapped exception message
     *
     * @return the exception message
     */
    public String getMessage() {
        // This never returns null. For example, "bad value" wrapping an exception whose message is
        // "For input string" gives "bad value", the line separator, then "For input string". With
        // no message on either, the result is empty.
        StringBuffer buffer = new StringBuffer();
        String message = super.getMessage();
        if (message != null) buffer.append(message);
        if (m_exception != null) {
            String msg = m_exception.getMessage();
            if (msg != null) {
                // The separator comes from the line.separator system property, so the text differs
                // between platforms.
                buffer.append(System.getProperty("line.separator"));
                buffer.append(msg);
            }
        }
        
        return buffer.toString();
    }

    /**
     * Exceptions made with the two-argument constructor report 0, which is NO_ERROR_CODE.
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    protected void setErrorCode(int code) {
        m_errorCode = code;
    }

    public String getOffendingClassName() {
        return m_offendingClassName;
    }

    protected void setOffendingClassName(String name) {
        m_offendingClassName = name;
    }

    public String getOffendingPropertyName() {
        return m_offendingPropertyName;
    }

    protected void setOffendingPropertyName(String name) {
        m_offendingPropertyName = name;
    }

    // the wrapped exception
    protected Exception m_exception = null;

    // specific error code
    private int m_errorCode = 0;

    // Java class name associated with the offending property
    private String m_offendingClassName;

    // the offending property, if any
    private String m_offendingPropertyName;

    // predefined error codes
    public final static int NO_ERROR_CODE = 0;
    /**
     * Pass these as errorCode to the five-argument constructor. 0 stays the default.
     */
    public final static int MISSING_DEFAULT_CONSTRUCTOR_ERROR_CODE = 1;
    public final static int UNKNOWN_CLASS_TYPE_ERROR_CODE = 2;
    public final static int UNSUPPORTED_MAP_ERROR_CODE = 3;
    public final static int GENERIC_WARNING_CODE = 4;
    public final static int UNKNOWN_ERROR_CODE = 5;
}
