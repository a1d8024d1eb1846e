package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xpath.expr.ExprSortKey2;
import com.tibco.xml.xquery.Expr;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**
 * <p>
 * A sort key, which comprises an expression, a set of collation parameters
 * corresponding to the xsl:sort attributes, and a data-type.
 * </p>
 */

class SortKey implements ExprSortKey2 {
	// ----------------------------------------------------------------------
	// STORE
	// ----------------------------------------------------------------------

	/** immutable expression */
	private final Expr	select;

	/** immutable ascending or descending */
	private final boolean ascending;

	/**
	 * Stored and returned as given; it is not applied to the collator built below.
	 */
	private final boolean caseOrderUpper;

	/** immutable dataType */
	private final ExpandedName dataType;

	/** immutable corresponding UberType */
	private final XmlUberType	dataTypeUberType;

	/** the collator. */
	private final java.text.Collator collator;

	/** the locale. */
	private final Locale locale;

	// ----------------------------------------------------------------------
	// CONSTRUCTOR
	// ----------------------------------------------------------------------

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 */
	public SortKey(Expr select, ExpandedName dataType, boolean ascending, String lang, boolean caseOrderUpper) {
		super();
		if (dataType == null) {
			throw new IllegalArgumentException ("dataType is null");
		}
		this.select = select;
		this.dataType = dataType;
		// Fails at construction, with IllegalArgumentException, for any data type that toUberType
		// does not list.
		this.dataTypeUberType = toUberType(dataType);
		this.ascending = ascending;
		this.caseOrderUpper = caseOrderUpper;

		// The locale used for the collation is taken from the given
		// language; the default locale is used if none is supplied.

		if (lang != null && !this.dataType.equals(XsDouble.NAME)) {
			Locale tmpLocale = new Locale (lang.toLowerCase(), Locale.getDefault().getCountry());
			if (tmpLocale != null) {
				this.locale = tmpLocale;
			} else {
				this.locale = Locale.getDefault();
			}
		} else {
			this.locale = Locale.getDefault();
		}

		// Collation uses the collator for this locale at its default strength. The key order does
		// not depend on ascending or caseOrderUpper.
		Collator tmpCollator = Collator.getInstance(this.locale);
		if (tmpCollator != null) {
			this.collator = tmpCollator;
		} else {
			this.collator = Collator.getInstance();
		}
	}

	// ----------------------------------------------------------------------
	// Method:SortKey
	// ----------------------------------------------------------------------

	/**
	 * <p>
	 * Access the sort key expression.
	 * </p>
	 */
	public Expr getSelect() {
		return this.select;
	}

	/**
	 * No collation name is set.
	 */
	public String getCollationName() {
		// No collation name is set, so ordering comes only from the locale's collator.
		return null;
	}

	/**
	 * <p>
	 * Access the name of the data type. This is one of the built-in type names recognized by toUberType.
	 * </p>
	 */
	public ExpandedName getDataType() {
		return this.dataType;
	}

	/**
	 * Access the uber type corresponding to the data type.
	 */
	public XmlUberType getDataTypeUberType() {
		return this.dataTypeUberType;
	}

	/**
	 * <p>
	 * Access the ascending/descending indicator.
	 * </p>
	 *
	 * @return true for ascending, false for descending
	 */
	public boolean isAscending() {
		return this.ascending;
	}

	/**
	 * Access the case-order indicator.
	 *
	 * @return true if upper case sorts first
	 */
	public boolean isCaseOrderUpper() {
		return this.caseOrderUpper;
	}

	/**
	 * {@inheritDoc}
	 */
	public java.text.CollationKey getCollationKey(String value) {
		return collator.getCollationKey(value);
	}

	/**
	 * Matches are on exact names only. Any other type name, including other numeric types, throws.
	 */
	private static XmlUberType toUberType(ExpandedName dataType) {
		XmlUberType dataUT;
		if (dataType.equals(XsString.NAME)) {
			dataUT = UT.STRING;
		} else if (dataType.equals(XsDouble.NAME)) {
			dataUT = UT.DOUBLE;
		} else if (dataType.equals(XsDateTime.NAME)) {
			dataUT = UT.DATETIME;
		} else if (dataType.equals(XsDate.NAME)) {
			dataUT = UT.DATE;
		} else if (dataType.equals(XsTime.NAME)) {
			dataUT = UT.TIME;
		} else if (dataType.equals(XsDuration.NAME)) {
			dataUT = UT.DURATION;
		} else if (dataType.equals(XsDayTimeDuration.NAME)) {
			dataUT = UT.DAY_TIME_DURATION;
		} else if (dataType.equals(XsYearMonthDuration.NAME)) {
			dataUT = UT.YEAR_MONTH_DURATION;
		} else if (dataType.equals(XsInteger.NAME)) {
			dataUT = UT.INTEGER;
		} else if (dataType.equals(XsLong.NAME)) {
			dataUT = UT.LONG;
		} else if (dataType.equals(XsInt.NAME)) {
			dataUT = UT.INT;
		} else if (dataType.equals(XsShort.NAME)) {
			dataUT = UT.SHORT;
		} else if (dataType.equals(XsByte.NAME)) {
			dataUT = UT.BYTE;
		} else {
			throw new IllegalArgumentException("name "+dataType+" is not a recognized built-in type");
		}
		return dataUT;
	}
}
