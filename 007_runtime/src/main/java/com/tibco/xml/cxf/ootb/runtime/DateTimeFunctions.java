package com.tibco.xml.cxf.ootb.runtime;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.genxdm.exceptions.PreCondition;
import org.genxdm.processor.xpath.v20.common.helpers.GregorianNormalizeSupport;
import org.genxdm.processor.xpath.v20.common.helpers.GregorianSupport;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xs.exceptions.DatatypeException;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

/**
 * Runtime support for OOTB date and time functions
 *
 */
public class DateTimeFunctions {
	
	/**
	 * the number of months in a year
	 */
	private static final int MONTHS_PER_YEAR = 12;
	
	/**
	 * the number of seconds in a day
	 */
	private static final int SECONDS_PER_DAY = 86400;
	
	/**
	 * the number of seconds in an hour
	 */
	private static final int SECONDS_PER_HOUR = 3600;
	
	/**
	 * the number of seconds in a minute
	 */
	private static final int SECONDS_PER_MINUTE = 60;
	
	/**
	 * Add(nYears nMonths nDays arg)
	 * <p>
	 * 
	 * 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase An atom whose model is xs:date
	 * @param years Desired number of years added
	 * @param months Desired number of months added
	 * @param days Desired number of days added
	 * @param typedContext
	 *            Components are needed for base type
	 * @return The result of calling add date function
	 */
	public static <N,A> A addToDate(A atomWithBase, int years, int months, int days, TypedContext<N, A> typedContext) {
		// Adds the year and month part first and the day part second, each only when it is
		// non-zero. With all counts zero the input atom comes back unchanged.
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		
		if(!atomBridge.isAtom(atomWithBase)){
			atomWithBase = OOTBUtils.getAtom(typedContext, atomWithBase);
		}

		// Years fold into months so that one month shift is made, e.g. 1 year and 2 months give
		// 14.
		int totalMonths = MONTHS_PER_YEAR * years + months;
		if(totalMonths!=0){
			atomWithBase = GregorianSupport.addMonthsForDate(atomWithBase, totalMonths, atomBridge);
		}
		
		// Days are applied as a seconds shift, e.g. 2 days give 172800 seconds. This runs after
		// the month shift, so the days count from the month already moved.
		long totalDays = SECONDS_PER_DAY * days;
		if(totalDays!=0){
			atomWithBase = GregorianSupport.addSecondsToDate(atomWithBase, BigDecimal.valueOf(totalDays), atomBridge);
		}
		return atomWithBase;
	}

	/**
	 * Add(numHours numMinutes numSeconds, arg) 
	 * 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase An atom whose model is xs:time
	 * @param hours Desired number of hours added
	 * @param minutes Desired number of minutes added
	 * @param seconds Desired number of seconds added
	 * @param typedContext
	 *            Components are needed for base type
	 * @return The result of calling add time function
	 */
	public static <N,A> A addToTime(A atomWithBase, int hours, int minutes, int seconds, TypedContext<N, A> typedContext){
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		if(!atomBridge.isAtom(atomWithBase)){
			atomWithBase = OOTBUtils.getAtom(typedContext, atomWithBase);
		}
		
		// All three parts collapse into one seconds shift, e.g. 1 hour, 30 minutes and 15 seconds
		// give 5415. Negative parts subtract.
		long totalSeconds = SECONDS_PER_HOUR * hours + 
				SECONDS_PER_MINUTE * minutes + seconds;
		if(totalSeconds!=0L){
			return GregorianSupport.addSecondsToTime(atomWithBase, BigDecimal.valueOf(totalSeconds), atomBridge);
		}
		return atomWithBase;
	}
	
	/**
	 * Add (yearnum monthnum daynum hournum minutenum secondnum arg) 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase An atom whose model is xs:dateTime
	 * @param years Desired number of years added
	 * @param months Desired number of months added
	 * @param days Desired number of days added
	 * @param hours Desired number of hours added
	 * @param minutes Desired number of minutes added
	 * @param seconds Desired number of seconds added
	 * @param typedContext Components are needed for base type
	 * @return The result of calling add dateTime function
	 */
	public static <N,A> A addToDateTime(A atomWithBase, int years, int months, int days, 
			int hours, int minutes, int seconds, TypedContext<N, A> typedContext){
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		if(!atomBridge.isAtom(atomWithBase)){
			atomWithBase = OOTBUtils.getAtom(typedContext,atomWithBase);
		}
		
		// Same order as addToDate: months first, then one combined seconds shift for days through
		// seconds, e.g. 1 day and 2 hours give 93600.
		int totalMonths = years* MONTHS_PER_YEAR + months;
		long totalSeconds = SECONDS_PER_DAY * days + SECONDS_PER_HOUR * hours + SECONDS_PER_MINUTE * minutes + seconds;
		if(totalMonths!=0){
			atomWithBase = GregorianSupport.addMonthsForDateTime(atomWithBase, totalMonths, atomBridge);
		}
		if(totalSeconds!=0L){
			atomWithBase = GregorianSupport.addSecondsToDateTime(atomWithBase, BigDecimal.valueOf(totalSeconds), atomBridge);
		}
		return atomWithBase;		
	}
	
	/**
	 * compare two xs:date objects
	 * 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase
	 * @param anotherAtom
	 * @return -1 if atomWithBase is less than anotherAtom
	 *          0 if atomWithBase is equals to anotherAtom
	 *          1 if atomWithBase is great than anotherAtom
	 */
	public static <N,A> int compareDate(A atomWithBase, A anotherAtom, DynamicContext<N, A> context, 
		TypedContext<N, A> typedContext){
		// An argument that is not yet an atom is turned into one. If that atom is untypedAtomic or
		// string, it is read again as xs:date. An argument that is already an atom is compared as
		// given. Values without an offset are compared using the implicit timezone.
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		
		SimpleType dateComp = typedContext.getSchema().getComponentProvider().getSimpleType(NativeType.DATE);
		
		if(!atomBridge.isAtom(atomWithBase)) {
			atomWithBase = OOTBUtils.getAtom(typedContext,atomWithBase);
			
			NativeType type = atomBridge.getNativeType(atomWithBase);
			if (type.isA(NativeType.UNTYPED_ATOMIC) || type.isA(NativeType.STRING)) {
				try {
					List<A> result = dateComp.validate(atomBridge.getC14NForm(atomWithBase), atomBridge);
					// If validation yields no item, the unconverted atom is kept and passed on to
					// the comparison.
					if (result.size() >= 1) {
						atomWithBase = result.get(0);
					}
				} catch (DatatypeException e) {
					throw new IllegalArgumentException("The string "+atomWithBase.toString()+" cannot be converted to a (single) date.");
				}
			}
		}
		if(!atomBridge.isAtom(anotherAtom)){
			anotherAtom = OOTBUtils.getAtom(typedContext, anotherAtom);
			
			NativeType type = atomBridge.getNativeType(anotherAtom);
			if (type.isA(NativeType.UNTYPED_ATOMIC) || type.isA(NativeType.STRING)) {
				try {
					List<A> result = dateComp.validate(atomBridge.getC14NForm(anotherAtom), atomBridge);
					if (result.size() >= 1) {
						anotherAtom = result.get(0);
					}
				} catch (DatatypeException e) {
					throw new IllegalArgumentException("The string "+anotherAtom.toString()+" cannot be converted to a (single) date.");
				}
			}
		}
		return GregorianSupport.compareTo(atomWithBase, anotherAtom, context.getImplicitTimeZone(), atomBridge);
	}
	
	/**
	 * compare two xs:dateTime objects
	 * 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase
	 * @param anotherAtom
	 * @return -1 if atomWithBase is less than anotherAtom
	 *          0 if atomWithBase is equals to anotherAtom
	 *          1 if atomWithBase is great than anotherAtom
	 */
	public static <N,A> int compareDateTime(A atomWithBase, A anotherAtom, DynamicContext<N, A> context, 
			TypedContext<N, A> typedContext){
		// Same coercion as compareDate, with xs:dateTime as the target type.
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		
		SimpleType dateTimeComp = typedContext.getSchema().getComponentProvider().getSimpleType(NativeType.DATETIME);
		
		if(!atomBridge.isAtom(atomWithBase)) {
			atomWithBase = OOTBUtils.getAtom(typedContext, atomWithBase);
			
			NativeType type = atomBridge.getNativeType(atomWithBase);
			if (type.isA(NativeType.UNTYPED_ATOMIC) || type.isA(NativeType.STRING)) {
				try {
					List<A> result = dateTimeComp.validate(atomBridge.getC14NForm(atomWithBase), atomBridge);
					if (result.size() >= 1) {
						atomWithBase = result.get(0);
					}
				} catch (DatatypeException e) {
					throw new IllegalArgumentException("The string "+atomWithBase.toString()+" cannot be converted to a (single) datetime.");
				}
			}
		}
		if(!atomBridge.isAtom(anotherAtom)){
			anotherAtom = OOTBUtils.getAtom(typedContext, anotherAtom);
			
			NativeType type = atomBridge.getNativeType(anotherAtom);
			if (type.isA(NativeType.UNTYPED_ATOMIC) || type.isA(NativeType.STRING)) {
				try {
					List<A> result = dateTimeComp.validate(atomBridge.getC14NForm(anotherAtom), atomBridge);
					if (result.size() >= 1) {
						anotherAtom = result.get(0);
					}
				} catch (DatatypeException e) {
					throw new IllegalArgumentException("The string "+anotherAtom.toString()+" cannot be converted to a (single) datetime.");
				}
			}
		}
		return GregorianSupport.compareTo(atomWithBase,anotherAtom, context.getImplicitTimeZone(), atomBridge);
	}
	
	/**
	 * compare two xs:time objects
	 * 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase
	 * @param anotherAtom
	 * @return -1 if atomWithBase is less than anotherAtom
	 *          0 if atomWithBase is equals to anotherAtom
	 *          1 if atomWithBase is great than anotherAtom
	 */
	public static <N,A> int compareTime(A atomWithBase, A anotherAtom, DynamicContext<N, A> context, 
			TypedContext<N, A> typedContext){
		// Same coercion as compareDate, with xs:time as the target type.
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		
		SimpleType timeComp = typedContext.getSchema().getComponentProvider().getSimpleType(NativeType.TIME);
		
		if(!atomBridge.isAtom(atomWithBase)) {
			atomWithBase = OOTBUtils.getAtom(typedContext, atomWithBase);
			
			NativeType type = atomBridge.getNativeType(atomWithBase);
			if (type.isA(NativeType.UNTYPED_ATOMIC) || type.isA(NativeType.STRING)) {
				try {
					List<A> result = timeComp.validate(atomBridge.getC14NForm(atomWithBase), atomBridge);
					if (result.size() >= 1) {
						atomWithBase = result.get(0);
					}
				} catch (DatatypeException e) {
					throw new IllegalArgumentException("The string "+atomWithBase.toString()+" cannot be converted to a (single) time.");
				}
			}
		}
		if(!atomBridge.isAtom(anotherAtom)){
			anotherAtom = OOTBUtils.getAtom(typedContext, anotherAtom);
			
			NativeType type = atomBridge.getNativeType(anotherAtom);
			if (type.isA(NativeType.UNTYPED_ATOMIC) || type.isA(NativeType.STRING)) {
				try {
					List<A> result = timeComp.validate(atomBridge.getC14NForm(anotherAtom), atomBridge);
					if (result.size() >= 1) {
						anotherAtom = result.get(0);
					}
				} catch (DatatypeException e) {
					throw new IllegalArgumentException("The string "+anotherAtom.toString()+" cannot be converted to a (single) time.");
				}
			}
		}
		return GregorianSupport.compareTo(atomWithBase,anotherAtom, context.getImplicitTimeZone(), atomBridge);
	}
	
	/**
	 * create date time
	 * 
	 * @param <N>
	 * @param <A>
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param seconds
     * @param millisecond
	 * @param typedContext
	 * @return
	 */
	public static <N,A> A createDateTime(int year, int month, int day, int hour, int minute, int seconds, int millisecond, TypedContext<N, A> typedContext){
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();

        // Whole seconds are carried out of the millisecond part, e.g. 2500 becomes 500 with two
        // seconds added. Negative values pass through as they are.
        while(millisecond > 999) {
            millisecond-= 1000;
            seconds++;
        }

          
		// Integer.MIN_VALUE as the offset is the value this class reads as "no timezone", as the
		// offset checks in parseDateTime and translateTimezone show.
		A rtv = atomBridge.createDateTime(year, month, day, hour, minute, seconds, millisecond, null, Integer.MIN_VALUE);
		return rtv;
	}
	
	/**
	 * create dateTime
	 * 
	 * @param <N>
	 * @param <A>
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param seconds
     * @param millisecond
	 * @param offsetHour
	 * @param offsetMinute
	 * @param typedContext
	 * @return
	 */
	public static <N,A> A createDateTimeTimezone(int year, int month, int day, int hour, int minute, int seconds, int millisecond, int offsetHour, int offsetMinute, TypedContext<N,A> typedContext){
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		// The offset is in minutes and both parts are added as given, so -5 and -30 give -330
		// while -5 and 30 give -270. Unlike createDateTime, milliseconds above 999 are not carried
		// here.
		int offset = offsetHour * 60 + offsetMinute;
		A rtv = atomBridge.createDateTime(year, month, day, hour, minute, seconds, millisecond, null, offset);
		return rtv;
	}
	
	/**
	 * create date
	 * 
	 * @param <N>
	 * @param <A>
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static <N,A> A createDate(int year, int month, int day, TypedContext<N, A> typedContext){
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		A rtv = atomBridge.createDate(year, month, day, Integer.MIN_VALUE);
		return rtv;
	}
	
	/**
	 * create a time
     * 
	 * @param <N>
	 * @param <A>
	 * @param hour
	 * @param minute
	 * @param seconds
     * @param millisecond
	 * @param typedContext
	 * @return
	 */
	public static <N,A> A createTime(int hour, int minute, int seconds, int millisecond, TypedContext<N,A> typedContext){
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		A rtv = atomBridge.createTime(hour, minute, seconds, millisecond, null, Integer.MIN_VALUE);
		return rtv;
	}

	/**
	 * getCentury From dateTime
	 * 
	 * @param <N>
	 * @param <A>
	 * @param arg
	 * @param typedContext
	 * @return
	 */
	public static <N,A> int getCenturyFromDateTime(A arg,
			TypedContext<N,A> typedContext) {
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		
		if(!atomBridge.isAtom(arg)){
			arg = OOTBUtils.getAtom(typedContext, arg);
		}
		int year = atomBridge.getYear(arg);
		// Integer division truncates toward zero: 1999 gives 19 and 2000 gives 20.
		int century = year / 100;
		return century;
	}

	/**
	 * Get century from date
	 * 
	 * @param <N>
	 * @param <A>
	 * @param arg
	 * @param typedContext
	 * @return
	 */
	public static <N,A> int getCenturyFromDate(A arg, TypedContext<N,A> typedContext) {
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		if(!atomBridge.isAtom(arg)){
			arg = OOTBUtils.getAtom(typedContext, arg);
		}
		int year = atomBridge.getYear(arg);
		int century = year / 100;
		return century;
	}
	
	/**
	 * parse a dateTime 
	 * 
	 * @param pattern
	 * @param toParse
	 * @param context
	 *            Components are needed for base type
	 * @return the created xml Schema dateTime
	 */
	public static <N,A> A parseDateTime(String pattern, String toParse, DynamicContext<N, A> context, TypedContext<N, A> typedContext) throws ParseException{
		// A null or blank input yields null rather than a ParseException.
		if (toParse == null || toParse.trim().isEmpty()){
			return null;
		}
		
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		SimpleDateFormat parser = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		parser.setLenient(false);
		Date date = parser.parse(toParse);

		// A zone comes back only when the pattern has an unquoted z. It is always the JVM default
		// zone, not the zone named in the text.
		TimeZone zone = getTimeZoneFromPattern(pattern);

		// With a zone, the parsed instant is written out in the JVM default zone and that zone's
		// offset is appended. Without one, parser and formatter share the default zone, so the
		// wall-clock fields pass through and no offset is added.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		formatter.setLenient(false);
		if (zone != null){
			formatter.setTimeZone(zone);
		}
		String forValidation = formatter.format(date);
		// A zero millisecond part is dropped, e.g. "2020-01-02T03:04:05.000" becomes
		// "2020-01-02T03:04:05".
		if (forValidation.endsWith(".000")) {
			forValidation = forValidation.substring(0, forValidation.length() - 4);
		}
		forValidation += formatOffset(date, zone);

		try {
			List<A> result = typedContext.getSchema().getComponentProvider().getSimpleType(NativeType.DATETIME).validate(forValidation, atomBridge);
			if (result.size() <= 0){
				return null;
			}
			A rtv = result.get(0);
			int gmtOffset = atomBridge.getGmtOffset(rtv);
			// A value that carries an offset is returned as parsed. One without an offset is
			// normalized to the implicit timezone of the context.
			if(Integer.MIN_VALUE != gmtOffset){
				return rtv;
			}
			return GregorianNormalizeSupport.normalize(rtv, context.getImplicitTimeZone(), atomBridge);
		} catch (DatatypeException e) {
			// Will never happen unless date format changes
			throw new AssertionError(e);
		}
	}
	
	/**
	 * parse a date
	 * 
	 * @param pattern
	 * @param toParse
	 * @param typedContext
	 * @return the created xml Schema date
	 */
	public static <N,A> A parseDate(String pattern, String toParse, TypedContext<N, A> typedContext) throws ParseException{
		if (toParse == null || toParse.trim().isEmpty()){
			return null;
		}
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		SimpleDateFormat parser = new SimpleDateFormat(pattern);
		parser.setLenient(false);
		Date date = parser.parse(toParse);

		// Same zone handling as parseDateTime. The day written out is the calendar day of the
		// instant in the JVM default zone, so with a zone in the pattern it can differ from the
		// day in the text.
		TimeZone zone = getTimeZoneFromPattern(pattern);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setLenient(false);
		if (zone != null){
			formatter.setTimeZone(zone);
		}
		String forValidation = formatter.format(date);

		forValidation += formatOffset(date, zone);

		try {
			List<A> list = typedContext.getSchema().getComponentProvider().getSimpleType(NativeType.DATE).validate(forValidation, atomBridge);
			if (list.size() <= 0){
				return null;
			}
			return list.get(0);
		} catch (DatatypeException e) {
			// Will never happen unless date format changes
			throw new AssertionError(e);
		}
	}
	
	/**
	 * parse a time
	 * 
	 * @param pattern
	 * @param toParse
	 * @return the created xml Schema time
	 */
	public static <N,A> A parseTime(String pattern, String toParse, TypedContext<N, A> typedContext) throws ParseException{
		// Unlike parseDateTime and parseDate, there is no blank check and no offset is appended.
		// The result never carries a timezone, even when the pattern has a z.
		AtomBridge<A> atomBridge = typedContext.getAtomBridge();
		
		SimpleDateFormat parser = new SimpleDateFormat(pattern);
		parser.setLenient(false);
		Date date = parser.parse(toParse);

		TimeZone zone = getTimeZoneFromPattern(pattern);

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
		formatter.setLenient(false);
		if (zone != null){
			formatter.setTimeZone(zone);
		}
		String forValidation = formatter.format(date);
		// Same zero-millisecond trimming as parseDateTime, e.g. "03:04:05.000" becomes "03:04:05".
		if (forValidation.endsWith(".000")) {
			forValidation = forValidation.substring(0, forValidation.length() - 4);
		}

		try {
			List<A> result = typedContext.getSchema().getComponentProvider().getSimpleType(NativeType.TIME).validate(forValidation, atomBridge);
			if (result.size() <= 0){
				return null;
			}
			return result.get(0);
		} catch (DatatypeException e) {
			// Will never happen unless date format changes
			throw new AssertionError(e);
		}
	}
	
	/**
	 * validate whether the toBeValidate string is valid date
	 * 
	 * @param pattern
	 * @param toBeValidate
	 * @return true if toBeValidate is valid date, false otherwise
	 */
	public static boolean validateDateTime(String pattern, String toBeValidate){	
		SimpleDateFormat parser = new SimpleDateFormat(pattern);
		parser.setLenient(false);
		// A failed parse gives null; the whole value must be consumed.
		ParsePosition position = new ParsePosition(0);
		return parser.parse(toBeValidate, position) != null && position.getIndex() == toBeValidate.length();
	}

	/**
	 * Returns null when the pattern has no unquoted lowercase z. The letters Z and X do not count,
	 * so patterns using them get no offset appended by the callers.
	 */
	private static TimeZone getTimeZoneFromPattern(String pattern) {
		boolean quotedText = false;
		boolean hasTimeZone = false;
		SimpleDateFormat parser = new SimpleDateFormat(pattern);
		parser.setLenient(false);
		for(int i = 0; i < pattern.length(); i++){
			char c = pattern.charAt(i);
			// A quote toggles literal mode. A doubled quote toggles twice and leaves the state
			// unchanged, matching SimpleDateFormat's escaped quote.
			if(c == '\''){
				quotedText = !quotedText;
			}else if(c == 'z' && !quotedText){
				hasTimeZone = true;
			}
		}

		if (!hasTimeZone){
			return null;
		}

		return TimeZone.getDefault();
	}

	private static String formatOffset(Date date, TimeZone zone){
		if (zone == null){
			return "";
		}

		// Takes the offset of the zone at that instant, so daylight saving is reflected, and turns
		// milliseconds into seconds.
		int offset = zone.getOffset(date.getTime()) / 1000;
		int hours = offset / 3600;
		// Hours truncate toward zero and minutes use the absolute remainder, e.g. -12600 seconds
		// give -3 and 30, written "-03:30".
		int minutes = Math.abs(offset % 3600) / 60;

		StringBuilder builder = new StringBuilder();
		// The sign comes from the whole offset, not from hours. So -1800 seconds, where hours is
		// 0, still come out as "-00:30".
		builder.append((offset >= 0) ? "+" : "-");
		String stringHours = String.valueOf(Math.abs(hours));
		if (stringHours.length() == 1){
			builder.append("0");
		}

		builder.append(stringHours);
		builder.append(":");

		String stringMinutes = String.valueOf(minutes);
		if (stringMinutes.length() == 1){
			builder.append("0");
		}
		builder.append(stringMinutes);

		return builder.toString();
	}

	
	/**
	 * get the current date time
	 * 
	 * @param <N>
	 * @param <A>
	 * @param timezoneHour
	 * @param timezoneMinute
	 * @param context
	 * @param typedContext
	 * @return
	 */
	public static <N,A> A currentDateTimeTimezone(int timezoneHour, int timezoneMinute, DynamicContext<N, A> context, TypedContext<N, A> typedContext){
		// Rebuilds the current dateTime with its fractional seconds as a BigDecimal and a zero
		// millisecond part. It then moves the value to the requested offset, e.g. 5 and 30 give
		// 330 minutes.
		A current = context.getCurrentDateTime();
		AtomBridge<A> atomicFactory = typedContext.getAtomBridge();
		int year = atomicFactory.getYear(current);
		int month = atomicFactory.getMonth(current);
		int day = atomicFactory.getDayOfMonth(current);
		int hours = atomicFactory.getHourOfDay(current);
		int minutes = atomicFactory.getMinute(current);
		int seconds = atomicFactory.getIntegralSecondPart(current);
		BigDecimal fractionSecond = atomicFactory.getFractionalSecondPart(current);
		final int gmtOffset = atomicFactory.getGmtOffset(current);
		
		final A temptime = atomicFactory.createDateTime(year, month, day, hours, minutes, seconds, 0, fractionSecond, gmtOffset);
		int targetOffset = timezoneHour*60 + timezoneMinute;
		return GregorianNormalizeSupport.normalize(temptime, targetOffset, atomicFactory);
	}
		
	
	/**
	 * get new time 
	 * 
	 * @param <N>
	 * @param <A>
	 * @param atomWithBase
	 * @param targetOffset
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static <N,A> A translateTimezone(A atomWithBase, String targetOffset, DynamicContext<N, A> context, TypedContext<N, A> typedContext) throws Exception{
		A newTime = atomWithBase;
		AtomBridge<A> atomicFactory = typedContext.getAtomBridge();
		
		if(!atomicFactory.isAtom(newTime)){
			newTime = OOTBUtils.getAtom(typedContext,atomWithBase);
		}
		// resolveOffset needs a value with an offset for the empty and zone-name targets. A value
		// without one is therefore first normalized to the implicit timezone.
		int gmtOffset = atomicFactory.getGmtOffset(newTime);
		if(gmtOffset!=Integer.MIN_VALUE){
			return GregorianNormalizeSupport.normalize(newTime,resolveOffset(targetOffset, newTime, atomicFactory), atomicFactory);
		}
		
		newTime = GregorianNormalizeSupport.normalize(newTime, context.getImplicitTimeZone(), atomicFactory);
		return GregorianNormalizeSupport.normalize(newTime,resolveOffset(targetOffset, newTime, atomicFactory), atomicFactory);
	}
	
	/**
	 * resolve the time zone
	 * 		Resolve the new time with a new time zone, handle as below:
     *			If timezone="" reset time to local time
     *			If timezone="PST" get the synchronized PST time
     *			If timezone="+08:00" get the synchronized GMT+8 time	
	 * @param <N>
	 * @param <A>
	 * @param timezone
	 * @param arg
	 * @param factory
	 * @return
	 * @throws Exception
	 */
	private static <N,A> int resolveOffset(final String timezone,
			A arg, AtomBridge<A> factory) throws Exception{
		// Maps the target text to an offset in minutes. Null gives Integer.MIN_VALUE, and "" gives
		// the JVM default zone's offset at the value's instant. A leading + or - gives a parsed
		// offset. Anything else is a zone ID looked up through TimeZone.getTimeZone, which falls
		// back to GMT for an unknown ID.
		PreCondition.assertArgumentNotNull(arg, "gregorian");
		
		String target;
		if(timezone==null){
			return Integer.MIN_VALUE;
		}
		target = timezone.trim();
		
		if(target.equals("")){
			int gmtOffset= factory.getGmtOffset(arg);
			if (gmtOffset != Integer.MIN_VALUE) {
	            // The span from getTimeSpanSinceEpoch is scaled by 1000 to milliseconds, and
	            // longValue drops any fraction below a millisecond.
	            long timeInMilli =
	                GregorianSupport.getTimeSpanSinceEpoch(arg, factory).movePointRight(
	                    3).longValue();
	            Date date = new Date(timeInMilli);
	            // Converts milliseconds to minutes, e.g. an offset of 19800000 ms gives 330.
	            return TimeZone.getDefault().getOffset(date.getTime()) / 60000;
	        } else {
	            throw new Exception(arg + " must have an offset.");
	        }
		}
		if(target.startsWith("+")||target.startsWith("-")){
			return getOffsetInMinutes(target);
		}
		int gmtOffset= factory.getGmtOffset(arg);
		if (gmtOffset != Integer.MIN_VALUE) {
            long timeInMilli =
                GregorianSupport.getTimeSpanSinceEpoch(arg, factory).movePointRight(
                    3).longValue();
            Date date = new Date(timeInMilli);
            return TimeZone.getTimeZone(target).getOffset(date.getTime()) / 60000;
        } else {
            throw new Exception(arg + " must have an offset.");
        }
	}
	
	/**
	 * return the time zone offset in minutes
	 * 
	 * @param timezone
	 * @return
	 * @throws Exception
	 */
	public static int getOffsetInMinutes(String timezone) throws Exception{
		// Accepts "", "Z", or a sign followed by exactly hh:mm. "" gives Integer.MIN_VALUE and "Z"
		// gives 0, while "+05:30" gives 330 and "-05:30" gives -330.
		int offset = 0;
		int hour = 0, minutes = 0;
		int pos = 0;
		
		if (pos == timezone.length()) {
            return Integer.MIN_VALUE;
        }
		
		boolean isNeg = false;
		if(timezone.charAt(pos)== 'Z'){
			pos = pos + 1;
		}else{
			isNeg = (timezone.charAt(pos) == '-');
			// Check that offset starts with '-' or '+'.
	        if (isNeg || timezone.charAt(pos) == '+') {
	            pos++;
	        } else {
	            throw new Exception("Timezone offset must begin with '+' or '-'.");
	        }

	        // Hours must be two digits, so "+5:30" fails here because ":" is read as the second
	        // digit.
	        hour = parseDigits(timezone, pos, pos + 2);
	        pos = pos + 2;
	        if (pos < timezone.length()) {
	            if (timezone.charAt(pos) == ':') {
	            	pos++;
	            }else{
	            	throw new Exception("Invalid timezone lexical format.");
	            }
	        }else{
	        	throw new Exception("Timezone only contains hours part.");
	        }
	        
	        minutes = parseDigits(timezone, pos, pos + 2);
	        pos = pos + 2;
		}
		
		// Any character after the minutes, or after "Z", is rejected.
		if (pos == timezone.length()) {
			offset = 60 * hour + minutes;
			return (isNeg)? -1* offset : offset;
        } else {
            throw new Exception("Invalid timezone lexical format.");
        }
	}
	
	/**
	 * parse the digit, the from is inclusive and to is exclusive
	 * @param val
	 * @param from
	 * @param to
	 * @return
	 * @throws Exception
	 */
	private static int parseDigits( final String val, int from, int to) throws Exception {
        int result = 0;
        char ch;

        // Length is checked first so the loop never reads past the end. from is inclusive and to
        // is exclusive.
        if (val.length() < to) {
            throw new Exception("length('" + val + "') < " + to);
        }
        // check that all chars are digits.
        for (int i = from; i < to; i++) {
            ch = val.charAt(i);
            if (ch > '9' || ch < '0') {
                throw new Exception("Unexpected character '" + ch + "'. Expecting "
                    + Integer.toString(to - from) + " digits");
            }
            // Builds the value digit by digit, e.g. "05" gives 0, then 5.
            result = result * 10 + ch - '0';
        }
        return result;
    }
}
