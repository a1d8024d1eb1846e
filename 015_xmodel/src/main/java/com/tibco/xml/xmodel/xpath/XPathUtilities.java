/*
 * Flattens a parsed expression into the node paths it reads, each path an array of step strings.
 * getPaths starts the walk from a context path, and collect dispatches on the expression kind: a
 * variable becomes a one-step path, paths and steps become step lists, and other kinds recurse
 * into their children. addStep extends the current step list and types predicates with the path
 * built so far as their context. Results keep the order in which they were found, duplicates
 * included.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.expr.Expr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers on parsed XPath expressions.
 */
public final class XPathUtilities {

    private XPathUtilities() {
    }

    /**
     * The node paths an expression reads, each as its steps: "$var" for a variable, a name (or
     * "@name") for each child or attribute step, and "*" for a "//" (any descendants). Relative
     * paths start from the context path; "." stays on a step and ".." goes back one. Paths in
     * predicates and function arguments are included, a predicate's relative to its step.
     */
    public static String[][] getPaths(String[] context, Expr expr) {
        List<String[]> paths = new ArrayList<String[]>();
        // A null context counts as empty, so relative paths then start with no steps.
        collect(context == null ? new String[0] : context, expr, paths);
        return paths.toArray(new String[paths.size()][]);
    }

    private static void collect(String[] context, Expr expr, List<String[]> paths) {
        switch (expr.getExprTypeCode()) {
            case Expr.VARIABLE:
                // E.g. $order yields the path {"$order"}; the walk stops here.
                paths.add(new String[] {"$" + expr.getExprValue()});
                return;
            case Expr.STEP:
            case Expr.PATH: {
                List<String> steps = new ArrayList<String>();
                // A lone step is treated like a one-step relative path, so it is appended to the
                // context.
                Expr[] children = expr.getExprTypeCode() == Expr.STEP ? new Expr[] {expr} : expr.getChildren();
                int first = 0;
                // A relative path whose first child is a primary expression, as in $v/a, continues
                // its steps from that expression's path.
                if (expr.getExprTypeCode() == Expr.PATH && !"/".equals(expr.getExprValue()) && children.length > 0
                        && children[0].getExprTypeCode() != Expr.STEP) {
                    String[][] base = getPaths(context, children[0]);
                    // When the primary yields zero or several paths (a union, say), those are
                    // added as they are and the remaining steps are dropped, since no single base
                    // exists to extend.
                    if (base.length != 1) {
                        paths.addAll(Arrays.asList(base));
                        return;
                    }
                    // E.g. $v/a/b, with $v giving {"$v"}, produces {"$v","a","b"}; first skips the
                    // primary already consumed.
                    steps.addAll(Arrays.asList(base[0]));
                    first = 1;
                } else if (!"/".equals(expr.getExprValue())) {
                    steps.addAll(Arrays.asList(context));
                }
                for (int i = first; i < children.length; i++) {
                    addStep(steps, children[i], paths);
                }
                paths.add(steps.toArray(new String[steps.size()]));
                return;
            }
            default:
                // Other kinds contribute only through their children, so literals add nothing and
                // a function call adds its arguments' paths.
                for (Expr child : expr.getChildren()) {
                    collect(context, child, paths);
                }
        }
    }

    /** Adds the step to the path, and the paths of its predicates. */
    private static void addStep(List<String> steps, Expr step, List<String[]> paths) {
        // A "//" before the step puts "*" ahead of its name, e.g. a//b gives {"a","*","b"}.
        if ("//".equals(step.getRepresentationClosure())) {
            steps.add("*");
        }
        String axis = step.getExprValue();
        Expr[] parts = step.getChildren();
        // ".." drops the last step; on an empty list it does nothing, so an extra parent step
        // never fails.
        if ("parent".equals(axis)) {
            if (!steps.isEmpty()) {
                steps.remove(steps.size() - 1);
            }
        } else if ("attribute".equals(axis)) {
            steps.add("@" + parts[0].getExprValue());
        } else if (!"self".equals(axis)) {
            steps.add(parts[0].getExprValue());
        }
        // The snapshot is taken after the step is added, so predicates use it as their context:
        // a[b] gives {"a","b"}.
        String[] here = steps.toArray(new String[steps.size()]);
        // Child 0 is the name test and children from 1 on are predicates; predicate paths are
        // added before the enclosing path, which collect adds after its loop.
        for (int i = 1; i < parts.length; i++) {
            collect(here, parts[i], paths);
        }
    }
}
