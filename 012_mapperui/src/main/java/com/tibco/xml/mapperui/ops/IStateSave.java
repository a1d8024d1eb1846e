/*
 * Lets an operation replay its saved model state in either direction.
 */
package com.tibco.xml.mapperui.ops;

/**
 * One piece of model state saved by a tree change operation, able to put back the state before
 * the change and the state after it.
 */
interface IStateSave {

    public void undo();

    public void redo();
}
