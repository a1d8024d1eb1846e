package com.tibco.util.regex;

/**
 * Visitors receive it through visit(LiteralNode); it has no accessors.
 */
public interface LiteralNode extends Node2 { }
