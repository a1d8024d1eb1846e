/*
 * Resolves XPath function calls by local name to this engine's extension functions, and hands any
 * name it does not list to a second function group. getFunctionCallExpr and isFunctionAvailable
 * test the same fixed set of names in the same order. A name added to one chain must therefore be
 * added to the other, or availability checks and construction will disagree. Each match builds its
 * expression through that function class's static constructor() factory, whose newInstance wraps
 * the name and argument array. The group itself is a stateless singleton reached through
 * getInstance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Holds no instance fields, so every caller shares the one instance and no state passes from one
 * lookup to the next.
 */
class TibcoFunctionGroup implements FunctionGroup
{
	/**
	 * Returns the object created during static initialisation; INSTANCE is assigned before any
	 * caller can reach this method, even though it is declared below it.
	 */
	static public FunctionGroup getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Created once when the class is initialised; together with the private constructor this keeps
	 * the group to a single object.
	 */
	private static final FunctionGroup INSTANCE = new TibcoFunctionGroup();
	
	/**
	 * Private so that getInstance is the only way to obtain the group.
	 */
	private TibcoFunctionGroup()
	{
    	// intentionally blank
	}
	
	/**
     * Make a function call expression.
	 */
	public Expr getFunctionCallExpr(ExpandedName name, Expr[] args)
    {
		// Only the local part of the expanded name is compared, so the namespace is not consulted
		// and the same local name in any namespace reaches the same branch. Comparison uses
		// String.equals and is case-sensitive: "Trim" does not match "trim" and falls through to
		// the delegate group.
		String localName=name.getLocalName();
        // Stays null for every listed name, because those branches return directly; only the
        // fallback at the end assigns it.
        Expr e=null;
    
        // Each branch calls the class's constructor() factory and then newInstance, so every
        // lookup builds a new factory and a new expression, and nothing is cached between calls.
        // The argument array is passed on unchanged; its length is checked by the function itself
        // when it is evaluated, not here.
        if ("add-to-date".equals(localName))
        {
        	return TibcoAddToDateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("add-to-dateTime".equals(localName))
        {
        	return TibcoAddToDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("add-to-time".equals(localName))
        {
        	return TibcoAddToTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("base64-length".equals(localName))
        {
        	return TibcoBase64LengthFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("base64-to-hex".equals(localName))
        {
        	return TibcoBase64ToHexFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("base64-to-string".equals(localName))
        {
        	return TibcoBase64ToStringFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("compare-date".equals(localName))
        {
        	return TibcoCompareDateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("compare-dateTime".equals(localName))
        {
        	return TibcoCompareDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("compare-time".equals(localName))
        {
        	return TibcoCompareTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("concat-sequence".equals(localName))
        {
        	return TibcoConcatSequenceFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("concat-sequence-format".equals(localName))
        {
        	return TibcoConcatSequenceFormatFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("create-date".equals(localName))
        {
        	return TibcoCreateDateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("create-dateTime".equals(localName))
        {
        	return TibcoCreateDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("create-dateTime-timezone".equals(localName))
        {
        	return TibcoCreateDateTimeTimeZoneFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("create-time".equals(localName))
        {
        	return TibcoCreateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("current-dateTime-timezone".equals(localName))
        {
        	return TibcoCurrentDateTimeTimeZoneFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("evaluate".equals(localName))
        {
        	return TibcoEvaluateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("evaluate-in-context".equals(localName))
        {
        	return TibcoEvaluateInContextFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("format-date".equals(localName))
        {
        	return TibcoFormatDateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("format-dateTime".equals(localName))
        {
        	return TibcoFormatDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("format-time".equals(localName))
        {
        	return TibcoFormatTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("get-century-from-date".equals(localName))
        {
        	return GetCenturyFromDateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("get-century-from-dateTime".equals(localName))
        {
        	return GetCenturyFromDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("get-timezone-from-dateTime".equals(localName))
        {
        	// Maps to the dateTime variant, which casts its argument with castAsDateTime and
        	// returns the GMT offset formatted as a string, or an empty string when the value has
        	// no offset.
        	return TibcoGetTimeZoneFromDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("hex-length".equals(localName))
        {
        	// The result is the decoded byte count as a double; four hex digits decode to two
        	// bytes, so the call yields 2.0.
        	return TibcoHexLengthFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("hex-to-base64".equals(localName))
        {
        	// Decodes the single hexBinary argument to bytes and re-encodes them with
        	// XsBase64Binary.toString.
        	return TibcoHexToBase64Function.constructor().newInstance(name,args);
        	
        }else 
        if ("hex-to-string".equals(localName))
        {
        	// Accepts one or two arguments; the optional second one names the charset used to
        	// decode the bytes, and UTF-8 is used when it is absent.
        	return TibcoHexToStringFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("if-absent".equals(localName))
        {
        	return TibcoIfAbsentFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("index-of".equals(localName))
        {
        	return TibcoIndexOfFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("last-index-of".equals(localName))
        {
        	return TibcoLastIndexOfFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("left".equals(localName))
        {
        	return TibcoLeftFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("pad".equals(localName))
        {
        	return TibcoPadFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("pad-and-limit".equals(localName))
        {
        	return TibcoPadAndLimitFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("pad-front".equals(localName))
        {
        	return TibcoPadFrontFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("parse-date".equals(localName))
        {
        	return TibcoParseDateFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("parse-dateTime".equals(localName))
        {
        	return TibcoParseDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("parse-time".equals(localName))
        {
        	return TibcoParseTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("render-xml".equals(localName))
        {
        	return TibcoRenderXmlFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("right".equals(localName))
        {
        	return TibcoRightFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("round-fraction".equals(localName))
        {
        	return TibcoRoundFractionFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("string-round-fraction".equals(localName))
        {
        	return TibcoStringRoundFractionFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("string-to-base64".equals(localName))
        {
        	return TibcoStringToBase64Function.constructor().newInstance(name,args);
        	
        }else 
        if ("string-to-hex".equals(localName))
        {
        	return TibcoStringToHexFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("substring-after-last".equals(localName))
        {
        	return TibcoSubstringAfterLastFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("substring-before-last".equals(localName))
        {
        	return TibcoSubstringBeforeLastFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("timestamp".equals(localName))
        {
        	return TibcoTimestampFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("tokenize".equals(localName))
        {
        	return TibcoTokenizeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("tokenize-allow-empty".equals(localName))
        {
        	return TibcoTokenizeAllowEmptyFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("translate-timezone".equals(localName))
        {
        	return TibcoTranslateTimeZoneFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("trim".equals(localName))
        {
        	return TibcoTrimFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("validate-dateTime".equals(localName))
        {
        	return TibcoValidateDateTimeFunction.constructor().newInstance(name,args);
        	
        }else 
        if ("xor".equals(localName))
        {
        	return TibcoXorFunction.constructor().newInstance(name,args);
        	
        }else 
        {
        	// Any name not listed above goes to the DraftSpecificationFunctionGroup singleton with
        	// the same name and arguments, and its result is passed straight back to the caller.
        	e=DraftSpecificationFunctionGroup.getInstance().getFunctionCallExpr(name,args);
        }
        return e;
    }    

	/**
	 * Test if this function group has a function available, without creating an instance of the function.
	 */
    public boolean isFunctionAvailable(ExpandedName name,int args)
    {
    	// The args count is never checked for the names below; it is used only when the lookup is
    	// delegated. For example, isFunctionAvailable for hex-length with 3 returns true, yet
    	// TibcoHexLengthFunction throws ArgumentCountException once it is evaluated with three
    	// arguments.
    	String localName=name.getLocalName();
        
        // This chain must list exactly the names that getFunctionCallExpr accepts. A name added
        // there but not here would be reported through the delegate group's answer instead of as
        // available.
        if ("add-to-date".equals(localName))
                return true;
        if ("add-to-dateTime".equals(localName))
                return true;
        if ("add-to-time".equals(localName))
                return true;
        if ("base64-length".equals(localName))
                return true;
        if ("base64-to-hex".equals(localName))
                return true;
        if ("base64-to-string".equals(localName))
                return true;
        if ("compare-date".equals(localName))
                return true;
        if ("compare-dateTime".equals(localName))
                return true;
        if ("compare-time".equals(localName))
                return true;
        if ("concat-sequence".equals(localName))
                return true;
        if ("concat-sequence-format".equals(localName))
                return true;
        if ("create-date".equals(localName))
                return true;
        if ("create-dateTime".equals(localName))
                return true;
        if ("create-dateTime-timezone".equals(localName))
                return true;
        if ("create-time".equals(localName))
                return true;
        if ("current-dateTime-timezone".equals(localName))
                return true;
        if ("evaluate".equals(localName))
                return true;
        if ("evaluate-in-context".equals(localName))
                return true;
        if ("format-date".equals(localName))
                return true;
        if ("format-dateTime".equals(localName))
                return true;
        if ("format-time".equals(localName))
                return true;
        if ("get-century-from-date".equals(localName))
                return true;
        if ("get-century-from-dateTime".equals(localName))
                return true;
        if ("get-timezone-from-dateTime".equals(localName))
                return true;
        if ("hex-length".equals(localName))
                return true;
        if ("hex-to-base64".equals(localName))
                return true;
        if ("hex-to-string".equals(localName))
                return true;
        if ("if-absent".equals(localName))
                return true;
        if ("index-of".equals(localName))
                return true;
        if ("last-index-of".equals(localName))
                return true;
        if ("left".equals(localName))
                return true;
        if ("pad".equals(localName))
                return true;
        if ("pad-and-limit".equals(localName))
                return true;
        if ("pad-front".equals(localName))
                return true;
        if ("parse-date".equals(localName))
                return true;
        if ("parse-dateTime".equals(localName))
                return true;
        if ("parse-time".equals(localName))
                return true;
        if ("render-xml".equals(localName))
                return true;
        if ("right".equals(localName))
                return true;
        if ("round-fraction".equals(localName))
                return true;
        if ("string-round-fraction".equals(localName))
                return true;
        if ("string-to-base64".equals(localName))
                return true;
        if ("string-to-hex".equals(localName))
                return true;
        if ("substring-after-last".equals(localName))
                return true;
        if ("substring-before-last".equals(localName))
                return true;
        if ("timestamp".equals(localName))
                return true;
        if ("tokenize".equals(localName))
                return true;
        if ("tokenize-allow-empty".equals(localName))
                return true;
        if ("translate-timezone".equals(localName))
                return true;
        if ("trim".equals(localName))
                return true;
        if ("validate-dateTime".equals(localName))
                return true;
        // The else belongs only to this last if. Every earlier match has already returned, so
        // reaching the delegate call means no listed name matched.
        if ("xor".equals(localName))
                return true;
    	else
			return DraftSpecificationFunctionGroup.getInstance().isFunctionAvailable(name,args);
    }
}
