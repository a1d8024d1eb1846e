/*
 * A cut operation labelled "Cut" whose execute step changes no tree and records no state, so undo
 * and redo have nothing to replay.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.tabs.IOperationContext;

/**
 * cut operation.*/
public class CutTargetOperation extends BaseTreeChangeOperation {

    public CutTargetOperation(IOperationContext oc){
        super(oc, "Cut");
    }

    /** does nothing.*/
    @Override
    public void doExecute(){
    }
}
