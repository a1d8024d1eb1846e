/*
 * Writes errors as indented text and opens a bracketed heading for a container only when the first
 * error inside it is reported. visitContainer pushes each container onto a stack around the base
 * visit, and reportError writes any headings not yet written. When a visit returns, a container
 * whose heading was written gets a closing bracket, and containers with no reported errors print
 * nothing.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

/**
 * Prints all errors in a container tree.
 */
public class TnsErrorWriter extends TnsErrorReporter {
	private final Writer out;
	private static final String newline = System
			.getProperty("line.separator");
	private static final String indent = "    ";
	private int depth = 0;
	private final Stack containerStack = new Stack();

	public TnsErrorWriter(Writer out) {
		this.out = out;
	}
	
	public void visitContainer(TnsErrorContainer part, TnsErrorSeverity minSeverity, boolean isWholeTree) {
		containerStack.push(part);
		super.visitContainer(part, minSeverity, isWholeTree);
		// depth equals the stack size only if reportError opened headings down to this container.
		// For example, a stack size of 2 and a depth of 2 means this container's heading was
		// written.
		if (depth == containerStack.size()) {
			// this container was opened, so write a close bracket for it.
			try {
				depth--;
				for (int i = 0; i < depth; ++i)
					out.write(indent);
				out.write("]");
				out.write(newline);
			} catch (IOException e) {
				throw new RuntimeWrapException(e);
			}
		}
		containerStack.pop();
	}

	public void reportError(TnsError error) {
		try {
			// Writes the headings from the first unwritten level down to the innermost container,
			// each one indent deeper than the last.
			while (depth < containerStack.size()) {
				TnsErrorContainer container = (TnsErrorContainer) containerStack
						.get(depth);
				for (int i = 0; i < depth; ++i)
					out.write(indent);
				out.write("[ ");
				out.write(getContainerIdentifier(container));
				out.write(newline);
				depth++;
			}
			for (int i = 0; i < depth; ++i)
				out.write(indent);
			out.write(error.toString());
			out.write(newline);
		} catch (IOException e) {
			throw new RuntimeWrapException(e);
		}
	}

	/**
	 * Gets an identifier for printing a container.
	 * May be overridden to provide more specific identifiers.
	 */
	protected String getContainerIdentifier(TnsErrorContainer part) {
		return String.valueOf(part.getIdentifier());
	}

}
