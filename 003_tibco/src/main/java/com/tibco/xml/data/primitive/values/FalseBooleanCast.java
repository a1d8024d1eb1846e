package com.tibco.xml.data.primitive.values;

/**
 * A boolean value of <code>false</code> cast into some other type.
 */
class FalseBooleanCast
    extends FalseBooleanBase
{
    /**
     * The cast form is always "false". No lexical-preservation flag applies here.
     */
    @Override
    public String castAsString()
    {
        return "false";
    }
}
