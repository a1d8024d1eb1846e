/*
 * Base for argument-free functions: no parameter types are passed, so both the minimum and maximum
 * argument counts are zero.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;

/**
 * A function without arguments. Its result is typed as item*, as nothing narrows it.
 */
abstract class NullaryFunctionOtherBase extends AbstractQmFunction {

    protected NullaryFunctionOtherBase() {
        super(SMDT.REPEATING_ITEM);
    }
}
