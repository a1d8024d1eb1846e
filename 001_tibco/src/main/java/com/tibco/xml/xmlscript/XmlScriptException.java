/*
 * Base of the script errors: each subclass names a message key and its arguments, both resolved
 * against the single XMLScriptMessages bundle returned here.
 */
package com.tibco.xml.xmlscript;

import com.tibco.util.message.LocalizedException;

/**
 * Base class for all script exceptions.
 */

public abstract class XmlScriptException extends LocalizedException {

    public XmlScriptException() {
    }

    public XmlScriptException(Throwable cause) {
        super(cause);
    }

    public String getResourceBundleBaseName() {
        return "com/tibco/xml/xmlscript/XMLScriptMessages";
    }

    public abstract String getPatternKey();

    public abstract Object[] getArguments();

}
