/*
 * Gives a single shared XmlBoolean for false, built on DefaultAtomicValue, with a private
 * constructor and getInstance as the only access.
 */
package com.tibco.xml.data.primitive.values;

/**
 * The singleton value of <code>false</code>.  
 */
final class FalseBooleanSingleton
    extends DefaultAtomicValue
    implements XmlBoolean
{
    private FalseBooleanSingleton()
    {
    }

    public static XmlBoolean getInstance()
    {
        return INSTANCE;
    }

    @Override
    public boolean booleanValue()
    {
        return false;
    }

    private static final XmlBoolean INSTANCE = 
        new FalseBooleanSingleton();
}
