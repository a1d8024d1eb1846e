/*
 * Undo record for swapping a target node's binding, holding the node and its bindings before and
 * after.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.bind.Binding;

class TargetBindingSave implements IStateSave {
    public Binding mNewBinding;

    public Binding mOldBinding;
    public TargetNode mTargetNode;

    public TargetBindingSave(TargetNode targetNode, Binding oldBinding, Binding newBinding) {
        this.mTargetNode = targetNode;
        this.mOldBinding = oldBinding;
        this.mNewBinding = newBinding;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.mapperui.ops.IStateSave#undo()
     */
    public void undo() {
        mTargetNode.setBinding(mOldBinding);
        // Setting the node's binding is all that happens in most cases; when the restored binding
        // reports isPingStuff, it is also put back in place of the other binding within the
        // binding tree.
        if (mOldBinding.isPingStuff()) {
            mNewBinding.replaceInParentWith(mOldBinding);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.mapperui.ops.IStateSave#redo()
     */
    public void redo() {
        mTargetNode.setBinding(mNewBinding);
        // Mirror of undo: the new binding is also swapped into the tree in place of the old one
        // when it reports isPingStuff.
        if (mNewBinding.isPingStuff()) {
            mOldBinding.replaceInParentWith(mNewBinding);
        }
    }

}
