/*
 * Marker node type for variables; it declares no members beyond Node2.
 */
package com.tibco.util.regex;

public interface VariableNode extends Node2 { }
