/*
 * Writes one path step, meaning an axis and a node test carried by an ExprCarrier, in either full
 * or abbreviated syntax chosen by the flag that setFlag stores. In full form the step is axis
 * name, part 0, "::", part 1 and the test. In abbreviated form some axes print a short token or
 * nothing, and some return before the test. The test is printed by its type: a qualified name, a
 * wildcard, processing-instruction(...), or a kind test such as node(). The test's name is
 * qualified by the node kind of the axis. A FunctionCallExpr step is accepted only for the root
 * function and prints nothing, and every other input throws.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver.NamespaceNotFoundException;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.AnyNodeTest;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprCarrier;
import com.tibco.xml.xquery.expr.ExprFunctionMarker;
import com.tibco.xml.xquery.expr.ExprModifier;
import com.tibco.xml.xquery.expr.ExprNode;
import com.tibco.xml.xquery.expr.ExprOperator;
import com.tibco.xml.xquery.expr.ExprSerializer;
import com.tibco.xml.xquery.expr.FunctionCallExpr;
import com.tibco.xml.xquery.expr.ItemTest;
import com.tibco.xml.xquery.expr.NameTest;
import com.tibco.xml.xquery.expr.NamedStringExpr;
import com.tibco.xml.xquery.expr.NamespaceWildcardTest;
import com.tibco.xml.xquery.expr.StringExpr;
import com.tibco.xml.xquery.expr.TextExpr;

class StepSerializer
	extends PartPrinter
	implements FlagPrinterType
{
	/**
	 * A call whose name equals this one is printed as an empty string, so it adds no text to the
	 * step output.
	 */
	private static final ExpandedName ROOT_NAME =
		ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "root");
	
	private boolean abbreviated = false;
	
	public void print(
		Expr part,
		StringBuffer b,
		ExprSerializer es,
		NamespaceToPrefixResolver nres,
		XmlConvention con)
	{
		if (part instanceof ExprCarrier) {
			ExprCarrier carrier = (ExprCarrier)part;
			ExprNode node = carrier.getNode();
			XPathAxis p = carrier.getPayload();
			
			// Abbreviated forms are: attribute prints "@" then the test, parent prints only ".."
			// and self prints "." for an ItemTest or nothing for an AnyNodeTest. Child prints the
			// test alone, and descendant-or-self prints nothing at all. Any other axis throws with
			// the axis name. For example, an attribute step with local name "id" and no namespace
			// prints "@", then part 1, then "id".
			if (abbreviated) {
				if (XPathAxis.ATTRIBUTE == p) {
					b.append("@");
				} else if (XPathAxis.PARENT == p) {
					b.append("..");
					return;
				} else if (XPathAxis.SELF == p) {
					if (node instanceof ItemTest) {
						b.append(".");
						return;
					} else if (node instanceof AnyNodeTest) {
						return;
					} else {
						// Under abbreviation, a self step whose test is anything other than
						// ItemTest or AnyNodeTest is rejected.
						throw new RuntimeException();
					}
				} else if (XPathAxis.CHILD == p) {
					// the child axis is written without an axis prefix
				} else if (XPathAxis.DESCENDANT_OR_SELF == p) {
					return;
				} else {
					throw new RuntimeException(p.getName());
				}
			} else {
				b.append(p.getName());
				printPart(b, 0);
				b.append("::");
			}
			
			// Part 1 falls between the axis text and the node test in both forms; steps that
			// return early above never reach it.
			printPart(b, 1);
			
			if (node instanceof NameTest) {
					ExpandedName qn = ((NameTest)node).getName();
					try {
						// The node kind comes from the axis rather than the test, so the same name
						// can print differently on the child and attribute axes.
						appendQualifiedName(p.getNodeKind(), qn.getNamespaceURI(), qn.getLocalName(), nres, con, b);
					} catch (NamespaceNotFoundException ex) {
						throw new RuntimeWrapException(ex);
					}
			} else if (node instanceof NamespaceWildcardTest) {
				String nsuri = ((NamespaceWildcardTest)node).getNamespaceURI();
				try {
					// A namespace wildcard reuses name qualification with "*" as the local name,
					// giving "p:*", or a bare "*" when the element namespace is absent or is the
					// default.
					appendQualifiedName(p.getNodeKind(), nsuri, "*", nres, con, b);
				} catch (NamespaceNotFoundException ex) {
					throw new RuntimeWrapException(ex);
				}
			} else if (node instanceof TextExpr) {
				// Prints the text after "*:", so a text of "foo" gives "*:foo".
				String qn = ((TextExpr)node).getText();
				b.append("*:");
				b.append(qn);
			} else if (node instanceof ExprModifier) {
				b.append("*");
			} else if (node instanceof NamedStringExpr) {
				// Gives processing-instruction, part 2, "(", part 3, the optional name and the
				// optional string value, part 4 and ")". If both the name and the value are
				// present, both are appended with nothing between them. The name is appended
				// through its toString form rather than through the prefix resolver.
				b.append("processing-instruction");
				printPart(b, 2);
				b.append("(");
				printPart(b, 3);
				NamedStringExpr nstr = (NamedStringExpr)node;
				ExpandedName name = nstr.getName();
				StringExpr pi = nstr.getStringValue();
				
				if (name != null)
					b.append(name);
				if (pi != null) {
					es.serialize(pi, b, nres, con);
				}
				
				printPart(b, 4);
				b.append(")");
			} else if (node instanceof ItemTest) {
				// Each of these test types maps to a fixed kind-test keyword; the order of the
				// instanceof checks decides which keyword wins when a node matches more than one
				// type.
				appendKindTest(b, "item");
			} else if (node instanceof AnyNodeTest) {
				appendKindTest(b, "node");
			} else if (node instanceof ExprFunctionMarker) {
				appendKindTest(b, "text");
			} else if (node instanceof ExprOperator) {
				appendKindTest(b, "comment");
			} else {
				// The message names the carrier's class rather than the class of the unmatched
				// node.
				throw new IllegalArgumentException(carrier.getClass().getName());
			}
			
		} else if (part instanceof FunctionCallExpr) {
			ExpandedName qn = ((FunctionCallExpr)part).getName();
			// only root() is accepted here and it prints nothing
			if (ROOT_NAME.equals(qn)) {
				return;
			} else {
				throw new RuntimeException();
			}
		} else {
			throw new IllegalArgumentException(part.getClass().getName());
		}
	}
	
	public void setFlag(boolean flag) {
		this.abbreviated = flag;
	}
	
	/**
	 * Prints the keyword, then part 2, "(", part 3 and ")", for example "node()" when the parts
	 * are empty.
	 */
	private void appendKindTest(StringBuffer b, String thingy) {
		b.append(thingy);
		printPart(b, 2);
		b.append("(");
		printPart(b, 3);
		b.append(")");
	}
	
	/**
	 * Elements print the bare local name when the namespace is absent or equals the convention's
	 * default element and type namespace, and prefix:local otherwise. Attributes ignore that
	 * default, so an attribute in the default namespace still prints as "p:name". The namespace
	 * kind prints only the local name, and any other kind throws. A prefix lookup can raise
	 * NamespaceNotFoundException, which the callers wrap in RuntimeWrapException.
	 */
	private void appendQualifiedName(XmlNodeKind kind, String namespace, String localName, NamespaceToPrefixResolver nres, XmlConvention con, StringBuffer b)
		throws NamespaceNotFoundException
	{
		if (kind == XmlNodeKind.ELEMENT) {
			if (NoNamespace.isNoNamespaceURI(namespace)) {
				b.append(localName);
			} else if (namespace.equals(con.getDefaultNamespaceForElementAndTypeNames())) {
				b.append(localName);
			} else {
				b.append(nres.getPrefixForNamespaceURI(namespace));
				b.append(":");
				b.append(localName);
			}
		} else if (kind == XmlNodeKind.ATTRIBUTE) {
			if (NoNamespace.isNoNamespaceURI(namespace)) {
				b.append(localName);
			} else {
				b.append(nres.getPrefixForNamespaceURI(namespace));
				b.append(":");
				b.append(localName);
			}
		} else if (kind == XmlNodeKind.NAMESPACE) {
			b.append(localName);
		} else {
			throw new IllegalArgumentException(kind.toString());
		}
	}
}
