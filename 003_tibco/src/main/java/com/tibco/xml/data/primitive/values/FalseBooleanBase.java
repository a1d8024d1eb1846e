/*
 * Holds what every false boolean value has in common: the constructor passes false to XsBoolean,
 * each cast yields that type's zero, and the hash is fixed. castAsString is left to subclasses, so
 * the serialized word can differ from the cast values. Where the return type is an object, the
 * result is a shared zero constant rather than a new object.
 */
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The abstract base class for the value of <code>false</code> and
 * that value cast as other types.
 */
abstract class FalseBooleanBase
    extends XsBoolean 
{
    
    
    /**
     * Only to be instantiated by subclasses.
     */
    protected FalseBooleanBase()
    {
        super(false);
    }

    @Override
    public boolean booleanValue()
    {
        return false;
    }

    @Override
    public boolean castAsBoolean()
    {
        return false;
    }

    @Override
    public XsNumber castAsNumber()
    {
        // Casting false to a number gives 0, not NaN.
        return XsInt.ZERO;
    }

    @Override
    public float castAsFloat()
    {
        return 0f;
    }

    @Override
    public double castAsDouble()
    {
        return 0;
    }

    @Override
    public BigDecimal castAsDecimal()
    {
        return XsDecimal.DECIMAL_ZERO;
    }

    @Override
    public BigInteger castAsInteger()
    {
          return BigInteger.ZERO;
    }

    @Override
    public long castAsLong()
    {
        return 0L;
    }

    @Override
    public int castAsInt()
    {
        return 0;
    }

    @Override
    public short castAsShort()
    {
        return 0;
    }

    @Override
    public byte castAsByte()
    {
        return 0;
    }

    @Override
    public XsUnsignedLong castAsUnsignedLong()
    {
        return XsUnsignedLong.ZERO;
    }

    @Override
    public XsUnsignedInt castAsUnsignedInt()
    {
        return XsUnsignedInt.ZERO;
    }

    @Override
    public XsUnsignedShort castAsUnsignedShort()
    {
        return XsUnsignedShort.ZERO;
    }

    @Override
    public XsUnsignedByte castAsUnsignedByte()
    {
        return XsUnsignedByte.ZERO;
    }

    @Override
    public final int hashCode() 
    {
    	// Final, so every false value hashes alike whatever its serialized form.
    	return 1237; // see Boolean.hashCode()
    }
}
