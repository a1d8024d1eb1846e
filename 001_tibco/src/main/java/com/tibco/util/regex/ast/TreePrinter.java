/*
 * Writes a node tree to a Writer as parenthesised text by visiting each node recursively.
 * Sequences print as (a;b), choices as (a|b), interleavings as (a^b), stars as (a)* and repeats as
 * (a){min, max}; token leaves print their predicate's toString, and fail and empty print as <fail>
 * and <empty>. Every visit returns null because only the written text matters. Write errors are
 * printed as stack traces and writing carries on, so a failing Writer can leave partial output.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.AdditionNode;
import com.tibco.util.regex.AssignNode;
import com.tibco.util.regex.ComparisonNode;
import com.tibco.util.regex.LiteralNode;
import com.tibco.util.regex.NegationNode;
import com.tibco.util.regex.NodeVisitor;
import com.tibco.util.regex.Predicate;
import com.tibco.util.regex.PredicateNode;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.RepeatNode;
import com.tibco.util.regex.VariableNode;

import java.io.IOException;
import java.io.Writer;

public class TreePrinter implements NodeVisitor {
    Writer out;

    public void print(Node2 n) {
        // print flushes once after the whole tree is written; a flush error here is dropped,
        // whereas flush() prints it.
        n.accept(this);
        try {
            out.flush();
        } catch (Exception x) {
            // flush errors are ignored
        }
    }
    public Object visit(LiteralNode fail) {
        write("<fail>");
        return null;
    }

    public Object visit(VariableNode empty) {
        write("<empty>");
        return null;
    }

    public Object visit(PredicateNode leaf) {
        Predicate predicate = leaf.getPredicate();
        // With a CharMatcher for a this writes a, so a sequence of leaves for a and b prints as
        // (a;b).
        write(predicate.toString());
        return null;
    }

    public Object visit(AdditionNode sequence) {
        write("(");
        sequence.getLeft().accept(this);
        write(";");
        sequence.getRight().accept(this);
        write(")");
        return null;
    }

    public Object visit(ComparisonNode choice) {
        write("(");
        choice.getLeft().accept(this);
        write("|");
        choice.getRight().accept(this);
        write(")");
        return null;
    }

    public Object visit(NegationNode star) {
        write("(");
        star.getOperand().accept(this);
        write(")*");
        return null;
    }

    public Object visit(RepeatNode repeat) {
        write("(");
        repeat.getOperand().accept(this);
        // For x{2,3} this writes (x){2, 3}, with a space after the comma.
        write("){" + repeat.getMin() + ", " + repeat.getMax() + "}");
        return null;
    }

    public Object visit(AssignNode interleave) {
        write("(");
        interleave.getLeft().accept(this);
        write("^");
        interleave.getRight().accept(this);
        write(")");
        return null;

    }

    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeChar(char c) {
        try {
            out.write(c);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void write(String s) {
        try {
            out.write(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public TreePrinter(Writer out) {
        this.out = out;
    }
}
