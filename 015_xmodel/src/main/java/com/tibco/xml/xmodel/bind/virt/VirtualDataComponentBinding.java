/*
 * Shared view of a virtual element or attribute: an inline formula, a flag for whether that
 * formula is literal text, and a copy mode. Both VirtualElementBinding and VirtualAttributeBinding
 * implement it.
 */
package com.tibco.xml.xmodel.bind.virt;

/**
 * An element or attribute the mapper shows as one node: its value is its inline formula, written
 * out as the XSLT its copy mode calls for.
 */
public interface VirtualDataComponentBinding {

    /**
     * Never null in either implementation, which both start at REQUIRED_TO_REQUIRED.
     */
    VirtualDataComponentCopyMode getCopyMode();

    void setCopyMode(VirtualDataComponentCopyMode copyMode);

    boolean getHasInlineFormula();

    void setHasInlineFormula(boolean hasInlineFormula);

    /** True when the inline formula is the text itself rather than an XPath. */
    boolean getInlineIsText();

    void setInlineIsText(boolean inlineIsText);
}
