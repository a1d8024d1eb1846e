/*
 * Stand-in for sun.io.MalformedInputException of the old JDK charset converters (gone from
 * current JDKs): the bytes given to a ByteToCharConverter are not valid in its encoding.
 */
package sun.io;

import java.io.CharConversionException;

public class MalformedInputException extends CharConversionException {
    public MalformedInputException() {
        super();
    }

    public MalformedInputException(String message) {
        super(message);
    }
}
