/*
 * Joins the static type handler and type provider into one read-write type context.
 */
package com.tibco.xml.channel.variable;

public interface StaticVariableContext
    extends StaticVariableHandler, StaticVariableProvider {
}
