/*
 * Checked exception describing a syntax error by its expression text, cause text and 1-based
 * TextSpan. getMessage quotes the expression and cause without the position, while
 * getMultilineMessage prints the cause, the expression and a caret marker line under it.
 */
package com.tibco.xml.xquery;

public class SyntaxException
		extends Exception {
	private static final String QUOTE = "'"; //$NON-NLS-1$
	private static final String PERIOD = "."; //$NON-NLS-1$
	private final String cause;
	private final String expression;
	private final TextSpan textRange;

	/**
	 * @param message The detail message.
	 */
	public SyntaxException(String expression, TextSpan textRange, String message) {
		this.expression = expression;
		this.textRange = textRange;
		this.cause = message;
	}

	/**
	 * @param message The detail message.
	 */
	public SyntaxException(String expression, int pos, String message) {
		this.expression = expression;
		this.cause = message;
		// The int position becomes a 1-based span of one column, so position 0 becomes TextSpan(1,
		// 1).
		this.textRange = new TextSpan(pos + 1, pos + 1);
	}

	/**
	 * @return The TextSpan for the error.
	 */
	public TextSpan getTextRange() {
		return textRange;
	}

	/**
	 * @return Returns the XPath expression which had the syntax error.
	 */
	public String getXPath() {
		return expression;
	}

	public String toString() {
		return getMessage();
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append("Syntax error in expression ").append(QUOTE).append(expression).append(QUOTE).append(PERIOD);
		sb.append(" Cause: ").append(cause); //$NON-NLS-1$
		return sb.toString();
	}

	public String getPositionMarker() {
		StringBuffer text = new StringBuffer();
		// Pads with one space per column before the start, then draws carets up to the end, at
		// least one: start 3 and end 3 give "  ^", start 3 and end 6 give "  ^^^".
		for (int pos = 1; pos < this.textRange.getStart(); pos++) {
			text.append(" "); //$NON-NLS-1$
		}
		for (int pos = this.textRange.getStart(); pos < Math.max(this.textRange.getStart()+1, this.textRange.getEnd()); pos++) {
			text.append("^"); //$NON-NLS-1$
		}
		return text.toString();
	}

	public String getMultilineMessage() {
		StringBuffer text = new StringBuffer();
		text.append(this.cause);
		text.append("\n"); //$NON-NLS-1$
		text.append(this.expression);
		text.append("\n"); //$NON-NLS-1$
		text.append(getPositionMarker());
		return text.toString();
	}
}
