package com.tibco.xml.data.primitive.values;

/**
 * A Singleton representation of a boolean value of false
 * 
 */
final class BooleanFalse extends AbstractAtomicValue implements XmlBoolean {
    /**
     * The constructor is private, so every false value is this one object.
     */
    private static final XmlBoolean FALSE = new BooleanFalse();
    private BooleanFalse() {
        super();
    }
    public static XmlBoolean getInstance() {
        return FALSE;
    }
    
    // AtomicValue methods
    public boolean booleanValue() {
        return false;
    }
}
