/*
 * Maps three type names in the xpl namespace to a single shared XPathExpressionCompiler and
 * returns it by expanded name.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.validation.simpletype.impl.XPathExpressionCompiler;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider of the built-in scripting simple type compilers.
 */
public class ScriptingSimpleTypeCompilers implements SimpleTypeCompilerProvider
{

	// Map of exp name -> SimpleTypeCompiler instances
	private Map compilers;

	public SimpleTypeCompiler getSimpleTypeCompiler(ExpandedName en)
	{
		// This is a plain HashMap lookup, so any name outside the three registered in the
		// constructor gives null rather than an exception.
		return (SimpleTypeCompiler)compilers.get(en);
	}

	// Adds a compiler for the given type name
	private void register(ExpandedName en, SimpleTypeCompiler stc)
	{
		compilers.put(en, stc);
	}

	public ScriptingSimpleTypeCompilers()
	{
		compilers = new HashMap();
		// The same instance is registered under all three names below, so a lookup for any of them
		// returns this one object.
		SimpleTypeCompiler stc = new XPathExpressionCompiler();
		register(
			ExpandedName.makeName(
				"http://www.tibco.com/namespaces/xpl",
				"XPathExpression"),
			stc);
		register(
			ExpandedName.makeName(
				"http://www.tibco.com/namespaces/xpl",
				"variableType"),
			stc);
		register(
			ExpandedName.makeName(
				"http://www.tibco.com/namespaces/xpl",
				"remarkType"),
			stc);
	}
}
