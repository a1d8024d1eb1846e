package com.tibco.xml.validation;

import org.xml.sax.SAXException;

/**
 * Wrapper for exceptions reading schemas.
 * 
 */
public class SchemaException
    extends SAXException
{

	
	/**
	 * Constructor used when there is no underlying exception.
	 * @param message
	 */
	public SchemaException(String message) {
		super(message);
    }

	/**
	 * Constructor used to wrap an underlying exception.
	 * @param message
	 * @param e
	 */
	public SchemaException(String message, Exception e) {
		super(message, e);
    }

    @Override
    public String getMessage() {
        // The result is "schema exception: ", then this message, then the cause's message, with no
        // separator; null parts are skipped. For example, "bad" with a cause message "io" gives
        // "schema exception: badio".
        StringBuffer s = new StringBuffer();
        s.append("schema exception: ");
        String msg = super.getMessage();
        if (msg != null) {
            s.append(msg);
        }
        Exception e = getException();
        if (e != null) {
            msg = e.getMessage();
            if (msg != null) {
                s.append(msg);
            }
        }
        return s.toString();
    }
}
