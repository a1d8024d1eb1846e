/*
 * Parses a slash-separated selector into a chain of patterns, one per step, each linked to the
 * step before it. The last step is returned, so matching starts at the innermost name and walks
 * outward through the context's parents. A step followed by "//" is transitive, so it may skip any
 * number of intervening ancestors.
 */
package com.tibco.xml.adjuncts;

import com.tibco.xml.util.Context;

public class ContextPattern {
	public String elemName;
	public ContextPattern parent;
	public boolean transitive;

	public ContextPattern(String elemName, ContextPattern parent, boolean transitive) {
		this.elemName = elemName;
		this.parent = parent;
		this.transitive = transitive;
	}

	public String getAttributeName() {
		if (elemName.charAt(0) == '@') {
			return elemName.substring(1);
		}
		return null;
	}

	public String getName() {
		return elemName;
	}

	public ContextPattern getParent() {
		return parent;
	}

	/**
	 * On a name match, the remaining steps are checked against the context's parent. Without a
	 * match, a transitive step retries one level up.
	 */
	public boolean matches(Context children) {
		if (children.getName().equals(elemName)) {
			if (parent == null) {
				return true;
			}
			return parent.matches(children.getParent());
		}
		return transitive ? matches(children.getParent()) : false;
	}

	/**
	 * Example: for "a//b" the slash is at 1 and child is "a". The following slash makes "a"
	 * transitive, and "b" is then parsed with "a" as its parent.
	 */
	private static ContextPattern parsePath(String selector, ContextPattern pc) {
		String child;
		int slash = selector.indexOf("/");
		boolean trans = false;
		if (slash < 0) {
			child = selector;
		} else {
			if (slash == 0) {
				// A leading slash becomes a "/" step, so "/x" yields "x" with parent "/".
				child = "/";
			} else {
				child = selector.substring(0, slash);
			}
			if (slash < selector.length()-1 && selector.charAt(slash+1) == '/') {
				slash++;
				trans = true;
			}
		}

		ContextPattern p = new ContextPattern(child, pc, trans);
		
		if (slash < 0) {
			return p;
		} else {
			return parsePath(selector.substring(slash+1), p);
		}
	}

	public static ContextPattern parseSelector(String selector) {
		return parsePath(selector, null);
	}
}
