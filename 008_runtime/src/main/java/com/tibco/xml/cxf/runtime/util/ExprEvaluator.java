/*
 * Evaluates a GenXDM XPath 2.0 expression and shapes its result for a Java parameter. The target
 * Java class is tried first; if it is String, a primitive or a boxed primitive, the scalar
 * evaluation methods are used. Otherwise the forcedType word chooses between one item, the whole
 * sequence, one node, the node sequence, or a default of the first atom or node. In the default
 * case, a dateTime word converts a string atom through the AtomBridge.
 */
package com.tibco.xml.cxf.runtime.util;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.typed.variant.Item;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;
import org.genxdm.xs.types.NativeType;

public class ExprEvaluator {

	/**
	 * Returns null when a sequence result is null, is empty, or is the wrong kind for the forced
	 * type.
	 */
	public static <N, A> Object evaluate(Expr arg, Class<?> javaType,
			String forcedType, Focus<N, A> focus,
			DynamicContext<N, A> dynamicContext, TypedContext<N, A> typedContext) {
		Object result = null;
		
		if (javaType == String.class) {
			String s = arg.stringValue(focus, dynamicContext, typedContext);
			result = s;
		} else if (javaType == byte.class || javaType == Byte.class) {
			// Every numeric target is evaluated as a double and then narrowed. For example, 300.7
			// becomes byte 44: it truncates to 300, and 300 - 256 = 44.
			Number n = arg.doubleValue(focus, dynamicContext, typedContext);
			result = n.byteValue();
		} else if (javaType == short.class || javaType == Short.class) {
			Number n = arg.doubleValue(focus, dynamicContext, typedContext);
			result = n.shortValue();
		} else if (javaType == int.class || javaType == Integer.class) {
			Number n = arg.doubleValue(focus, dynamicContext, typedContext);
			// Out-of-range doubles saturate. For example, 1e10 gives Integer.MAX_VALUE, and NaN
			// gives 0.
			result = n.intValue();
		} else if (javaType == long.class || javaType == Long.class) {
			Number n = arg.doubleValue(focus, dynamicContext, typedContext);
			result = n.longValue();
		} else if (javaType == double.class || javaType == Double.class) {
			Number n = arg.doubleValue(focus, dynamicContext, typedContext);
			result = n.doubleValue();
		} else if (javaType == float.class || javaType == Float.class) {
			Number n = arg.doubleValue(focus, dynamicContext, typedContext);
			result = n.floatValue();
		} else if (javaType == boolean.class || javaType == Boolean.class) {
			Boolean b = arg.booleanValue(focus, dynamicContext, typedContext);
			result = b;
		} else if ((forcedType != null) && forcedType.equals("item")) {
			ItemIterable itemIterable = arg.evaluate(focus, dynamicContext,
					typedContext);
			result = null;
			if (itemIterable != null) {
				if (itemIterable.isAtomIterable()) {
					// Only the first atom is kept, wrapped as an Item so that atoms and nodes
					// share one result type.
					if (itemIterable.atomIterable().iterator().hasNext()) {
						result = new Item.AtomItem(itemIterable.atomIterable()
								.iterator().next());
					}
				} else {
					if (itemIterable.isNodeIterable()) {
						if (itemIterable.nodeIterable().iterator().hasNext()) {
							result = new Item.NodeItem(itemIterable.nodeIterable()
									.iterator().next());
						}
					}
				}
			}
		} else if ((forcedType != null) && forcedType.equals("item-set")) {
			ItemIterable itemIterable = arg.evaluate(focus, dynamicContext,
					typedContext);
			// The sequence is passed on as is, even if it is null, holds atoms, or is empty.
			result = itemIterable;
		} else if ((forcedType != null) && forcedType.equals("node")) {
			ItemIterable itemIterable = arg.evaluate(focus, dynamicContext,
					typedContext);
			result = null;
			if (itemIterable != null) {
				// An atom sequence yields null here. Only the first node is returned, unwrapped.
				if (itemIterable.isNodeIterable()) {
					if (itemIterable.nodeIterable().iterator().hasNext()) {
						result = itemIterable.nodeIterable().iterator().next();
					}
				}
			}
		} else if ((forcedType != null) && forcedType.equals("node-set")) {
			ItemIterable itemIterable = arg.evaluate(focus, dynamicContext,
					typedContext);
			result = null;
			if (itemIterable != null) {
				if (itemIterable.isNodeIterable()) {
					// An empty node sequence is still returned, not null.
					result = itemIterable.nodeIterable();
				}
			}
		} else {
			// Used for a null forcedType, an unrecognised word, or "dateTime". It returns the
			// first atom or first node without an Item wrapper.
			ItemIterable itemIterable = arg.evaluate(focus, dynamicContext,
					typedContext);
			result = null;
			if (itemIterable != null) {
				if (itemIterable.isAtomIterable()) {
					if (itemIterable.atomIterable().iterator().hasNext()) {
						/*
						 * if its an atom iterable, and the expected type is a
						 * dateTime, check for correct lexical form of string and
						 * convert to a dateTime, if it is of string type
						 */
						if ((forcedType != null)
								&& forcedType.equals("dateTime")) {
							result = toDateTime(
									typedContext,
									itemIterable.atomIterable().iterator()
											.next());
						} else {
							result = itemIterable.atomIterable().iterator()
									.next();
						}
					}
				} else {
					if (itemIterable.isNodeIterable()) {
						if (itemIterable.nodeIterable().iterator().hasNext()) {
							result = itemIterable.nodeIterable().iterator()
									.next();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only atoms whose native type is a string are converted to a dateTime. Other atoms, and
	 * strings that fail to compile as a dateTime, are returned unchanged.
	 */
	private static <N, A> Object toDateTime(TypedContext<N, A> typedContext,
			Object obj) {
		AtomBridge atomBridge = typedContext.getAtomBridge();
		try {
			if (atomBridge.getNativeType(obj).isString()) {
				// The canonical text of the string atom is compiled as the lexical form of the
				// dateTime.
				String val = atomBridge.getC14NForm(obj);
				final Object v2 = atomBridge.compile(val, NativeType.DATETIME);
				return v2;
			} else {
				return obj;
			}
		} catch (AtomCastException e) {
			// empty catch since parse exception should return old object
		}
		return obj;
	}

}
