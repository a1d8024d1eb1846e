/*
 * Abstract base for validation errors whose text comes from a resource bundle. Each subclass names
 * a pattern key and supplies an argument array. The string constants are bundle keys for
 * punctuation fragments that subclasses pass to list formats.
 */
package com.tibco.xml.validation.exception;


import java.text.Format;
import java.util.ResourceBundle;

public abstract class ValidationException extends ValidationExceptionBase {

    static final String openBracketKey = "openBracket";
    static final String commaKey = "comma";
    static final Object commaSpaceKey = "commaSp";
    static final String quoteKey = "quote";
    static final String orKey = "or";
    static final String closeBracketKey = "closeBracket";
    static final String openBracketQuoteKey = "openBracketQuote";
    static final String quoteOrQuoteKey = "QuoteOrQuote";
    static final String quoteCloseBracketKey = "quoteCloseBracket";
    static final String semicolonExpectedSpaceKey = "semicolonExpectedSpace";
    static final String semicolonExpectedQuoteKey = "semicolonExpectedQuote";
    static final String spacedOrKey = "spacedOr";

	/**
	 * Names the bundle in which every pattern key and fragment key below must have an entry.
	 */
	public String getResourceBundleBaseName() {
		return "com.tibco.xml.validation.exception.ValidationExceptionResources";
	}

	/**
     * By default, one empty format slot per argument.
     */
    public Format[] getFormat(ResourceBundle bundle) {
        // Returns null when there are no arguments. Otherwise it returns one null slot per
        // argument, for example three nulls for three arguments.
        Object[] args=getArguments();
        return args==null?null:new Format[args.length];
	}

}
