/*
 * Rewrites a flat NodeMarker array so the first ForEachNode becomes a ParamDeclNode owning every
 * node after it, recursing on both that tail and the loop's type children. Nodes before the first
 * loop pass through checkNode, which clears types, finishes, executes or resets them by kind and
 * throws for unexpected kinds.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.transform.names.impl.NodeListBuilder;
import com.tibco.xml.transform.ast.ParamDeclNode;
import com.tibco.xml.transform.ast.WrapperNode;

public class TemplateTreeUtil {

	/**
	 * Guards every action in checkNode; with this false, checkNode neither changes nor rejects any
	 * node.
	 */
	private static final boolean ENABLED = true; 

    /**
     * The first matching branch wins, so a TypedNode that is also a CompositeNode only has its
     * type cleared; the listed value kinds pass untouched, other ValueNodes throw
     * UnsupportedOperationException and anything else throws RuntimeException naming its class.
     */
    private static void checkNode(NodeMarker node) {
        if (node instanceof ForEachNode) {
            ForEachNode forEachNode = (ForEachNode) node;
            if(ENABLED) {
                forEachNode.clearType();
            }
        } else if (node instanceof TypedNode) {
            TypedNode typedNode = (TypedNode) node;
            if(ENABLED) {
                typedNode.clearType();
            }
        } else if (node instanceof CompositeNode) {
            if(ENABLED) {
                ((CompositeNode) node).finish();
            }
        } else if (node instanceof ExecutableNode) {
            if(ENABLED) {
                ((ExecutableNode) node).execute();
            }
        } else if (node instanceof ContextNode) {
            if(ENABLED) {
                ((ContextNode) node).reset();
            }
        } else if (node instanceof TypedValueNode
                   || node instanceof BooleanNode
                   || node instanceof ElementConstructorNode
                   || node instanceof SequenceNode) {
            // nothing to do for these kinds of node
        } else if (node instanceof ValueNode) {
            if(ENABLED) {
                throw new UnsupportedOperationException(node.getClass().getName());
            }
        } else {
            if(ENABLED) {
                throw new RuntimeException(node.getClass().getName());
            }
        }
    }

    /**
     * Form the transform list by nesting everything after the first
     * ForEachNode inside the declaration node built from it.
     * 
     * @param nodes the nodes to transform
     * @return the same nodes, with children substituted for
     *  all markers after a ForEachNode marker
     */
    public static NodeMarker[] transformNodes(NodeMarker[] nodes) {
        NodeListBuilder result = new NodeListBuilder();
        for (int i = 0; i < nodes.length; i++) {
            NodeMarker node = nodes[i];
            if (node instanceof ForEachNode) {
                ForEachNode forEachNode = (ForEachNode) node;			
                // Example: for [a, loop, b, c] with the loop at index 1, subs is [b, c]; the
                // result is [a, param] with the transformed b and c as param's children.
                NodeMarker[] subs = subarrayFrom(nodes, i);
                NodeMarker[] remainder = transformNodes(subs);

                ParamDeclNode param = new ParamDeclNode(forEachNode.getParent(), forEachNode.getStartLine(),  forEachNode.getEndLine());
                param.setName(forEachNode.getName4());
                param.setExpr(forEachNode.getExpr());
                param.setTypeBundle(forEachNode.getTypeBundle());

                // The loop's type children are transformed too, and a WrapperNode body is attached
                // only when that yields at least one node.
                NodeMarker[] kids = forEachNode.getType().toArray();
                NodeMarker[] kidsT = transformNodes(kids);
                if (kidsT.length > 0) {
                    WrapperNode wrapper = new WrapperNode(param);
                    appendAll(wrapper, kidsT);
                    param.setBody(wrapper);
                }
                appendAll(param, remainder);
                // Only the first loop is handled at this level; later loops are nested deeper by
                // the recursive call on the tail.
                result.add(param);
                break; // the remaining nodes are now children of param
            } else {
                // A node before any loop that checkNode rejects aborts the whole transform with
                // its exception.
                checkNode(node);
                result.add(node);				
            }
        }
        return result.toArray();

    }
    /**
     * Copies the elements after index i; when i is the last index the copy is empty and the
     * recursive call returns an empty array.
     */
    private static NodeMarker[] subarrayFrom(NodeMarker[] nodes, int i) {
        NodeMarker[] subs = new NodeMarker[nodes.length - (i+1)];
        for (int j = 0 ; j < subs.length ; j++) {
            subs[j] = nodes[i+1+j];
        }
        return subs;
    }
    private static void appendAll(Node2 target, Node2[] nodes) {
        for (int i = 0 ; i < nodes.length ; i++) {
            target.addChild2(nodes[i]);
        }
    }
}
