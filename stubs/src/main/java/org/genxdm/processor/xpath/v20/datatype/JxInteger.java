// Stand-in for org.genxdm.processor.xpath.v20.datatype.JxInteger (not served): an
// xs:integer value.
package org.genxdm.processor.xpath.v20.datatype;

import java.math.BigInteger;

public final class JxInteger {
    private final BigInteger value;

    private JxInteger(BigInteger value) {
        this.value = value;
    }

    public static JxInteger valueOf(long value) {
        return new JxInteger(BigInteger.valueOf(value));
    }

    public BigInteger toBigInteger() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
