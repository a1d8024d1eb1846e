/*
 * Common base for the textual and digital false constants. It passes false to the parent and
 * returns fixed zero results from every cast. Most of these are shared constants, so no cast
 * allocates.
 */
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;
import java.math.BigInteger;

abstract class XsBooleanFalse extends XsBoolean {
  
  protected XsBooleanFalse ()
  {
    super(false);
  }
  
  @Override
  public boolean booleanValue() {
    return false;
  }

  @Override
  public boolean castAsBoolean() {
    return false;
  }

  @Override
  public XsNumber castAsNumber() {
    return XsInt.ZERO;
  }

  @Override
  public float castAsFloat() {
    return 0.0f;
  }

  @Override
  public double castAsDouble() {
    return 0.0;
  }

  @Override
  public BigDecimal castAsDecimal() {
    // Shared DECIMAL_ZERO, where the parent would build a new BigDecimal on each call.
    return XsNumber.DECIMAL_ZERO;
  }

  @Override
  public BigInteger castAsInteger() {
    return BigInteger.ZERO;
  }

  @Override
  public long castAsLong() {
    return 0L;
  }

  @Override
  public int castAsInt() {
    return 0;
  }

  @Override
  public short castAsShort() {
    return 0;
  }

  @Override
  public byte castAsByte() {
    return 0;
  }

  @Override
  public XsUnsignedLong castAsUnsignedLong() {
    // Unsigned casts return the shared ZERO of each unsigned type.
    return XsUnsignedLong.ZERO;
  }

  @Override
  public XsUnsignedInt castAsUnsignedInt() {
    return XsUnsignedInt.ZERO;
  }

  @Override
  public XsUnsignedShort castAsUnsignedShort() {
    return XsUnsignedShort.ZERO;
  }

  @Override
  public XsUnsignedByte castAsUnsignedByte() {
    return XsUnsignedByte.ZERO;
  }
  
  /**
   * This is the same as: (truthValue ? 1231 : 1237).
   */
  @Override
  public final int hashCode() {
    // Final, so both false subclasses hash alike and stay consistent with equals, which compares
    // only truth values.
    return 1237;
  }
}
