/*
 * Runtime exception whose message key is chosen by the caller and paired with argument values for
 * the pattern; the static strings are keys that callers can pass in. The key and arguments are
 * fixed at construction and read back when the message is formatted.
 */
package com.tibco.util.exceptions;

/**
 * A locale-independent exception, with an associated key specified at construction.
 * 
 *
 */
public class LIRuntimeException extends LocaleIndependentRuntimeException {
	
	/**
	 * Wraps the single argument in a one-element array so both constructors store the same shape.
	 */
	public LIRuntimeException(String key, Object arg) {
		this(key,new Object[]{arg});
	}

	public LIRuntimeException(String key, Object[] args) {
		m_key = key;
		m_args = args;
	}

	/**
	 * A key starting with ## is used by the formatter as the pattern itself rather than looked up
	 * in the bundle.
	 */
	public String getPatternKey() {
		return m_key;
	}

	public Object[] getArguments() {
		return m_args;
	}

	public String getResourceBundleBaseName() {
		// Strips the simple class name and appends .exceptions, so a subclass in another package
		// looks in that package's bundle.
		String name = getClass().getName();
		name = name.substring(0, name.lastIndexOf("."));
		
		return name + ".exceptions";
	}
	
	private final Object[] m_args;
	private final String  m_key;
	
	// --------------------------
	// pre-defined cases (for convenience):
	
	public static final String invalidEmptyAtom        = "invalidEmptyAtom";
	
	public static final String invalidAtomNoClosure    = "invalidAtomNoClosure";
	
	public static final String invalidQualifierNoClosure    = "invalidQualifierNoClosure";
	
	public static final String invalidRangeQualifier   = "invalidRangeQualifier";
	
	public static final String invalidCommaQuantifier  = "invalidCommaQuantifier";
	
	public static final String invalidPatternEmptyAtom         = "invalidPatternEmptyAtom";
	
	public static final String invalidPatternEmptyBranch = "invalidPatternEmptyBranch";
	
	public static final String invalidExprMissing             = "invalidExprMissing";
	
	public static final String invalidCharRange       = "invalidCharRange";
	
	public static final String invalidCharRangeEx     = "invalidCharRangeEx";
	
	public static final String invalidChar            = "invalidChar";
	
	public static final String unrecognizedEscapeChar = "unrecognizedEscapeChar";
	
	public  static final String expectedBraceAfter = "expectedBraceAfter";
	
	public  static final String blockBeginWIs  = "blockBeginWIs";
}
