// Part of the stand-in for the org.genxdm library (not served): an atom bridge whose atoms are plain Java
// values - String, Boolean, BigDecimal, BigInteger, Long, Integer, Short, Byte, Double, Float,
// javax.xml.datatype.XMLGregorianCalendar for dates and times, and UntypedAtomic.
package org.genxdm.standin;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.types.NativeType;

public class JavaAtomBridge implements AtomBridge<Object> {
    private static final DatatypeFactory FACTORY;
    static {
        try {
            FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isAtom(Object item) {
        return getNativeType(item) != null;
    }

    @Override
    public NativeType getNativeType(Object atom) {
        if (atom instanceof String) return NativeType.STRING;
        if (atom instanceof UntypedAtomic) return NativeType.UNTYPED_ATOMIC;
        if (atom instanceof Boolean) return NativeType.BOOLEAN;
        if (atom instanceof BigDecimal) return NativeType.DECIMAL;
        if (atom instanceof BigInteger) return NativeType.INTEGER;
        if (atom instanceof Long) return NativeType.LONG;
        if (atom instanceof Integer) return NativeType.INT;
        if (atom instanceof Short) return NativeType.SHORT;
        if (atom instanceof Byte) return NativeType.BYTE;
        if (atom instanceof Double) return NativeType.DOUBLE;
        if (atom instanceof Float) return NativeType.FLOAT;
        if (atom instanceof XMLGregorianCalendar) {
            QName type = ((XMLGregorianCalendar) atom).getXMLSchemaType();
            return DatatypeConstants.DATE.equals(type) ? NativeType.DATE
                    : DatatypeConstants.TIME.equals(type) ? NativeType.TIME
                    : DatatypeConstants.DATETIME.equals(type) ? NativeType.DATETIME : null;
        }
        return null;
    }

    /** XPath's string of the atom: no trailing zeros, INF and NaN for doubles, the time zone kept. */
    @Override
    public String getC14NForm(Object atom) {
        if (atom instanceof BigDecimal) {
            return ((BigDecimal) atom).stripTrailingZeros().toPlainString();
        }
        if (atom instanceof Double || atom instanceof Float) {
            double d = ((Number) atom).doubleValue();
            if (Double.isNaN(d)) return "NaN";
            if (Double.isInfinite(d)) return (d > 0) ? "INF" : "-INF";
            if (d == 0) return (1 / d < 0) ? "-0" : "0";
            if (Math.abs(d) >= 1e-6 && Math.abs(d) < 1e6) {
                return new BigDecimal(atom.toString()).stripTrailingZeros().toPlainString();
            }
            return atom.toString();
        }
        if (atom instanceof XMLGregorianCalendar) {
            XMLGregorianCalendar cal = (XMLGregorianCalendar) ((XMLGregorianCalendar) atom).clone();
            BigDecimal fraction = cal.getFractionalSecond();
            cal.setFractionalSecond((fraction == null || fraction.signum() == 0) ? null : fraction.stripTrailingZeros());
            return cal.toXMLFormat();
        }
        return String.valueOf(atom);
    }

    @Override
    public Object compile(String lexical, NativeType type) throws AtomCastException {
        String s = lexical.trim();
        try {
            switch (type) {
            case STRING: return lexical;
            case UNTYPED_ATOMIC: return new UntypedAtomic(lexical);
            case BOOLEAN:
                if (s.equals("true") || s.equals("1")) return Boolean.TRUE;
                if (s.equals("false") || s.equals("0")) return Boolean.FALSE;
                break;
            case DECIMAL:
                if (s.indexOf('e') < 0 && s.indexOf('E') < 0) return new BigDecimal(s);
                break;
            case INTEGER: return new BigInteger(s);
            case LONG: return Long.valueOf(s);
            case INT: return Integer.valueOf(s);
            case SHORT: return Short.valueOf(s);
            case BYTE: return Byte.valueOf(s);
            case DOUBLE: case FLOAT:
                Double d = s.equals("INF") ? (Double) Double.POSITIVE_INFINITY
                        : s.equals("-INF") ? (Double) Double.NEGATIVE_INFINITY
                        : s.equals("NaN") ? (Double) Double.NaN
                        : s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?") ? Double.valueOf(s) : null;
                if (d != null) return (type == NativeType.DOUBLE) ? (Object) d : (Object) d.floatValue();
                break;
            case DATE: case TIME: case DATETIME:
                XMLGregorianCalendar cal = FACTORY.newXMLGregorianCalendar(s);
                if (getNativeType(cal) == type) return cal;
                break;
            default:
                break;
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException included: reported below as a failed cast
        }
        throw new AtomCastException("Cannot cast '" + lexical + "' to xs:" + type.getLocalName());
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return value;
    }

    @Override
    public Object createInteger(BigInteger value) {
        return value;
    }

    @Override
    public Object createLong(long value) {
        return value;
    }

    @Override
    public Object createShort(short value) {
        return value;
    }

    @Override
    public Object createByte(byte value) {
        return value;
    }

    @Override
    public Object createDouble(double value) {
        return value;
    }

    @Override
    public Object createDateTime(int year, int month, int day, int hour, int minute, int second, int millis,
            BigDecimal fractionalSecond, int offsetInMinutes) {
        return FACTORY.newXMLGregorianCalendar(BigInteger.valueOf(year), month, day, hour, minute, second,
                fraction(millis, fractionalSecond), offsetInMinutes);
    }

    @Override
    public Object createDate(int year, int month, int day, int offsetInMinutes) {
        return FACTORY.newXMLGregorianCalendarDate(year, month, day, offsetInMinutes);
    }

    @Override
    public Object createTime(int hour, int minute, int second, int millis, BigDecimal fractionalSecond,
            int offsetInMinutes) {
        return FACTORY.newXMLGregorianCalendarTime(hour, minute, second, fraction(millis, fractionalSecond),
                offsetInMinutes);
    }

    private static BigDecimal fraction(int millis, BigDecimal fractionalSecond) {
        BigDecimal f = BigDecimal.valueOf(millis, 3);
        if (fractionalSecond != null) {
            f = f.add(fractionalSecond);
        }
        return (f.signum() == 0) ? null : f;
    }

    /** The calendar of a date or time atom, or of a string or untyped atom in such a lexical form. */
    private XMLGregorianCalendar calendar(Object atom) {
        return (atom instanceof XMLGregorianCalendar) ? (XMLGregorianCalendar) atom
                : FACTORY.newXMLGregorianCalendar(getC14NForm(atom).trim());
    }

    @Override
    public int getYear(Object gregorian) {
        return calendar(gregorian).getYear();
    }

    @Override
    public int getMonth(Object gregorian) {
        return calendar(gregorian).getMonth();
    }

    @Override
    public int getDayOfMonth(Object gregorian) {
        return calendar(gregorian).getDay();
    }

    @Override
    public int getHourOfDay(Object gregorian) {
        return calendar(gregorian).getHour();
    }

    @Override
    public int getMinute(Object gregorian) {
        return calendar(gregorian).getMinute();
    }

    @Override
    public int getIntegralSecondPart(Object gregorian) {
        return calendar(gregorian).getSecond();
    }

    @Override
    public BigDecimal getFractionalSecondPart(Object gregorian) {
        return calendar(gregorian).getFractionalSecond();
    }

    @Override
    public int getGmtOffset(Object gregorian) {
        return calendar(gregorian).getTimezone();
    }
}
