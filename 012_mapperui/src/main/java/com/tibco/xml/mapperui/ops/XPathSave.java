/*
 * Undo record for a binding's XPath formula, setting the saved old text on undo and the new text
 * on redo.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.xmodel.bind.Binding;

class XPathSave implements IStateSave {
    public Binding mBinding;
    public String mNewXPath;
    public String mOldXPath;

    /**
     * Only the formula text is restored; the binding object stays the same one held here.
     */
    public XPathSave(Binding binding, String oldXPath, String newXPath) {
        this.mBinding = binding;
        this.mOldXPath = oldXPath;
        this.mNewXPath = newXPath;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.mapperui.ops.IStateSave#undo()
     */
    public void undo() {
        mBinding.setFormula(mOldXPath);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.mapperui.ops.IStateSave#redo()
     */
    public void redo() {
        mBinding.setFormula(mNewXPath);
    }

}
