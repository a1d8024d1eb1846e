/*
 * Named markup node that carries a supplied value.
 */
package com.tibco.xml.transform.model;

public interface TmWithParam
    extends
        TmHasNameAttribute,
        TmHasSuppliedValue,
        TmMarkup
{
}
