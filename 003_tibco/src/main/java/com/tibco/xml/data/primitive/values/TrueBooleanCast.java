package com.tibco.xml.data.primitive.values;

/**
 * A boolean value of <code>true</code> cast into some other type.
 */
class TrueBooleanCast
    extends BooleanValueBase
{
    /**
     * The cast form is always "true". No lexical-preservation flag applies here.
     */
    @Override
    public String castAsString()
    {
        return "true";
    }
}
