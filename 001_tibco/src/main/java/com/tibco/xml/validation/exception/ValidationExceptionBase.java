/*
 * Shared base for validation exceptions that are localised through ValidationExceptionResources.
 * Subclasses keep their message arguments in an array and name a pattern key, and the key
 * constants here name separator entries in that bundle, which subclasses pass to list formatters.
 * getFormat gives one format slot per argument, all null unless a subclass fills them.
 */
package com.tibco.xml.validation.exception;

import com.tibco.util.message.LocalizedException;

import java.text.Format;
import java.util.ResourceBundle;

public abstract class ValidationExceptionBase extends LocalizedException {

    /**
     * @see getFormat(ResourceBundle)
     * 
     */
    static final String OPEN_BRACKET_KEY= "openBracket";
    /**
     * Each value must match a key in ValidationExceptionResources; COMMA_SP_KEY is also used there
     * as the key itself, so the two can't drift apart.
     */
    static final String COMMA_KEY= "comma";
    static final Object COMMA_SP_KEY= "commaSp";
    static final String QUOTE_KEY= "quote";
    static final String OR_KEY= "or";
    static final String CLOSE_BRACKET_KEY= "closeBracket";

    static final String OPEN_BRACKET_QUOTE_KEY= "openBracketQuote";
    static final String QUOTE_OR_QUOTE_KEY= "QuoteOrQuote";
    static final String QUOTE_CLOSE_BRACKET_KEY= "quoteCloseBracket";
    static final String SEMICOLON_EXPECTED_SPACE_KEY= "semicolonExpectedSpace";
    static final String SEMICOLON_EXPECTED_QUOTE_KEY= "semicolonExpectedQuote";
    static final String SPACED_OR_KEY= "spacedOr";

    public String getResourceBundleBaseName() {
        return "com.tibco.xml.validation.exception.ValidationExceptionResources";
    }


    /**
     * Returns an array of formats for the argument.
     * 
     */
    public Format[] getFormat(ResourceBundle bundle) {
        // A null argument array gives a null result. Otherwise the result is a new array of the
        // same length with every entry null. For example, two arguments give two null formats.
        Object[] arguments= getArguments();
        return (arguments == null) ? null : new Format[arguments.length];
    }

    /**
     * Returns the key for the message pattern for formatting.
     * 
     */
    public abstract String getPatternKey();

    /**
     * Returns the parameters for formatting the message.
     * 
     */
    public abstract Object[] getArguments();
}
