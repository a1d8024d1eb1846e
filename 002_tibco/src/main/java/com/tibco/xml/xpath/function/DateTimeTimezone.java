/*
 * Adjusts a dateTime to a timezone. With one argument the value is shifted to the context's
 * implicit timezone. With two, the second argument names the target zone as an empty string (the
 * JVM default zone), a signed offset or a Java timezone ID. timezoneDuration turns that name into
 * an offset duration for the value's own instant, and adjustGmtOffset then applies it. An empty
 * first argument gives an empty sequence, and a value that cannot be cast to dateTime raises
 * FunctionCallExceptionIllegalArgument.
 */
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
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

import java.util.Date;
import java.util.TimeZone;

final class DateTimeTimezone extends FunctionCallBase {
	private DateTimeTimezone(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateTimeTimezone(functionName, arguments);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
        	XmlTypedValue valValue = FunctionArgs.evalTypedValue(arguments, 0, focus, context, functionName);
        	
        	if(valValue.isEmpty())
        		return AtomSequence.EMPTY;

        	// Only the first atom is used; any further atoms in the sequence are ignored.
        	XmlAtomicValue dateValue = valValue.getAtom(0);
        	
        	try {
        		XsDateTime dateTime = dateValue.castAsDateTime();
        		// The zone string is evaluated after the cast, so a bad first argument is reported
        		// before the second is read.
        		String tzUri = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
        		return adjustTimezone(dateTime, tzUri, context); 
        	} catch (XmlAtomicValueCastException e) {
        		throw new FunctionCallExceptionIllegalArgument(functionName, e);
        	}
        }
        if (arguments.length == 1) {
        	XmlTypedValue valValue = FunctionArgs.evalTypedValue(arguments, 0, focus, context, functionName);
        	
        	if(valValue.isEmpty())
        		return AtomSequence.EMPTY;

        	XmlAtomicValue dateValue = valValue.getAtom(0);

        	try {
        		XsDateTime dateTime = dateValue.castAsDateTime();
            	return dateTime.adjustGmtOffset(context.implicitTimezoneFunction());
        	} catch (XmlAtomicValueCastException e) {
        		throw new FunctionCallExceptionIllegalArgument(functionName, e);
        	}
        }
        throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
    }
    
    private XsDateTime adjustTimezone(XsDateTime dateTime, String tzUri, 
			ExprContext context) throws ExprException {	
    	// A value with its own offset is converted directly; one without is first shifted to the
    	// implicit timezone, so the target zone's offset is looked up for a concrete instant.
    	if (dateTime.getGmtOffset() != null) {
    		return dateTime.adjustGmtOffset(timezoneDuration(tzUri, dateTime));
    	} else {
    		// first adjust the time to implicit timezone.
    		XsDateTime dateTmp = dateTime.adjustGmtOffset(context.implicitTimezoneFunction());
    		return dateTmp.adjustGmtOffset(timezoneDuration(tzUri, dateTmp));
    	}
	}
    
    private XsDayTimeDuration timezoneDuration(String timezone, XsDateTime dateTime) throws ExprException {
        if (dateTime == null)
            throw new IllegalArgumentException();
        // A null zone yields a null duration, which adjustTimezone passes straight to
        // adjustGmtOffset.
        if (timezone == null)
            return null;

        // timezone argument is a string; either has an explicit timezone or not.
        String timezone2 = timezone.trim();
        // Surrounding whitespace is ignored, so " " counts as empty and " +02:00" as an offset.
        if (timezone2.equals("")) {
            // Need to use local implicit timezone, i.e. we can use Java's support
            if (dateTime.getGmtOffset() != null) {
                // The offset comes from the JVM default zone at this exact instant, so
                // daylight-saving rules give the offset in force at that moment rather than a
                // fixed one.
                Date dateTime2 = new Date(dateTime.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong());
                return TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), dateTime2);
            } else {
                throw new FunctionCallException(functionName.getLocalName()+"(...,'"+timezone2+"') requires "+dateTime+" to have an offset.");
            }
        } else if (timezone2.startsWith("+") || timezone2.startsWith("-")) {
            // Explicit offset specified.
            try {
                // Any string starting with + or - is parsed as a fixed offset such as "+05:30"; a
                // malformed one is wrapped in an ExprException.
                return TimeZoneSupport.getOffsetAsDayTimeDuration(timezone2);
            } catch (XmlAtomicValueParseException e) {
                throw new ExprException(e);
            }
        } else {
            // Assume timezone is a Java timezone ID.
            if (dateTime.getGmtOffset() != null) {
                Date dateTime2 = new Date(dateTime.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong());
                // TimeZone.getTimeZone returns GMT for an unrecognised ID, so a misspelled name
                // gives a zero offset rather than an error.
                return TimeZoneSupport.getDayTimeDuration(TimeZone.getTimeZone(timezone2), dateTime2);
            } else {
                throw new FunctionCallException(functionName.getLocalName()+"(...,'"+timezone2+"') requires "+dateTime+" to have an offset.");
            }
        }
    }
}
