/*
 * Exception for failures converting between Java objects and XML, carrying a wrapped cause, a
 * numeric error code and the names of the offending class and property. The constructors set these
 * values, and their setters are protected, so only subclasses can change them later. getMessage
 * joins this exception's own message with the cause's message, and toString builds on getMessage
 * and appends the offending names when they are present.
 */
package com.tibco.xml.conversion;

/**
 * ConversionException
 * indicates that an error has occurred during the conversion between
 * Java object and XML data.
 *
 */
public class ConversionException
        extends Exception {

    /**
     * Possible values of errorCode; the two-argument constructor leaves it at NO_ERROR_CODE.
     */
    public static final int NO_ERROR_CODE = 0;
    public static final int MISSING_DEFAULT_CONSTRUCTOR_ERROR_CODE = 1;
    public static final int UNKNOWN_CLASS_TYPE_ERROR_CODE = 2;
    public static final int UNSUPPORTED_MAP_ERROR_CODE = 3;
    public static final int GENERIC_WARNING_CODE = 4;
    public static final int UNKNOWN_ERROR_CODE = 5;
    
    protected Exception m_exception = null;
    private int errorCode = NO_ERROR_CODE;
    private String offendingClassName;
    private String offendingPropertyName;
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        // This calls the getMessage override, which never returns null, so ": " is appended even
        // when neither message exists.
        if (getMessage() != null)
            sb.append(": ").append(getMessage());
        if (getOffendingClassName() != null)
            sb.append("; offending class: ").append(getOffendingClassName());
        if (getOffendingPropertyName() != null)
            sb.append("; offending property: ").append(getOffendingPropertyName());
        return sb.toString();
    }

    public Exception getException() {
        return m_exception;
    }

    /**
     * Returns an empty string when neither message exists; for example, message "bad" with a cause
     * whose message is "x" gives "bad", the platform line separator, then "x".
     */
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        String s = super.getMessage();

        if (s != null) sb.append(s);
        if (m_exception != null) {
            String ms = m_exception.getMessage();
            if (ms != null) {
                sb.append(System.getProperty("line.separator")).append(ms);
            }
        }

        return sb.toString();
    }
    
    /**
     * Get a conversion error code
     * @return an error code
     */
    public int getErrorCode() {
        return errorCode;
    }
    
    protected void setErrorCode(int anErrorCode) {
        errorCode = anErrorCode;
    }
    
    public String getOffendingClassName() {
        return offendingClassName;
    }
    
    protected void setOffendingClassName(String aClassName) {
        offendingClassName = aClassName;
    }
    
    public String getOffendingPropertyName() {
        return offendingPropertyName;
    }
    
    protected void setOffendingPropertyName(String aPropertyName) {
        offendingPropertyName = aPropertyName;
    }
    
    /**
     * Leaves errorCode at NO_ERROR_CODE and both offending names null, so toString adds nothing
     * after the message.
     */
    public ConversionException(String s, Exception cause) {
        super(s);
        m_exception = cause;
    }
    
    public ConversionException(String s,
                               Exception cause,
                               int anErrorCode,
                               String anOffendingClass,
                               String anOffendingProperty) {
        super(s);
        m_exception = cause;
        setErrorCode(anErrorCode);
        setOffendingClassName(anOffendingClass);
        setOffendingPropertyName(anOffendingProperty);
    }

}
