/*
 * The one type is passed twice, as the result and as the sole parameter, so exactly one argument
 * is taken.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;

/**
 * A function of one argument whose argument and result have the same type.
 */
abstract class SingleTypeFunctionBase extends AbstractQmFunction {

    protected SingleTypeFunctionBase(SmSequenceType type) {
        super(type, type);
    }
}
