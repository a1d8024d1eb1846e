package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.schema.impl.DefaultNamedComponent;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.HashSet;

/**
 * Receives the errors reported while visiting error containers.
 */
public abstract class TnsErrorReporter {

	private HashSet visited = new HashSet();
	private int depth = 0;

	public abstract void reportError(TnsError e);

	/**
	 * Reports the errors of the given container. Once nesting gets deep,
	 * named components are visited only once to avoid endless recursion.
	 */
	public void visitContainer(
		 TnsErrorContainer container,
		 TnsErrorSeverity severity,
		 boolean recurse) {

		depth++;
		// Named components are tracked only past depth 100, so shallow visits skip the set. A
		// component seen again that deep is skipped.
		if(depth > 100) {
			if(container instanceof DefaultNamedComponent) {
				if(visited == null) visited = new HashSet();
				if(visited.contains(container)) {
					// depth must be restored on every exit, or later visits would start deeper
					// than they are.
					--depth;
					return;
				}
				visited.add(container);
			}
		}

		container.reportErrors(this, severity, recurse);

		--depth;
	}

}
