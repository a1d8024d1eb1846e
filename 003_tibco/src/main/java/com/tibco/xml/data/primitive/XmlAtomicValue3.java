package com.tibco.xml.data.primitive;

/**
 * This interface defines additional capabilities of xml atomic values:
 * ordering and equality under a compare context.
 */
public interface XmlAtomicValue3
    extends XmlAtomicValue2
{
    /**
     * This method is used when ordering atomic values.
     * 
     * @see XmlAtomicValue3#isNaN()
     * @throws XmlAtomicValueCastException if this atomic value cannot be compared against the argument
     * atomic value
     */
    XmlCompareKind compareTo(XmlAtomicValue av, XmlAtomicValueCompareContext context) throws XmlAtomicValueCastException;

    /**
     * This method is used when comparing atomic values for equality.
     * 
     * @see XmlAtomicValue3#isNaN()
     */
    boolean equals(XmlAtomicValue av, XmlAtomicValueCompareContext context);

    /**
     * This method is used when comparing atomic values for equality where either one
     * or both is a xs:float or xs:double.
     * 
     * @return true if this atomic value is xs:float or xs:double, and is NaN
     */
    boolean isNaN();
}
