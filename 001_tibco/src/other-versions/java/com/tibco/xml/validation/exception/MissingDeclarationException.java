/*
 * Holds one ExpandedName as the message argument for the MissingDeclarationException pattern.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

import java.text.Format;
import java.util.ResourceBundle;

public class MissingDeclarationException extends ValidationExceptionBase {
    private final Object[] arguments = new Object[1];

    public String getPatternKey() {
        return "MissingDeclarationException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    /**
     * Builds a new two-slot array on each call, so returned arrays are not shared; slot 0 is null
     * and slot 1 quotes list items in brackets using strings from the given bundle.
     */
    public Format[] getFormat(ResourceBundle bundle) {
        Format[] formats = new Format[2];
        formats[0] = null;
        formats[1] = new ListMessageFormat("openBracketQuote", "QuoteOrQuote", "quoteCloseBracket", bundle);

        return formats;
    }

    public MissingDeclarationException(ExpandedName name) {
        arguments[0] = name;
    }
}
