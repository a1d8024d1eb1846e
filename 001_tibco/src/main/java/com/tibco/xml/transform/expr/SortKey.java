/*
 * Describes one sort key: the key expression, its direction, an empty-ordering flag, a built-in
 * data type and a collator for string keys. The constructor maps the type name to an uber type and
 * throws for any type outside the supported set. It then picks a locale from the language and
 * builds a Collator for it. Callers use usesCollation to tell string keys, which are compared
 * through getCollationKey, from the other types, and isReverse to tell a descending key.
 */
package com.tibco.xml.transform.expr;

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
import com.tibco.xml.xpath.expr.UberTypeProvider;
import com.tibco.xml.xquery.Expr;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

/**
 * Implementing UberTypeProvider lets the key report its data type name and uber type through
 * getName and getUberType.
 */
class SortKey implements UberTypeProvider {

    // /////////////////////////////////////////////////////////////////////////
    // Instance --------------------
    // /////////////////////////////////////////////////////////////////////////
    private final Expr inner;
    private final boolean ascending;
    private final boolean emptyGreatest;
    private final ExpandedName dataType;
    private final XmlUberType uberType;
    private final Collator collator;
    private final Locale locale;

    public Expr getOperand() {
        return inner;
    }

    public String getLanguage() {
        return null;
    }

    public ExpandedName getName() {
        return dataType;
    }

    public XmlUberType getUberType() {
        return uberType;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Convenience methods --------------------
    // /////////////////////////////////////////////////////////////////////////

    public boolean usesCollation() {
        // True only for xs:string; every other supported type (numbers, dates, times, durations)
        // is ordered without the collator.
        return dataType.equals(XsString.NAME);
    }

    /**
     * Simply the inverse of the ascending flag passed to the constructor.
     */
    public boolean isReverse() {
        return !ascending;
    }

    /**
     * Java only defines comparisons between CollationKeys made by the same Collator, so keys from
     * two SortKey instances with different locales should not be compared.
     */
    public CollationKey getCollationKey(final String str) {
        return collator.getCollationKey(str);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Utility methods --------------------
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Maps the name of a built-in type to its uber type.
     */
    private static XmlUberType toUberType(final ExpandedName name) {
        // Names are matched by exact equality, one after another; thirteen types are recognised,
        // and a name such as xs:boolean falls through to the exception.
        if (name.equals(XsString.NAME)) {
            return UT.STRING;
        }
        if (name.equals(XsDouble.NAME)) {
            return UT.DOUBLE;
        }
        if (name.equals(XsDateTime.NAME)) {
            return UT.DATETIME;
        }
        if (name.equals(XsDate.NAME)) {
            return UT.DATE;
        }
        if (name.equals(XsTime.NAME)) {
            return UT.TIME;
        }
        if (name.equals(XsDuration.NAME)) {
            return UT.DURATION;
        }
        if (name.equals(XsDayTimeDuration.NAME)) {
            return UT.DAY_TIME_DURATION;
        }
        if (name.equals(XsYearMonthDuration.NAME)) {
            return UT.YEAR_MONTH_DURATION;
        }
        if (name.equals(XsInteger.NAME)) {
            return UT.INTEGER;
        }
        if (name.equals(XsLong.NAME)) {
            return UT.LONG;
        }
        if (name.equals(XsInt.NAME)) {
            return UT.INT;
        }
        if (name.equals(XsShort.NAME)) {
            return UT.SHORT;
        }
        if (name.equals(XsByte.NAME)) {
            return UT.BYTE;
        }
        throw new IllegalArgumentException("name " + name
                + " is not a recognized built-in type");
    }

    public SortKey(final Expr key, final ExpandedName dataType,
            final boolean ascending, final String language,
            final boolean emptyGreatest) {
        // Checked before toUberType, which would otherwise fail with a NullPointerException when
        // it calls equals on the null name.
        if (null == dataType) {
            throw new IllegalArgumentException("dataType is null");
        }
        this.inner = key;
        this.dataType = dataType;
        // Runs before any other field is derived, so an unsupported type stops construction at
        // this point.
        this.uberType = toUberType(dataType);
        this.ascending = ascending;
        this.emptyGreatest = emptyGreatest;

        // With no language, or for an xs:double key, the JVM default locale is used. Otherwise the
        // language is lower-cased and paired with the default country: language "FR" on a JVM
        // whose default is en_US gives fr_US.
        if (null == language || dataType.equals(XsDouble.NAME)) {
            this.locale = Locale.getDefault();
        } else {
            final Locale l = new Locale(
                    language.toLowerCase(),
                    Locale.getDefault().getCountry());
            if (null != l) {
                this.locale = l;
            } else {
                this.locale = Locale.getDefault();
            }
        }
        // The collator is built for every key, including non-string ones; if the locale lookup
        // yields null, the default-locale collator is used instead.
        final Collator c = Collator.getInstance(this.locale);
        if (null != c) {
            this.collator = c;
        } else {
            this.collator = Collator.getInstance();
        }
    }
}
