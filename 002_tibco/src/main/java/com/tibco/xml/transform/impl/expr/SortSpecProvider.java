/*
 * Lets sorting code read an expression's sort keys without knowing its concrete type.
 */
package com.tibco.xml.transform.impl.expr;

/**
 * An expression with xsl:sort specifications, in the order they are declared.
 */
interface SortSpecProvider {

    ExprGroup[] getSortSpecs();
}
