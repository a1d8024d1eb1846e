/*
 * Supplies the dateTime form of the time-zone getter, which TibcoFunctionGroup registers as
 * get-timezone-from-dateTime. The shared base class evaluates the one atomic argument and formats
 * its GMT offset. This class only picks castAsDateTime for the conversion.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * get-timezone-from-dateTime
 */
class TibcoGetTimeZoneFromDateTimeFunction extends TibcoGetTimeZoneFromGregorianFunction
{
    /**
     * @param args  Must not be null.
     */
    private TibcoGetTimeZoneFromDateTimeFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }

    protected XsGregorian cast(XmlAtomicValue v) throws XmlAtomicValueCastException {
        return v.castAsDateTime();
    }

    /**
     * @return Function constructor.
     */
    public static FunctionCallExprConstructor constructor()
    {
        // Each call returns a new factory, and TibcoFunctionGroup calls this once per lookup.
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args)
            {
                return new TibcoGetTimeZoneFromDateTimeFunction(name, args);
            }
        };
    }
}
