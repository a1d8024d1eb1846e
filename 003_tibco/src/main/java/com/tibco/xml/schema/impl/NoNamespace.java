/*
 * Adds nothing to the helpers superclass; it only exposes that class under this package.
 */
package com.tibco.xml.schema.impl;

public class NoNamespace extends com.tibco.xml.schema.helpers.NoNamespace{

}
