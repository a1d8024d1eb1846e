/*
 * Common base for the textual and digital true constants. It passes true to the parent and returns
 * fixed one results from every cast. Most of these are shared constants, so no cast allocates.
 */
package com.tibco.xml.data.primitive.values;

import java.math.BigDecimal;
import java.math.BigInteger;

abstract class XsBooleanTrue extends XsBoolean {
  protected XsBooleanTrue ()
  {
    super(true);
  }
  
  @Override
  public boolean booleanValue() {
    return true;
  }

  @Override
  public boolean castAsBoolean() {
    return true;
  }
  
  @Override
  public XsNumber castAsNumber() {
    return XsInt.ONE;
  }

  @Override
  public float castAsFloat() {
    return 1.0f;
  }

  @Override
  public double castAsDouble() {
    return 1.0;
  }

  @Override
  public BigDecimal castAsDecimal() {
    // Shared DECIMAL_ONE, where the parent would build a new BigDecimal on each call.
    return XsNumber.DECIMAL_ONE;
  }

  @Override
  public BigInteger castAsInteger() {
    return BigInteger.ONE;
  }

  @Override
  public long castAsLong() {
    return 1L;
  }

  @Override
  public int castAsInt() {
    return 1;
  }

  @Override
  public short castAsShort() {
    return 1;
  }

  @Override
  public byte castAsByte() {
    return 1;
  }

  @Override
  public XsUnsignedLong castAsUnsignedLong() {
    // Unsigned casts return the shared ONE of each unsigned type.
    return XsUnsignedLong.ONE;
  }

  @Override
  public XsUnsignedInt castAsUnsignedInt() {
    return XsUnsignedInt.ONE;
  }

  @Override
  public XsUnsignedShort castAsUnsignedShort() {
    return XsUnsignedShort.ONE;
  }

  @Override
  public XsUnsignedByte castAsUnsignedByte() {
    return XsUnsignedByte.ONE;
  }
  
  /**
   * This is the same as: (truthValue ? 1231 : 1237).
   */
  @Override
  public final int hashCode() {
    // Final, so both true subclasses hash alike and stay consistent with equals, which compares
    // only truth values.
    return 1231;
  }
}
