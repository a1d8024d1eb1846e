/*
 * NodeHandler2 that discards every token report; GrammarRunner uses it because nothing there
 * consumes the match events.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.NodeHandler2;
import com.tibco.util.regex.PredicateNode;

public class NullListener implements NodeHandler2 {

    public void handle(Object token, PredicateNode node) {
    }

    public void handle(Object token) {
    }
}
