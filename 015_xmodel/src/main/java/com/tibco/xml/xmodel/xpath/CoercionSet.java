/*
 * Keeps every hint twice: in insertion order in a list, and grouped by path in a map, with add,
 * remove and clear updating both. applyTo visits the map's paths in comparator order and applies
 * each non-empty group, one hint directly or several as a CoercionChoiceGroup. It threads the
 * context from one path to the next, so each hint sees the types that earlier ones produced.
 */
package com.tibco.xml.xmodel.xpath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * The type hints of a mapper input, by path. Applied to a context, the hints on outer paths
 * are applied before those on the paths inside them.
 */
public class CoercionSet {

    /** Outer paths (fewer steps) first, then by text. */
    public static final Comparator<String> C_COERCION_COMPARATOR = new Comparator<String>() {
        // Depth is the count of "/"-separated parts: "$in/a" has 2 and "$in/a/b" has 3, so "$in/a"
        // sorts first. Ties fall back to string order, so only identical paths compare as 0 and
        // the TreeSet keeps every key.
        public int compare(String a, String b) {
            int depth = a.split("/").length - b.split("/").length;
            return depth != 0 ? depth : a.compareTo(b);
        }
    };

    private final ArrayList<Coercion> coercions = new ArrayList<Coercion>();
    private final HashMap<String, List> byPath = new HashMap<String, List>();

    /** The hints by path; a removed hint leaves its path's list, possibly empty. */
    public HashMap<String, List> getCoercionMap() {
        return byPath;
    }

    /** The one hint of the list, or a choice group of them. */
    public static Coercion createCoercionChoices(ExprContext context, String xpath, List list) {
        if (list.size() == 1) {
            return (Coercion) list.get(0);
        }
        ArrayList<Coercion> members = new ArrayList<Coercion>();
        for (Object o : list) {
            members.add((Coercion) o);
        }
        return new CoercionChoiceGroup(xpath, members);
    }

    public int getCount() {
        return coercions.size();
    }

    /**
     * There is no duplicate check: an equal hint added twice appears twice in both structures.
     */
    public void add(Coercion coercion) {
        coercions.add(coercion);
        List list = byPath.get(coercion.getXPath());
        if (list == null) {
            list = new ArrayList<Coercion>();
            byPath.put(coercion.getXPath(), list);
        }
        list.add(coercion);
    }

    /**
     * ArrayList.remove uses Coercion.equals, so the first equal hint is removed even when it is a
     * different instance.
     */
    public void remove(Coercion coercion) {
        coercions.remove(coercion);
        List list = byPath.get(coercion.getXPath());
        if (list != null) {
            list.remove(coercion);
        }
    }

    public void clear() {
        coercions.clear();
        byPath.clear();
    }

    public void setCoercionList(List<Coercion> list) {
        clear();
        if (list != null) {
            for (Coercion c : list) {
                add(c);
            }
        }
    }

    public ArrayList<Coercion> getCoercionList() {
        return coercions;
    }

    /** The hints on the path; empty when there are none. */
    public List<Coercion> getCoercionForXPath(String xpath) {
        List list = byPath.get(xpath);
        // Returns a fresh list, so changes made by callers do not reach the map.
        return list == null ? new ArrayList<Coercion>() : new ArrayList<Coercion>(list);
    }

    /** The context with every hint applied, outer paths first. */
    public ExprContext applyTo(ExprContext context) {
        // Sorting outer paths first means a hint on "$in/a/b" walks the type that the hint on
        // "$in/a" has just given to a.
        TreeSet<String> paths = new TreeSet<String>(C_COERCION_COMPARATOR);
        paths.addAll(byPath.keySet());
        for (String path : paths) {
            List list = byPath.get(path);
            // Empty lists left behind by remove are skipped.
            if (!list.isEmpty()) {
                context = createCoercionChoices(context, path, list).applyTo(context);
            }
        }
        return context;
    }

    /** Equal to another set, or to a list, with the same hints in the same order. */
    public boolean equals(Object o) {
        if (o instanceof CoercionSet) {
            // Order matters, because ArrayList.equals compares element by element using
            // Coercion.equals.
            return coercions.equals(((CoercionSet) o).coercions);
        }
        return o instanceof List && coercions.equals(o);
    }

    public int hashCode() {
        return coercions.hashCode();
    }
}
