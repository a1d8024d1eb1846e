/*
 * Carries an element name and a list of elements as arguments 0 and 1 of the message keyed
 * UnexpectedElementException, with the list formatted per bundle.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class UnexpectedElementException extends ValidationException {
    public ExpandedName getName() {
        return (ExpandedName) arguments[0];
    }

    public List getElements() {
        return (List) arguments[1];
    }

    public String getPatternKey() {
        return "UnexpectedElementException";
    }

    private final Object[] arguments = new Object[2];
    /**
     * One array per instance, which getFormat changes and returns.
     */
    private final Format[] formats;

    public Object[] getArguments() {
        return arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // Slot 1 is rebuilt with the caller's bundle on each call, so it quotes the list with
        // localized separators; slot 0 stays null as set in the constructor.
        formats[1] = new ListMessageFormat("semicolonExpectedQuote", "QuoteOrQuote", "quote", bundle);

        return formats;
    }

    public UnexpectedElementException(ExpandedName name, List confusable2) {
        super();
        arguments[0] = name;
        arguments[1] = confusable2;
        formats = new Format[2];
        formats[0] = null;
    }
}
