/*
 * Overrides operations of OOTBCustomFunctions, and each override here returns a fixed default
 * without reading its arguments. That default is null for String, Object and generic results, 0
 * for int, long and double, and false for boolean. The operations cover Base64 and hex conversion
 * and slicing; string search, trimming and padding; date and time building, comparison and
 * parsing; and XML node rendering and joining. Generic methods take type parameters N and A, so
 * each caller chooses its own node and date-value types.
 */
package com.tibco.xml.cxf.ootb;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;

public class OOTBCustomFunctionsImpl extends OOTBCustomFunctions {

	@Override
	public long timestamp() {
		return 0;
	}
	
	/**
	 * UnsupportedEncodingException stays in the throws clause though this body cannot raise it, so
	 * callers through this type must still catch or declare it.
	 */
	@Override
	public String base64ToString(String base64, String charsetName) throws UnsupportedEncodingException {
		return null;
	}

	@Override
	public String stringToBase64(String value, String charsetName) {
		return null;
	}

	@Override
	public String concatBase64(String firstBase64, String secondBase64, String separator) {
		return null;
	}

	@Override
	public String headBase64(String base64, int length) {
		return null;
	}

	
	@Override
	public String trimBase64(String base64, int start, int end) {
		return null;
	}

	/**
	 * The final modifiers only stop reassignment inside this body and are not part of the
	 * signature, so the override matches either way.
	 */
	@Override
	public String padBase64(final String base64, final String padding, final int lengthBytes) {
		return null;
	}

	@Override
	public String substringBase64(final String base64, int beginIndexBytes, int endIndexBytes) {
		return null;
	}

	/**
	 * Like base64ToString, this keeps a checked encoding exception that callers must handle, even
	 * though null comes back without one.
	 */
	@Override
	public String hexToString(String hex, String charsetName) throws UnsupportedEncodingException {
		return null;
	}
	
	@Override
	public String stringToHex(String value, String charsetName) throws UnsupportedEncodingException {
		return null;
	}
        
    @Override
    public String uuid () {
        return null;
    }
    
    @Override
    public int random (int min, int max) {
    	return 0;    	
    }
    
    /**
     * The int literal 0 widens to the double 0.0, so the result is 0.0 for any fraction and digit
     * count.
     */
    @Override
    public double roundFraction (double fraction, int digits) {
    	return 0;
    }
    
    /**
     * Unlike roundFraction, the text variant gives null rather than a zero string.
     */
    @Override
    public String stringRoundFraction (double fraction, int digits) {
    	return null;
    }
    
    @Override
    public int indexOf (String text, String search) {
    	return 0;     	
    }

    @Override
    public int lastIndexOf (String text, String search) {
    	return 0;
    }
    
    @Override
    public String left(String text, int length) {
    	return null;    	
    }

    @Override
    public String pad(String text, int length, String with) {
    	return null;
    }
        
    /**
     * Declaring the broad Exception forces every caller to catch or rethrow it, even though this
     * body returns null without throwing.
     */
    @Override
    public String padAndLimit(String text, int length, String with) throws Exception {
    	return null;
    }
        
    @Override
    public String padFront(String text, int length, String with) {
    	return null;
    }        

    @Override
    public String right(String text, int length) {
    	return null;    	
    }
        
    @Override
    public String substringBeforeLast(String target, String token) {
    	return null;
    }
    
    @Override
    public String substringAfterLast(String target, String token) {
    	return null;
    }
    
    @Override
    public String trim(String target) {
    	return null;
    }

    /**
     * A is both the argument type and the result type, so callers get back the type they passed
     * without a cast.
     */
    @Override
    public <N,A> A addToDate(A date, int years, int months, int days, Object timeZone) {
    	return null;
    }
    
    @Override
    public <N,A> A addToTime(A time, int hours, int minutes, int seconds, Object timeZone) {
    	return null;
    }   
    
    @Override
    public <N,A> A addToDateTime(A baseDate, int years, int months, int days, int hours, int minutes, int seconds, Object timeZone) {
    	return null;    	
    }
    
    /**
     * Returns 0 for any two values and zones, and compareDateTime and compareTime below do the
     * same.
     */
    @Override
    public <N,A> int compareDate(A first, A second, Object firstTimeZone, Object secondTimeZone) {
    	return 0;
    }

    @Override
    public <N,A> int compareDateTime(A first, A second, Object firstTimeZone, Object secondTimeZone) {
    	return 0;
    }
    
    @Override
    public <N,A> int compareTime(A first, A second, Object firstTimeZone, Object secondTimeZone) {
    	return 0;
    }
    
    @Override
    public <N,A> A createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, Object timeZone) {
    	return null;
    }
    
    /**
     * Takes the offset both as separate hour and minute ints and as an Object, and none of them is
     * read.
     */
    @Override
    public <N,A> A createDateTimeTimezone(int year, int month, int day, int hour, int minute, int second, int millisecond, int hourOffset, int minuteOffset, Object hourMinuteOffset) {
    	return null;
    }
    
    @Override
    public <N,A> A createDate(int year, int month, int day, Object timeZone) {
    	return null;
    }
    
    @Override
    public <N,A> A createTime(int hour, int minute, int second, int millisecond, Object timeZone) {
    	return null;
    }
    
    @Override
    public <N,A> int getCenturyFromDateTime(A dateTime, Object timeZone) {
    	return 0;     	
    }
    
    @Override
    public <N,A> int getCenturyFromDate(A dateTime, Object timeZone) {
    	return 0;
    }
    
    /**
     * Unlike parseDate and parseTime, this declares no ParseException, so callers of this one need
     * no catch for it.
     */
    @Override
    public <N,A> A parseDateTime(String dateTimeText, String format, Object timeZone, Object locale) {
    	return null;
    }
    
    @Override
    public <N,A> A parseDate(String dateText, String format, Object locale) throws ParseException {
    	return null;
    }

    @Override
    public <N,A> A parseTime(String timeText, String format, Object locale) throws ParseException {
    	return null;
    }
    
    @Override
    public boolean validateDateTime(String dateText, String format) {
    	return false;
    }
    
    @Override
    public int base64Length(String base64) {
    	return 0;
    }
    
    @Override
    public int hexLength(String hex) {
    	return 0;
    }
    
    @Override
    public String base64ToHex(String base64) {
    	return null;
    }

    @Override
    public String hexToBase64(String hex) {
    	return null;    	
    }
    
    /**
     * Callers must handle the declared IOException, and null comes back for any node and flag
     * combination.
     */
    @Override
    public <N,A> String renderXml(N value, boolean indent, boolean format, Object charset) throws IOException {
    	return null;
    }
    
    /**
     * The nodes Iterable is never iterated here, so even a null sequence yields null rather than
     * an exception.
     */
    @Override
    public  <N,A> String ifAbsent(Iterable<N> nodes, String text, Object knownPrefixElements) {
    	return null;    	
    }    
    
    @Override
    public  <N,A> String concatSequence(Iterable<N> nodes, Object knownPrefixElements) {
    	return null;
    }
    
    @Override
    public  <N,A> String concatSequenceFormat(Iterable<N> nodes, String format, boolean removeAttributes, Object knownPrefixElements) {
    	return null;
    }
    
    /**
     * Returns null for any expression, base node and namespace setting.
     */
    @Override
    public <N,A> Object evaluateXPath(String expression, Object base, Object typed, Object namespaces, Object knownPrefix) {
    	return null;
    }

    @Override
    public boolean xor(boolean first, boolean second) {
    	return false;
    }
    
    @Override
    public <N,A> A currentDateTimeTimezone(int hours, int minutes, Object context, Object tz) {
    	return null;
    }
    
    /**
     * Declares the broad Exception, so callers must handle it although this body only returns
     * null.
     */
    @Override
    public <N,A> A translateTimezone(A source, String summary, Object zones, Object format) throws Exception {
    	return null;
    }

}
