/*
 * Parses a fixed source in memory and runs MyASTVisitor over it, once to list functions into
 * CustomFunctions and once in generation mode to annotate them, then rewrites the text. The last
 * test uses only CustomFunctions' naming helpers. JUnit makes a new instance per test, so each
 * test starts with empty functions.
 */
package com.tibco.xml.cxf.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.text.Document;
import org.junit.Test;

public class MyASTVisitorTest {

	/**
	 * Holds one case per exclusion: a constructor, a void method, an Object return, an Object
	 * parameter, and an anonymous class whose methods must not be listed.
	 */
	private static final String SOURCE = "package p;\npublic class Fns {\n"
			+ " public Fns() {}\n"
			+ " public int add(int a, int b) { return a + b; }\n"
			+ " public void log(String s) {}\n"
			+ " public Object any() { return null; }\n"
			+ " public String join(String a, Object b) { return a; }\n"
			+ " public double half(double d) { Runnable r = new Runnable() { public void run() {} public int inner() { return 0; } }; return d / 2; }\n"
			+ "}\n";

	private CustomFunctions functions = new CustomFunctions();

	private CompilationUnit listFunctions(MyASTVisitor visitor) {
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setSource(SOURCE.toCharArray());
		CompilationUnit cu = (CompilationUnit) parser.createAST(null);
		// Recording starts before the first pass so edits from a later generation pass can still
		// be rewritten.
		cu.recordModifications();
		cu.accept(visitor);
		return cu;
	}

	@Test
	public void listsOnlyMethodsWhoseTypesAreAllSupported() {
		listFunctions(new MyASTVisitor(functions));
		List<String> found = new ArrayList<String>();
		for (Function function : functions.getFunctionList()) {
			found.add(function.getReturnType() + " " + function.getName() + function.getParameters().size());
			// Listed functions and parameters are read-only because they come from code that
			// already exists.
			assertTrue(function.isReadOnly());
		}
		// no constructor, void, Object return or parameter, nor the methods of a nested class
		assertEquals("[int add2, double half1]", found.toString());
		// Index 0 is add, and index 1 is its second parameter, b.
		Parameter b = functions.getFunctionList().get(0).getParameters().get(1);
		assertEquals("b int", b.getName() + " " + b.getType());
		assertTrue(b.isReadOnly());
	}

	@Test
	public void codeGenerationAnnotatesTheGroupAndTheListedFunctions() throws Exception {
		MyASTVisitor visitor = new MyASTVisitor(functions);
		CompilationUnit cu = listFunctions(visitor);
		Function add = functions.getFunctionList().get(0);
		add.setDescription("Adds");
		// These edits to the listed model show up in the generated @XPathFunctionParameter for b.
		add.getParameters().get(1).setIsOptional(true);
		add.getParameters().get(1).setOptionalValue("1");
		visitor.setCodeGenerationMode();
		visitor.setCategory("Math");
		visitor.setPrefix("m");
		visitor.setNamespace("urn:m");
		visitor.setCatDescription("Math functions");
		cu.accept(visitor);
		Document document = new Document(SOURCE);
		cu.rewrite(document, null).apply(document);
		// Collapsing whitespace keeps the checks independent of how the rewrite formats
		// annotations.
		String text = document.get().replaceAll("\\s+", " ");

		assertTrue(text, text.contains("@XPathFunctionGroup(category = \"Math\", prefix = \"m\", namespace = \"urn:m\", helpText = \"Math functions\") public class Fns"));
		assertTrue(text, text.contains("@XPathFunction(helpText = \"Adds\", parameters = { "
				+ "@XPathFunctionParameter(name = \"a\", optional = false, optionalValue = \"\"), "
				+ "@XPathFunctionParameter(name = \"b\", optional = true, optionalValue = \"1\") }) public int add("));
		// half got no description, so its helpText is empty.
		assertTrue(text, text.contains("@XPathFunction(helpText = \"\", parameters = { @XPathFunctionParameter(name = \"d\""));
		// One split more than the number of matches means exactly two annotations, for add and
		// half.
		assertEquals(2, text.split("@XPathFunction\\(").length - 1);
	}

	@Test
	public void newFunctionsAndParametersGetUnusedNames() {
		// With "func", "func2" and "func1" taken, the next unused name is "func3". A new function
		// defaults to a String return.
		Function first = functions.addFunction();
		functions.addFunction().setName("func2");
		functions.addFunction(new Function("func1", "int", ""));
		assertEquals("func", first.getName());
		assertEquals("func3", functions.getUniqueFunctionName());
		assertEquals("String", first.getReturnType());

		assertEquals("param", functions.addFunctionParameter(first).getName());
		functions.addFunctionParameter(first).setName("param2");
		// With "param" and "param2" taken, the lowest unused suffix gives "param1".
		assertEquals("param1", functions.addFunctionParameter(first).getName());
		assertFalse(first.getParameters().get(0).getIsOptional());
	}
}
