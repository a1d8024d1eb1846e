/*
 * Each operator is a fixed singleton with a display name and a precedence rank. The ranks rise
 * along the list in the class comment, so Multiply (11) ranks above Plus (10), and operators on
 * the same line share a rank. Equality is by identity. Serialization maps each read-back instance
 * to its singleton through an ordinal, so that identity survives.
 */
package com.tibco.xml.xquery.model;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Logical operators.  Precedence is defined as:
 * <ol>
 * <li>,</li>
 * <li>for, some, every, if, or</li>
 * <li>and</li>
 * <li>instance of</li>
 * <li>treat</li>
 * <li>castable</li>
 * <li>cast</li>
 * <li>eq, ne, lt, le, gt, ge, =, !=, &lt;, &lt;=, &gt;, &gt;=, is, &lt;&lt;, &gt;&gt;</li>
 * <li>to</li>
 * <li>+, -</li>
 * <li>*, div, idiv, mod</li>
 * <li>unary +, unary -</li>
 * <li>union, |</li>
 * <li>intersect, except</li>
 * <li>/, //</li>
 * <li>[]</li>
 * </ol>
 */
public class QmOperator implements Serializable
{
	/**
	 * The rank numbers start at 1 here. Several operators share a rank; for example, all fifteen
	 * comparison operators use 8.
	 */
	public static final QmOperator Comma = new QmOperator("(comma)", 1);

	public static final QmOperator For = new QmOperator("ForExpr", 2);
	public static final QmOperator Some = new QmOperator("some", 2);
	public static final QmOperator Every = new QmOperator("every", 2);

	public static final QmOperator If = new QmOperator("IfExpr", 2);
	public static final QmOperator Or = new QmOperator("or", 2);
	public static final QmOperator And = new QmOperator("and", 3);
	public static final QmOperator InstanceOf = new QmOperator("instance of", 4);
	public static final QmOperator Treat = new QmOperator("treat", 5);
	public static final QmOperator Castable = new QmOperator("castable", 6);
	public static final QmOperator Cast = new QmOperator("cast", 7);

	public static final QmOperator FortranEq = new QmOperator("eq", 8);
	public static final QmOperator FortranNe = new QmOperator("ne", 8);
	public static final QmOperator FortranLt = new QmOperator("lt", 8);
	public static final QmOperator FortranLe = new QmOperator("le", 8);
	public static final QmOperator FortranGt = new QmOperator("gt", 8);
	public static final QmOperator FortranGe = new QmOperator("ge", 8);

	public static final QmOperator Equals = new QmOperator("=", 8);
	public static final QmOperator NotEquals = new QmOperator("!=", 8);
	public static final QmOperator Lt = new QmOperator("<", 8);
	public static final QmOperator LtEquals = new QmOperator("<=", 8);
	public static final QmOperator Gt = new QmOperator(">", 8);
	public static final QmOperator GtEquals = new QmOperator(">=", 8);
	public static final QmOperator Is = new QmOperator("is", 8);
	public static final QmOperator LtLt = new QmOperator("<<", 8);
	public static final QmOperator GtGt = new QmOperator(">>", 8);

	public static final QmOperator To = new QmOperator("to", 9);

	public static final QmOperator Plus = new QmOperator("+", 10);
	public static final QmOperator Minus = new QmOperator("-", 10);

	public static final QmOperator Multiply = new QmOperator("*", 11);
	public static final QmOperator Div = new QmOperator("div", 11);
	public static final QmOperator Idiv = new QmOperator("idiv", 11);
	public static final QmOperator Mod = new QmOperator("mod", 11);

	public static final QmOperator UnaryPlus = new QmOperator("unary +", 12);
	public static final QmOperator UnaryMinus = new QmOperator("unary -", 12);

	public static final QmOperator Union = new QmOperator("union", 13);
	public static final QmOperator Vbar = new QmOperator("|", 13);

	public static final QmOperator Intersect = new QmOperator("intersect", 14);
	public static final QmOperator Except = new QmOperator("except", 14);

	public static final QmOperator Slash = new QmOperator("/", 15);
	public static final QmOperator SlashSlash = new QmOperator("//", 15);

	public static final QmOperator Predicate = new QmOperator("[]", 16);

	private final String m_name;
	private final int m_precedence;

	/**
	 * The constructor is private, so only the constants declared here exist. Each construction
	 * also takes the next ordinal from the counter.
	 */
	private QmOperator(String name, int precedence)
	{
		m_name = name;
		m_precedence=precedence;
	}

	public int getPrecedence()
	{
		return m_precedence;
	}

	/**
	 * Returns the display name. UnaryMinus prints "unary -" while Minus prints "-", so the two
	 * stay distinguishable.
	 */
	public String toString()
	{
		return m_name;
	}

	/**
	 * Declared final and kept as Object identity, so two operators are equal only when they are
	 * the same constant.
	 */
	public final boolean equals(Object obj)
	{
		return super.equals(obj);
	}

	public final int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Deserialization would otherwise produce a new object that fails the identity-based equals.
	 * Swapping it for VALUES[m_ordinal] avoids this: Or was the sixth constant created, so its
	 * ordinal 5 picks VALUES[5], which is Or.
	 */
	Object readResolve() throws ObjectStreamException
	{
		return VALUES[m_ordinal];
	}

	/**
	 * The constants above run their constructors before this initializer does, taking ordinals 0
	 * to 41 from the default value 0. The "= 0" then simply resets the counter after all of them
	 * are built.
	 */
	private static int ordinalCounter =0;
	private final int m_ordinal = ordinalCounter++;

	/**
	 * This array must list the constants in exactly their declaration order so that each index
	 * equals the ordinal. It must also stay below them, because if it were declared first its
	 * slots would be null.
	 */
	private static final QmOperator[] VALUES = { Comma, For, Some, Every, If, Or, And,
		InstanceOf, Treat, Castable, Cast,
		FortranEq, FortranNe, FortranLt, FortranLe, FortranGt, FortranGe,
		Equals, NotEquals, Lt, LtEquals, Gt, GtEquals, Is, LtLt, GtGt,
		To, Plus, Minus, Multiply, Div, Idiv, Mod, UnaryPlus, UnaryMinus,
		Union, Vbar, Intersect, Except, Slash, SlashSlash, Predicate
	};
}
