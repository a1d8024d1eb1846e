/*
 * Base for regex tree nodes: subclasses supply emptiness and visitor dispatch, and toString
 * renders a node by running a TreePrinter over a StringWriter.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeVisitor;

import java.io.StringWriter;

public abstract class AbstractTerm implements Node2 {
    public abstract boolean isTerminal();

    public abstract Object accept(NodeVisitor visitor);

    public String toString() {
        StringWriter output = new StringWriter();
        accept(new TreePrinter(output));
        return output.toString();
    }
}
