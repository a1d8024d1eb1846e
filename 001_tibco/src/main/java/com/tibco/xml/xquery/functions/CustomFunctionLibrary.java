/*
 * Owns one FunctionNamespaceRegistry shared by every caller of getInstance, so registrations made
 * through it are seen by all. The class itself cannot be instantiated.
 */
package com.tibco.xml.xquery.functions;

/**
 * The custom-function namespaces: one shared registry in which each custom namespace registers
 * its handler.
 */
final class CustomFunctionLibrary {

	private static final FunctionNamespaceRegistry INSTANCE = new FunctionNamespaceRegistry();

	public static final FunctionNamespaceRegistry getInstance() {
		return INSTANCE;
	}

	private CustomFunctionLibrary() {
	}
}
