// Stand-in for org.genxdm.typed.types.AtomBridge (not served): creates and reads
// atoms A. Integer.MIN_VALUE as a time zone offset means "no time zone".
package org.genxdm.typed.types;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.xs.types.NativeType;

public interface AtomBridge<A> {
    boolean isAtom(Object item);

    /** The type of an atom, or null for anything that is not one. */
    NativeType getNativeType(A atom);

    String getC14NForm(A atom);

    /** Casts a lexical form to an atom of the given type. */
    A compile(String lexical, NativeType type) throws AtomCastException;

    A createString(String value);

    A createBoolean(boolean value);

    A createInteger(BigInteger value);

    A createLong(long value);

    A createShort(short value);

    A createByte(byte value);

    A createDouble(double value);

    A createDateTime(int year, int month, int day, int hour, int minute, int second, int millis,
            BigDecimal fractionalSecond, int offsetInMinutes);

    A createDate(int year, int month, int day, int offsetInMinutes);

    A createTime(int hour, int minute, int second, int millis, BigDecimal fractionalSecond, int offsetInMinutes);

    int getYear(A gregorian);

    int getMonth(A gregorian);

    int getDayOfMonth(A gregorian);

    int getHourOfDay(A gregorian);

    int getMinute(A gregorian);

    int getIntegralSecondPart(A gregorian);

    BigDecimal getFractionalSecondPart(A gregorian);

    int getGmtOffset(A gregorian);
}
