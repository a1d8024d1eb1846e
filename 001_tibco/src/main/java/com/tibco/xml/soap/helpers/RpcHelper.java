/*
 * Declares an operation helper subclass that adds no members of its own.
 */
package com.tibco.xml.soap.helpers;

public class RpcHelper extends OperationHelper {
}
