/*
 * Fixes the value at true and answers every cast with true or with one in the requested type,
 * returning the shared ONE constant where that type has one. All the casts are hard-coded, so none
 * of them reads any stored state.
 */
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The abstract base class for the value of <code>true</code> and
 * that value cast as other types.
 */
abstract class BooleanValueBase
    extends XsBoolean
{
    /**
     * Only to be instantiated by subclasses.
     */
    protected BooleanValueBase()
    {
        super(true);
    }

    /**
     * booleanValue and castAsBoolean both answer true directly.
     */
    @Override
    public boolean booleanValue()
    {
        return true;
    }

    @Override
    public boolean castAsBoolean()
    {
        return true;
    }

    /**
     * All numeric casts yield one, because true converts to 1.
     */
    @Override
    public XsNumber castAsNumber()
    {
        return XsInt.ONE;
    }

    @Override
    public float castAsFloat()
    {
        return 1f;
    }

    @Override
    public double castAsDouble()
    {
        // The int literal 1 widens to 1.0.
        return 1;
    }

    @Override
    public BigDecimal castAsDecimal()
    {
        // BigDecimal.valueOf(1) has scale 0, so it prints as 1 rather than 1.0.
        return BigDecimal.valueOf(1);
    }

    @Override
    public BigInteger castAsInteger()
    {
        return BigInteger.ONE;
    }

    @Override
    public long castAsLong()
    {
        return 1L;
    }

    @Override
    public int castAsInt()
    {
        return 1;
    }

    @Override
    public short castAsShort()
    {
        return 1;
    }

    @Override
    public byte castAsByte()
    {
        return 1;
    }

    @Override
    public XsUnsignedLong castAsUnsignedLong()
    {
        // The unsigned casts return shared ONE constants instead of new objects.
        return XsUnsignedLong.ONE;
    }

    @Override
    public XsUnsignedInt castAsUnsignedInt()
    {
        return XsUnsignedInt.ONE;
    }

    @Override
    public XsUnsignedShort castAsUnsignedShort()
    {
        return XsUnsignedShort.ONE;
    }

    @Override
    public XsUnsignedByte castAsUnsignedByte()
    {
        return XsUnsignedByte.ONE;
    }

    /**
     * 1231 is what Boolean.TRUE.hashCode() returns, so every true variant hashes the same.
     */
    @Override
    public final int hashCode()
    {
        return 1231;
    }
}
