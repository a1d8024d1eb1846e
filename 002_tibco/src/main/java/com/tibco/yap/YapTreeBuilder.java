/*
 * Builds the syntax tree on one operand stack as the engine calls back: push adds a leaf per
 * token, and begin and end bracket a construct with a marker and wrap whatever lies between in a
 * parent node. reduce lets the reducer take an operator's operands and wraps them in a parent
 * node. getParsed then empties the stack into a list, oldest first.
 */
package com.tibco.yap;

import java.io.PrintStream;

public final class YapTreeBuilder implements YapTreeHandler {

    public YapTreeBuilder(final YapReduce reducer, final YapLanguage language, final YapGrammarDecoder mapper) {
        reducer_ = reducer;
        language_ = language;
        mapper_ = mapper;
        debug_ = false;

        // This is the shared marker; end() finds markers by the sentinel symbol code, not by
        // identity, so the per-call markers made in debug mode match too.
        marker_ = new YapMarkerNode(language_.getSentinel(), "");

        endMarker_ = language_.getEndMarker();
    }

    public YapTreeNodeCollection getParsed() {
        // Transfer the parsed items to a new list in FIFO order...
        YapTreeNodeLinkedList list = new YapTreeNodeLinkedList();
        // Pops come newest first and addFirst prepends, so the list ends in push order; the
        // builder's stack is empty afterwards.
        while (stack_.size() > 0) {
            list.addFirst(stack_.pop());
        }
        return list;
    }

    private String decodeChars(char[] buffer, int offset, int length) {
        String chars;
        // A zero length gives an empty string without touching buffer, so a null buffer is
        // accepted in that case.
        if (0 != length) {
            if (null == buffer)
                throw new IllegalArgumentException();
            chars = new String(buffer, offset, length);
        } else {
            chars = "";
        }
        return chars;
    }

    public void push(
        int token,
        char buffer[],
        int offset,
        int length,
        int beginIndex,
        int endIndex
    ) {

        // The end marker token is not added to the tree.

        if (endMarker_ != token) {
            // new String copies the chars, so later reuse of the buffer does not change the leaf's
            // text.
            stack_.push(createLeaf(token, decodeChars(buffer, offset, length), beginIndex, endIndex));
        }

        if (debug_) {
            println(System.out, "push(" + mapper_.grammar(token) + ": \"" + decodeChars(buffer, offset, length) + "\")");
        }
    }

    public void begin(final int token) {

        // The marker node bounds the nodes that end() collects for this construct.

        if (debug_) {
            stack_.push(new YapMarkerNode(language_.getSentinel(), language_.grammar(token)));
        } else {
            stack_.push(marker_);
        }

        if (debug_) {
            println(System.out, "begin(" + mapper_.grammar(token) + ")");
        }
    }

    public void end(int token) {
        YapTreeNodeStack temp = new YapTreeNodeStack();

        // Move nodes on the stack to a temp stack until we reach our start marker...

        while (stack_.peek().getSymbolCode() != marker_.getSymbolCode()) {
            temp.push(stack_.pop());
        }

        // We should have reached our start marker...
        if (marker_.getSymbolCode() != stack_.pop().getSymbolCode()) {
            throw new RuntimeException();
        }

        int nodes = temp.size();

        // An empty construct is dropped when the language's collapse(token) is true, and otherwise
        // becomes a childless parent.
        if (0 == nodes) {
            if (!language_.collapse(token))
                stack_.push(
                    new ParentNode(token, EMPTY_NODES, mapper_)
                );
        } else {
            // Moving nodes into temp reversed them, and toNodeArray pops them back out, e.g. a,b,c
            // pushed after the marker go into temp as c,b,a with a on top, giving the array
            // [a,b,c].
            YapTreeNode array[] = toNodeArray(temp);

            if (1 == nodes) {
                YapTreeNode child = array[0];

                // With a single child, passthru decides whether the child is pushed as is instead
                // of being wrapped.
                if (language_.passthru(token, child.getSymbolCode())) {
                    stack_.push(child);
                } else {
                    stack_.push(new ParentNode(token, array, mapper_));
                }
            } else {
                stack_.push(new ParentNode(token, array, mapper_));
            }
        }

        if (debug_) {
            println(System.out, "end(" + mapper_.grammar(token) + ")");
        }
    }

    private static YapTreeNode[] toNodeArray(YapTreeNodeStack stack) {
        int size = stack.size();
        YapTreeNode array[] = new YapTreeNode[size];
        int idx = size - 1;
        for (int i = 0; i <= idx; i++) {
            YapTreeNode node=stack.pop();
            if(node==null){
                throw new RuntimeException("i="+i);
            }
            array[i]=node;
        }
        return array;
    }

    public void reduce(int token) {
        if (debug_) {
            println(System.out, "Entering operator(" + mapper_.grammar(token) + ")");
        }

        YapTreeNodeStack temp = new YapTreeNodeStack();
        // The reducer moves this operator's operands from the main stack into temp; the children
        // take temp's top-to-bottom order, so the reducer sets operand order by how it pushes.
        reducer_.reduce(token, stack_, temp);

        YapTreeNode[] array = new YapTreeNode[temp.size()];
        temp.toArray(array);

        stack_.push(new ParentNode(token, array, mapper_));

        if (debug_) {
            println(System.out, "Leaving operator(" + mapper_.grammar(token) + ")");
        }
    }

    public void println(PrintStream out, String s) {
        out.println();
        out.println("Builder." + s);
        out.println("operands: " + describeStack(stack_));
    }

    /**
     * Leaves the stack as it found it and lists the nodes bottom first, using each node's
     * toString.
     */
    private static String describeStack(final YapTreeNodeStack _stack) {
        StringBuffer sb = new StringBuffer();

        YapTreeNodeStack stack = _stack;

        YapTreeNodeStack temp=new YapTreeNodeStack();

        while(stack.size()>0){
            temp.push(stack.pop());
        }

        while (temp.size() > 0) {
            YapTreeNode node = temp.pop();

            String s =
                new StringBuilder().append("[").
                                    append(node.toString()).
                                    append("]").
                                    toString();

            sb.append(s);
            sb.append(" ");
            stack.push(node);
        }

        return sb.toString().trim();
    }

    private YapTreeNode createLeaf(int symbolCode, String value, int beginIndex, int endIndex) {
        return new LeafNode(symbolCode, value, mapper_, beginIndex, endIndex);
    }

    private final YapReduce reducer_;
    private final YapGrammarDecoder mapper_;
    private final YapLanguage language_;

    private final YapTreeNodeStack stack_ = new YapTreeNodeStack();
    private final YapTreeNode marker_;
    private final boolean debug_;

    private final static YapTreeNode[] EMPTY_NODES = new YapTreeNode[] {};

    private final int endMarker_;
}
