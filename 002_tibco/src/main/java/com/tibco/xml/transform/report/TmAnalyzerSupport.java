/*
 * Turns the xsl:function declarations of a transform into signatures the query checker can use. A
 * resolver looks up a declaration by name and arity. It then builds a Signature from the
 * declaration's parameter and return types. Each Signature is built afresh on every lookup and
 * keeps no link to the declaration.
 */
package com.tibco.xml.transform.report;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.transform.model.TmFunction;
import com.tibco.xml.transform.model.TmParamList;
import com.tibco.xml.transform.model.TmTransform;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Static signatures of the stylesheet functions (xsl:function), used to type-check calls to them.
 */
public final class TmAnalyzerSupport {

	private TmAnalyzerSupport() {
	}

	/**
	 * The signature of a stylesheet function: exactly as many arguments as it has parameters, each
	 * of the parameter's declared type, and its declared return type. An absent type is item*.
	 */
	public static QmFunction computeFunctionSignature(TmFunction function) {
		TmParamList params = function.getParamList();
		// One slot per parameter, in declaration order; a function with no parameters gets an
		// empty array and so accepts exactly zero arguments.
		SmSequenceType[] argTypes = new SmSequenceType[params.size()];
		for (int i = 0; i < argTypes.length; i++) {
			argTypes[i] = typeOf(params.get(i).getType());
		}
		// typeOf maps a missing bundle, or a bundle without a type, to item*, so neither the
		// argument types nor the result are ever null.
		return new Signature(argTypes, typeOf(function.getReturnType()));
	}

	/**
	 * Resolves the functions of the transform by name and number of arguments; null when none
	 * matches.
	 */
	public static QmFunctionResolver getTransformFunctionPrototypes(TmTransform transform) {
		final TmFunction[] functions = transform.getFunctions();
		return new QmFunctionResolver() {
			public QmFunction getFunction(ExpandedName name, int arity) {
				// Linear scan in which the first function with a matching name and parameter count
				// wins; for example, f with two parameters answers only getFunction(f, 2).
				for (int i = 0; i < functions.length; i++) {
					if (name.equals(functions[i].getName()) && functions[i].getParamList().size() == arity) {
						// A new Signature is computed for each lookup rather than cached.
						return computeFunctionSignature(functions[i]);
					}
				}
				return null;
			}
		};
	}

	private static SmSequenceType typeOf(SmSequenceTypeBundle bundle) {
		SmSequenceType type = bundle != null ? bundle.getType() : null;
		// Example: a null bundle, or a bundle whose getType is null, yields SMDT.REPEATING_ITEM.
		return type != null ? type : SMDT.REPEATING_ITEM;
	}

	private static final class Signature implements QmFunction {
		private final SmSequenceType[] argTypes;
		private final SmSequenceType returnType;

		Signature(SmSequenceType[] argTypes, SmSequenceType returnType) {
			this.argTypes = argTypes;
			this.returnType = returnType;
		}

		/**
		 * Minimum and maximum are both the parameter count, matching getLastArgRepeats returning
		 * false: no optional or repeating arguments.
		 */
		public int getMinimumNumArgs() {
			return argTypes.length;
		}

		public int getMaximumNumArgs() {
			return argTypes.length;
		}

		public SmSequenceType getArgType(int argNum, int numArgs) {
			// numArgs is ignored; an argNum past the last parameter throws
			// ArrayIndexOutOfBoundsException.
			return argTypes[argNum];
		}

		public boolean getLastArgRepeats() {
			return false;
		}

		/**
		 * These fixed answers never depend on the function body. The function is treated as
		 * possibly reaching outside the subtree and as depending on focus for every argument.
		 */
		public boolean hasNonSubTreeTraversal() {
			return true;
		}

		public boolean isIndependentOfFocus(int argNumber) {
			return false;
		}

		public SmSequenceType typeCheck(SmSequenceType[] types, QmExprContext funcContext, QmEvalTypeInfo evalTypeInfo,
				QmExpr funcCall, QmExpr[] args) {
			// The declared return type is returned whatever the argument types or call expressions
			// are.
			return returnType;
		}
	}
}
