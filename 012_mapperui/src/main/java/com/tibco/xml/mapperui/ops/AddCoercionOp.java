/*
 * Adds coercions to the mapper model as an undoable operation, restoring whole-list snapshots on
 * undo and redo instead of reversing each addition.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.xpath.Coercion;

import java.util.ArrayList;
import java.util.List;

/**
 * AddCoercionOperation object 
 *
 */
public class AddCoercionOp extends BaseOperation {
    private ArrayList<Coercion> originalCoercions;
    private ArrayList<Coercion> appliedCoercions;
    private List<Coercion> coercionsToAdd;
    
    public AddCoercionOp(IOperationContext opContext, List<Coercion> addCoercions) {
        super(opContext, UiMessages.UndoAddCoercion_menu);
        coercionsToAdd = addCoercions;
        // Makes every refresh after execute, undo and redo also refresh the data source.
        mDoDataSourceRefresh = true;
        // Snapshot taken at construction, before execute runs; undo reinstates it.
        originalCoercions = new ArrayList<Coercion>(mModel.getCoercionList());
    }

    protected void doExecute() {
        mModel.addCoercionList(coercionsToAdd);
        // Captured after the add, so redo restores exactly the post-execute list.
        appliedCoercions = new ArrayList<Coercion>(mModel.getCoercionList());
    }

    protected void doRedo() {
        mModel.processCoercionList(appliedCoercions);
    }

    protected void doUndo() {
        mModel.processCoercionList(originalCoercions);
    }
}
