package com.tibco.xml.transform.node;

import com.tibco.xml.xquery.expr.Positioned;

/**
 * A node that is also Positioned.
 */

public interface ValueNode extends Node2, Positioned {

}
