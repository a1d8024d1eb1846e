/*
 * Binding context for evaluating expressions. It answers context item, position and size from an
 * ExprFocus and variable lookups from a VariableProvider. It hands out the XmlResolver and new
 * sequence builders from a builder factory. All four collaborators are required and fixed at
 * construction. The trace and message hooks print a banner and the sequence to the standard output
 * stream captured when the instance was made.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.channel.remark.RemarkLocation;
import com.tibco.xml.channel.remark.RemarkValue;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.ExprFocus;

import java.io.PrintStream;

final class TmBindingContext implements XmlBindingContext {
    private final ExprFocus focus;
    private final XmlResolver resolver;
    private final VariableProvider variables;
    private final XmlSequenceBuilderFactory sequenceBuilderFactory;
    /**
     * Reading System.out once here means a later System.setOut does not redirect this instance's
     * trace and message output; both methods write to this one stream.
     */
    private final PrintStream out = System.out; // capture this here
    
    // ===========================================================================
    // implements ExprFocus
    // ===========================================================================
    
    public XmlItem getContextItem() {
        return focus.getContextItem();
    }
    
    public int getContextPosition() {
        return focus.getContextPosition();
    }
    
    public int getContextSize() {
        return focus.getContextSize();
    }

    // ===========================================================================
    // implements VariableProvider
    // ===========================================================================

    public XmlSequence getVariableValue(ExpandedName name) {
        return variables.getVariableValue(name);
    }

    public boolean containsKey(ExpandedName name) {
        return variables.containsKey(name);
    }

    /**
     * Prints a blank line, a dashed header naming the label, the sequence via XmlSequenceSupport
     * and a closing line of equals signs. It then returns the same sequence, so the call can sit
     * inside an expression without changing its value. For label "x" the header reads fn:trace(),
     * $label="x"; a null label prints as null.
     */
    public XmlSequence trace(XmlSequence seq, String label) {
        out.println();
        out.println("--------------------------------------------");
        out.println("fn:trace(), $label=\"" + label + "\"");
        out.println("--------------------------------------------");
        XmlSequenceSupport.print(seq, out);
        out.println("============================================");
        return seq;
    }

    /**
     * Same layout as trace, with the flag shown in the header as yes or no, e.g. true gives
     * terminate="yes"; nothing is returned.
     */
    public void message(XmlSequence seq, boolean terminate) {
        String flag = (terminate) ? "yes" : "no";
        out.println();
        out.println("--------------------------------------------");
        out.println("message, terminate=\"" + flag + "\"");
        out.println("--------------------------------------------");
        XmlSequenceSupport.print(seq, out);
        out.println("============================================");
    }

    // ===========================================================================
    // implements XmlBindingContext
    // ===========================================================================
    
    public XmlResolver getXmlResolver() {
        return resolver;
    }
    
    /**
     * Delegates every call to the factory given at construction; whether builders are shared
     * between calls is up to that factory.
     */
    public XmlSequenceBuilder newSequenceBuilder() {
        return sequenceBuilderFactory.newSequenceBuilder();
    }

    public void fatalError(RemarkValue remark, RemarkLocation location, Exception e, String context) {
        throw new UnsupportedOperationException();
    }

    public void error(RemarkValue remark, RemarkLocation location, Exception e, String context) {
        throw new UnsupportedOperationException();
    }

    public void warning(RemarkValue remark, RemarkLocation location, Exception e, String context) {
        throw new UnsupportedOperationException();
    }

    public void info(RemarkValue remark, RemarkLocation location, Exception e, String context) {
        throw new UnsupportedOperationException();
    }

    public void remark(RemarkValue remark, RemarkLocation location, Exception e, String context) {
        throw new UnsupportedOperationException();
    }

    /*============================================================
     * Ctor
     ============================================================
     */
    public TmBindingContext(ExprFocus focus, VariableProvider variables, XmlResolver resolver,
            XmlSequenceBuilderFactory sbf) {
        super();
        // Arguments are checked in declaration order, and the first null one is reported by name
        // in an IllegalArgumentException, so none of the fields below is ever null.
        if (focus == null) {
            throw new IllegalArgumentException("focus is null");
        }
        if (variables == null) {
            throw new IllegalArgumentException("variables is null");
        }
        if (resolver == null) {
            throw new IllegalArgumentException("resolver is null");
        }
        if (sbf == null) {
            throw new IllegalArgumentException("sbf is null");
        }
        
        this.focus = focus;
        this.variables = variables;
        this.resolver = resolver;
        this.sequenceBuilderFactory = sbf;
    }
    
}
