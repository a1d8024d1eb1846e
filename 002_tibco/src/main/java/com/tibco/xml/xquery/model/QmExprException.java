/*
 * Describes one problem found while checking an expression model: message text, up to two
 * supplemental texts, the expression concerned, a severity type and a numeric code. The severity
 * and a fix mutator can change after construction; the other fields are final. Equality uses type,
 * expression and message, while the hash uses the message alone, so equal exceptions hash alike.
 * toString puts the severity name from getCodeString, and the expression when there is one, before
 * the message.
 */
package com.tibco.xml.xquery.model;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * QmExpression exception, one of potentially many generated when checking a
 * QM model for validity. Should be immutable. But after it is created, we add
 * an extra piece of info, i.e. a suggested way to fix the error.
 */
public abstract class QmExprException
		extends LocaleIndependentException
{
	//////////////////////////////////////////////////////////////////////////
	// Private member variables
	private final String mErrorText;
	private final String mSupplementalText;
	private final String mSupplementalText2;
	/**
	 * The expression the problem refers to; it may be null, which toString and equals both handle.
	 */
	private final QmExpr mTextRange;
	private QmMutator m_fix;
	/**
	 * Holds one of the TYPE_ constants. setType can change it, and because equals reads it,
	 * changing it alters equality for an instance already stored in a collection.
	 */
	private int m_type;
	/**
	 * Stays CODE_UNKNOWN unless a constructor that takes errorCode is used.
	 */
	private final int mCode;

	/**
	 * Severity values for m_type; getCodeString gives each one a name.
	 */
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_WARNING = 2;
	public static final int TYPE_UNCHECKED = 3;
	public static final int TYPE_AUTOCAST = 4;
	public static final int TYPE_MARKER = 5;

	/**
	 * Values for mCode.
	 */
	public static final int CODE_UNKNOWN = 0;
	public static final int CODE_MISSING_PREFIX = 1;

	//////////////////////////////////////////////////////////////////////////
	// Constructors
	public QmExprException(final String errorText, final QmExpr expr)
	{
		// The default severity is TYPE_ERROR.
		this(TYPE_ERROR, errorText, expr);
	}

	public QmExprException(final int type, final String errorText, final QmExpr expr)
	{
		if (errorText == null)
		{
			// A null text is rejected as IllegalArgumentException carrying the message of a
			// NullPointerException named errorText; the other constructors throw
			// NullPointerException instead.
			throw new IllegalArgumentException(new NullPointerException("errorText").getMessage());
		}

		mErrorText = errorText;
		mSupplementalText = null;
		mSupplementalText2 = null;
		mTextRange = expr;
		m_type = type;
		mCode = CODE_UNKNOWN;
	}

	public QmExprException(final int type, final String errorText, final String supplementalText, final QmExpr expr)
	{
		mErrorText = errorText;
		mSupplementalText = supplementalText;
		mSupplementalText2 = null;
		mTextRange = expr;
		m_type = type;
		// The check comes after the assignments; a null text throws, so the object is never
		// returned.
		if (mErrorText == null)
			throw new NullPointerException("Null text");
		mCode = CODE_UNKNOWN;
	}

	public QmExprException(final int type, final String errorText, final int errorCode, final String supplementalText, final QmExpr expr)
	{
		mErrorText = errorText;
		mSupplementalText = supplementalText;
		mSupplementalText2 = null;
		mTextRange = expr;
		m_type = type;
		if (mErrorText == null)
			throw new NullPointerException("Null text");
		mCode = errorCode;
	}

	public QmExprException(final int type, final String errorText, final int errorCode, final String supplementalText, final String supplementalText2, final QmExpr expr)
	{
		mErrorText = errorText;
		mSupplementalText = supplementalText;
		mSupplementalText2 = supplementalText2;
		mTextRange = expr;
		m_type = type;
		if (mErrorText == null)
			throw new NullPointerException("Null text");
		mCode = errorCode;
	}

	//////////////////////////////////////////////////////////////////////////
	// Accessors
	public int getCode()
	{
		return mCode;
	}

	/**
	 * the problem can be fixed if this mutator is applied
	 *
	 */
	public void setFixMutator(final QmMutator fix)
	{
		m_fix = fix;
	}

	public QmMutator getFixMutator()
	{
		return m_fix;
	}

	public String getSupplementalText()
	{
		return mSupplementalText;
	}

	public String getSupplementalText2()
	{
		return mSupplementalText2;
	}

	public QmExpr getTextRange()
	{
		return mTextRange;
	}

	public int getType()
	{
		return m_type;
	}

	public void setType(int type)
	{
		m_type = type;
	}


	//////////////////////////////////////////////////////////////////////////
	// Object overrides
	public String toString()
	{
		if (mTextRange == null)
			return getCodeString(m_type) + ": " + mErrorText;

		// For example, type 2 with expression X and text bad gives "warning: " plus X's string
		// form plus ": bad".
		return getCodeString(m_type) + ": " + mTextRange.toString() + ": " + mErrorText;
	}

	public static String getCodeString(int type)
	{
		switch (type)
		{
			case TYPE_AUTOCAST:
				return "autocast";
			case TYPE_UNCHECKED:
				return "unchecked";
			case TYPE_WARNING:
				return "warning";
			case TYPE_ERROR:
				return "error";
			case TYPE_MARKER:
				return "marker";
			default:
				// A value outside 1 to 5, such as 9, gives "Unknown error code:9".
				return ("Unknown error code:" + type);
		}
	}

	public int hashCode()
	{
		// Equal exceptions always have equal text, so hashing the text alone matches equals.
		return mErrorText.hashCode();
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof QmExprException))
			return false;
		QmExprException o = (QmExprException)obj;
		if (o.m_type != m_type)
			return false;
		// Expressions match when both are null or when o's expression equals this one.
		if (o.mTextRange == null ? mTextRange != null : !o.mTextRange.equals(mTextRange))
			return false;
		if (!o.mErrorText.equals(mErrorText))
			return false;
		return true;
	}

	public String getResourceBundleBaseName()
	{
		// Uses the runtime class, so a subclass in another package gets its own package name
		// followed by ".QmExprException".
		return StripQualifiers.getPackageName(this.getClass()) + ".QmExprException";
	}
}
