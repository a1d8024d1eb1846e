/*
 * Declares access to a Cursor through getCursor.
 */
package com.tibco.xml.transform.node;

public interface HasExpr {
    Cursor getCursor();
}
