/*
 * Undo record for a target node's child list, restoring the saved old or new list on undo and
 * redo.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;

import java.util.ArrayList;

class TargetChildArraySave implements IStateSave {
    /**
     * The lists are stored by reference as given; undo and redo pass these same list objects to
     * setChildArray each time.
     */
    public ArrayList<TargetNode> mNewChildList;
    public ArrayList<TargetNode> mOldChildList;
    public TargetNode mTargetNode;

    public TargetChildArraySave(TargetNode node, ArrayList<TargetNode> oldChildList, ArrayList<TargetNode> newChildList) {
        this.mTargetNode = node;
        this.mOldChildList = oldChildList;
        this.mNewChildList = newChildList;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.mapperui.ops.IStateSave#undo()
     */
    public void undo() {
        mTargetNode.setChildArray(mOldChildList);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.mapperui.ops.IStateSave#redo()
     */
    public void redo() {
        mTargetNode.setChildArray(mNewChildList);
    }

}
