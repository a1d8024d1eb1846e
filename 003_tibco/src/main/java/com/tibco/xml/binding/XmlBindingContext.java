package com.tibco.xml.binding;

import com.tibco.xml.channel.remark.XmlRemarkListener;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprFocus;

/**
 * The context for use in XML bindings.
 */
public interface XmlBindingContext extends XmlRemarkListener, VariableProvider, ExprFocus {
    
    /**
     * Generate a trace entry for the passed value.
     * @param xseq the value to trace
     * @param label trace label
     * @return the traced sequence
     */
    public XmlSequence trace(XmlSequence xseq, String label);
    
    /**
     * Generate a message for the passed value.
     * @param xSeq the value of the message
     * @param push push flag of the message
     */
    public void message(XmlSequence xSeq, boolean push);
}
