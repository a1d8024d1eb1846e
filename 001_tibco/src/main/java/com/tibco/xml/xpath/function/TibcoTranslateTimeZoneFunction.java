package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

import java.util.Date;
import java.util.TimeZone;

/**
 * This function is used to translate a dateTime value to the time zone
 * specified by the user, or to the context's implicit time zone if none is
 * specified.
 * 
 */
final class TibcoTranslateTimeZoneFunction extends AbstractFunction {
    /**
     * Returns an ExprConstructor which constructs a TibcoTranslateTimeZoneFunction
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TibcoTranslateTimeZoneFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    /**
     * With two arguments the dateTime is converted to the zone named by the second; with one, to
     * the context's implicit zone. An empty first argument gives an empty sequence.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {        

        //if timezone is specified, apply it to the first arg
        if (m_args.length == 2) {
            XmlTypedValue xv = ArgExec.typedValue(m_args, 0, focus, context, m_name);

            if (xv.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            
            // Only the first atom is used; further items are ignored.
            XmlAtomicValue xav = xv.getAtom(0);

            try {
                // The zone argument is evaluated only after the first is known to be non-empty. A
                // value that cannot be cast to dateTime is reported as IllegalArgumentError.
                return applyTimeZone(xav.castAsDateTime(), ArgExec.stringValue(m_args, 1, focus, context, m_name), context);
            } catch (XmlAtomicValueCastException e) {
                throw new IllegalArgumentError(m_name, e);
            }
        }

        //if no timezone is specified, apply the implicit timezone to the argument
        else if (m_args.length == 1) {
            XmlTypedValue xv = ArgExec.typedValue(m_args, 0, focus, context, m_name);
            
            if (xv.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            XmlAtomicValue xav = xv.getAtom(0);
            try {
                return xav.castAsDateTime().adjustGmtOffset(context.implicitTimezoneFunction());
            } catch (XmlAtomicValueCastException e) {
                throw new IllegalArgumentError(m_name, e);
            }
        } else {
           throw new OneOrTwoArgsError(m_name); 
        }

    }

    /**
     * A value without an offset first gets the implicit zone, because resolveOffset needs an
     * instant to compute a zone ID's offset.
     */
    private XsDateTime applyTimeZone(XsDateTime dateTime, String zone,
            ExprContext context) throws ExprException {

        XsDateTime newDate;
        
        /**
         * If the timestamp already has a time zone, convert it to the time
         * zone specified by the user
         */
        if (dateTime.getGmtOffset() != null) {
            newDate = dateTime.adjustGmtOffset(resolveOffset(zone, dateTime));
        } else {
            /**
             * If the timestamp has no time zone, apply the implicit time zone
             * first, then convert to the user specified time zone
             */
            newDate = dateTime.adjustGmtOffset(context.implicitTimezoneFunction());
            newDate = newDate.adjustGmtOffset(resolveOffset(zone, newDate));
        }
        
        return newDate;
    }

    /**
     * Turns zoneStr into a GMT offset. A blank string means the JVM default zone, a leading sign
     * means a literal offset such as "+05:30", and anything else is a time zone ID. Null gives
     * null.
     */
    private XsDayTimeDuration resolveOffset(String zoneStr, XsDateTime dateTime)
            throws ExprException {

        if (dateTime == null) {
            throw new IllegalArgumentException();
        }
        if (zoneStr == null) {
            return null;
        }

        zoneStr = zoneStr.trim();
        if (zoneStr.equals("")) {
            // use default
            if (dateTime.getGmtOffset() != null) {
                // The offset is taken at this instant, so a zone with daylight saving yields
                // different offsets for different dates.
                Date d = new Date(dateTime.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong());
                TimeZone tz = java.util.TimeZone.getDefault();
                return TimeZoneSupport.getDayTimeDuration(tz, d);
            } else {
                throw new FunctionCallException(m_name.getLocalName() + "(...,'"
                        + zoneStr + "') requires " + dateTime
                        + " to have an offset.");
            }
        }

        // if begins with "+" or "-", then an offset.
        else if (zoneStr.startsWith("+") || zoneStr.startsWith("-")) {
            try {
                // A malformed offset string surfaces as ExprException.
                return TimeZoneSupport.getOffsetAsDayTimeDuration(zoneStr); 
            } catch (XmlAtomicValueParseException e) {
                throw new ExprException(e);
            }
        } else { // specified as a time zone ID
            if (dateTime.getGmtOffset() != null) {
                Date d = new Date(dateTime.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong());
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
                TimeZone tz = java.util.TimeZone.getTimeZone(zoneStr);
                return TimeZoneSupport.getDayTimeDuration(tz, d);

            } else {
                throw new FunctionCallException(m_name.getLocalName() + "(...,'"
                        + zoneStr + "') requires " + dateTime
                        + " to have an offset.");
            }
        }
    }

    /**
     * Build a TibcoTranslateTimeZoneFunction.
     */
    private TibcoTranslateTimeZoneFunction(ExpandedName functionName,
            Expr[] args) {
        super(functionName, args);
    }
}
