/*
 * Shared base for validation exceptions: every message is looked up in one resource bundle, and
 * each subclass supplies its own pattern key and an argument array through getArguments.
 */
package com.tibco.xml.validation.exception;

import com.tibco.util.exceptions.LocaleIndependentException;

import java.text.Format;
import java.util.ResourceBundle;

public abstract class ValidationException extends LocaleIndependentException{

    
    /**
     * Resource keys rather than literal text; subclasses pass them with the bundle to
     * DelimitedListFormat to render lists of expected names.
     */
    static final String OPEN_BRACKET = "openBracket";
    static final String COMMA = "comma";
    static final Object COMMA_SP = "commaSp";
    static final String QUOTE = "quote";
    static final String OR = "or";
    static final String CLOSE_BRACKET = "closeBracket";
    static final String OPEN_BRACKET_QUOTE = "openBracketQuote";
    static final String QUOTE_OR_QUOTE = "QuoteOrQuote";
    static final String QUOTE_CLOSE_BRACKET= "quoteCloseBracket";
    static final String SEMICOLON_EXPECTED_SPACE = "semicolonExpectedSpace";
    static final String SEMICOLON_EXPECTED_QUOTE = "semicolonExpectedQuote";
    static final String SPACED_OR = "spacedOr";
    
    public String getResourceBundleBaseName() {
        return "com.tibco.xml.validation.exception.ValidationExceptionResources";
    }

    public Format[] getFormat(ResourceBundle bundle) {
        Object[] args = getArguments();
        // By default there is one null Format per argument, so every argument gets default
        // formatting; for example, two arguments give a two-element array of nulls, and a null
        // argument array gives null.
        return (args != null) ? new Format[args.length] : null;
    }
}
