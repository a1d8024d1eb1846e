package com.tibco.xml.cxf.wizard;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Visits a parsed Java unit in one of two modes: METHOD_CHECK collects supported methods as
 * read-only functions, and CODE_GENERATION adds XPath annotations to the type and its methods.
 */
public class MyASTVisitor extends ASTVisitor {

	enum Mode {
		CODE_GENERATION,
		METHOD_CHECK
	}
	
	/**
	 * The default mode; setCodeGenerationMode must be called before the annotation pass.
	 */
	private Mode mode = Mode.METHOD_CHECK;
	
	private CustomFunctions functions;
	private String prefix;
	private String category;
	private String namespace;
	private String helpText;
	
	MyASTVisitor(CustomFunctions functions) {
		// true makes the visitor also walk Javadoc tags.
		super(true);
		this.functions = functions;
	}
	
	@Override
	public boolean visit(TypeDeclaration node) {
		if (mode == Mode.CODE_GENERATION) {
			addGroupAnnotation(node);
		}
		// Returning true lets the visit go on to the type's method declarations.
		return true;
	}

	@Override
	public boolean visit(MethodDeclaration node) {
		if (mode == Mode.CODE_GENERATION) {
			addFunctionAnnotation(node);
		}
		else if (mode == Mode.METHOD_CHECK) {
			checkFunction(node);
		}
		// Not interested in any functions nested in any methods
		return false;
	}
	
	/**
	 * Adds the given method to the function list if its return type and
	 * all its parameter types are supported
	 * @param node the given function to check
	 */
	private void checkFunction(MethodDeclaration node) {
		SimpleName funName = node.getName();
		Type returnType = node.getReturnType2();
		// if function has return type void, it's not a XPath function. Skip
		if (returnType != null && returnType.equals("void")) {
			return;
		}
		if (!isSupportedType(returnType))
			return;
		// Name and return type are taken from the source text; the description starts empty.
		Function currentFun = new Function(funName.getFullyQualifiedName(), returnType
				.toString(), "");
		// Always true here, because checkFunction runs only in METHOD_CHECK mode; these functions
		// and parameters become non-editable in the tables.
		if (mode == Mode.METHOD_CHECK)
			currentFun.setIsReadOnly(true);
		List parameters = node.parameters();
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			SingleVariableDeclaration var = (SingleVariableDeclaration) it
					.next();
			String paramName = var.getName().getFullyQualifiedName();
			Type paramType = var.getType();
			if (!isSupportedType(paramType))
				// chicken out if there's one type that's not supported
				return;
			String paramTypeStr = paramType.toString();
			Parameter newParam = new Parameter(paramName, paramTypeStr, false, "");
			if (mode == Mode.METHOD_CHECK) {
				newParam.setIsReadOnly(true);
			}
			currentFun.addParameter(newParam);
		}
		// Reached only if every parameter passed, so a method with one unsupported parameter is
		// dropped whole, never added in part.
		functions.addFunction(currentFun);
	}

	/**
	 * Check if the given type is among the allowed parameter types
	 * @param paramType the given type to check
	 * @return true if suppported, false if not
	 */
	private boolean isSupportedType(Type paramType) {
		// getReturnType2 gives null for constructors, so constructors are never added.
		if (paramType == null) {
			return false;
		}
		// The match is on the type's source text, so a qualified name matches only an identical
		// entry.
		String paramTypeStr = paramType.toString();
		String[] parameterTypes = CustomFunctions.getSupportedTypes(); 
		for (String string : parameterTypes) {
			if (string.equals(paramTypeStr)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Generate the class annotation
	 * @param node
	 */
	private void addGroupAnnotation(TypeDeclaration node) {
		AST ast = node.getAST();
		NormalAnnotation classAnnotation = ast.newNormalAnnotation();
		classAnnotation.setTypeName(ast.newSimpleName("XPathFunctionGroup"));
		List list = classAnnotation.values();

		MemberValuePair mvp;

		// Members go in the order category, prefix, namespace, helpText, with values from the
		// setters, which must be called before the CODE_GENERATION pass.
		mvp = ASTUtils.createMemberValuePair(ast, "category",
				category);
		list.add(mvp);

		mvp = ASTUtils.createMemberValuePair(ast, "prefix",
				prefix);
		list.add(mvp);

		mvp = ASTUtils.createMemberValuePair(ast, "namespace",
				namespace);
		list.add(mvp);

		mvp = ASTUtils.createMemberValuePair(ast, "helpText",
				helpText);
		list.add(mvp);

		// add the XPathFunctionGroup annotation at the start of modifiers list
		node.modifiers().add(0, classAnnotation);
	}

	/**
	 * Generate the method annotation
	 * @param node
	 */
	private void addFunctionAnnotation(MethodDeclaration node) {
		AST ast = node.getAST();
		NormalAnnotation methodAnnotation = ast.newNormalAnnotation();
		methodAnnotation.setTypeName(ast.newSimpleName("XPathFunction"));

		// get method name
		String methodName = node.getName().getFullyQualifiedName();
		Function function = null;
		// get the function with the relative information from function list
		for (Function f : functions.getFunctionList()) {
			// Matched by name only; with overloaded methods, the first list entry with that name
			// supplies the data.
			if (f.getName().equals(methodName)) {
				function = f;
				break;
			}
		}
		// not found, shouldn't be the case
		if (function == null)
			return;
		// add the helpText member
		MemberValuePair mvp = ASTUtils.createMemberValuePair(ast, "helpText",
				function.getDescription());
		methodAnnotation.values().add(mvp);

		// add the parameters member
		ArrayInitializer arrayInit = ast.newArrayInitializer();
		List arrayList = arrayInit.expressions();
		// Parameter data comes from the Function model, in list order, not from the method's own
		// declaration.
		for (Parameter param : function.getParameters()) {
			NormalAnnotation paramAnnotation = ast.newNormalAnnotation();
			paramAnnotation.setTypeName(ast
					.newSimpleName("XPathFunctionParameter"));
			List list = paramAnnotation.values();
			mvp = ASTUtils.createMemberValuePair(ast, "name", param.getName());
			list.add(mvp);
			mvp = ASTUtils.createMemberValuePairBoolean(ast, "optional", param
					.getIsOptional());
			list.add(mvp);
			mvp = ASTUtils.createMemberValuePair(ast, "optionalValue", param
					.getOptionalValue());
			list.add(mvp);
			arrayList.add(paramAnnotation);
		}
		// add the parameters member after the helpText member
		MemberValuePair mvpArray = ast.newMemberValuePair();
		mvpArray.setName(ast.newSimpleName("parameters"));
		mvpArray.setValue(arrayInit);
		methodAnnotation.values().add(mvpArray);

		// add the methodAnnotation to the start of modifiers list
		node.modifiers().add(0, methodAnnotation);
	}

	// mutators
	
	public void setCodeGenerationMode() {
		this.mode = Mode.CODE_GENERATION;
	}
	
	public void setFunctionCheckMode() {
		this.mode = Mode.METHOD_CHECK;
	}
	
	/**
	 * Used only by addGroupAnnotation; set it before the CODE_GENERATION pass.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Stored as the helpText member of the group annotation.
	 */
	public void setCatDescription(String helpText) {
		this.helpText = helpText;
	}
}
