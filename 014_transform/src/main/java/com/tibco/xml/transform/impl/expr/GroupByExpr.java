/*
 * Partitions the items of a source sequence into groups, orders the groups and runs a return
 * expression once per group, with that group set as the current group. One of four mechanisms is
 * chosen, in this order: atomic key values, string keys of adjacent items, a pattern that starts a
 * group, or a pattern that ends one. Each grouper records the first item of every group in
 * allItems, parallel to the list of groups. The two keyed groupers also record each group's key so
 * current-grouping-key() can answer while the return expression runs.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xpath.expr.ExprSortKey;
import com.tibco.xml.xpath.helpers.XmlSequenceSorter;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprContext3;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;
import java.util.HashSet;

import org.xml.sax.SAXException;

final class GroupByExpr
        extends SortingExpr {

    private final Expr source;
    /**
     * Only one grouping mechanism applies per execution; when several of these four are set, the
     * first non-null one in the order atomicKey, stringKey, startingPattern, endingPattern is
     * used.
     */
    private final Expr atomicKey;
    private final Expr stringKey;
    private final XPathPatternExpr startingPattern;
    private final XPathPatternExpr endingPattern;
    /**
     * Sort specifications that order the groups; each is linked through linkAll and returned by
     * getSortSpecs.
     */
    private final ExprGroup[] clauses;
    private final Expr returnExpr;
    private final XmlLexicalContext lexicalContext;
    /**
     * Maps errors from evaluating the source to the source attribute's location.
     */
    private final ExprLocation errorMapper;

    /**
     * Ctor.
     */
    public GroupByExpr(
            Expr source,
            Expr atomicKey,
            Expr stringKey,
            XPathPatternExpr startingPattern,
            XPathPatternExpr endingPattern,
            ExprGroup[] clauses,
            Expr returnExpr,
            XmlLexicalContext lexicalContext,
            ExprLocation errorMapper) {
        this.source = source;
        this.atomicKey = atomicKey;
        this.stringKey = stringKey;
        this.startingPattern = startingPattern;
        this.endingPattern = endingPattern;
        this.clauses = clauses;
        this.returnExpr = returnExpr;
        this.lexicalContext = lexicalContext;
        this.errorMapper = errorMapper;
    }

    @Override
    public void link(ExprLinkContext context) {
        // Source and return expression are required; the key and pattern expressions are linked
        // only when present.
        source.link(context);
        if (atomicKey != null) {
            atomicKey.link(context);
        }
        if (stringKey != null) {
            stringKey.link(context);
        }
        if (startingPattern != null) {
            startingPattern.link(context);
        }
        if (endingPattern != null) {
            endingPattern.link(context);
        }
        for (int i = 0; i < clauses.length; ++i) {
            clauses[i].linkAll(context);
        }
        returnExpr.link(context);
    }

    @Override
    public void showplan(XmlContentHandler handler, ExprPlanFormat format) {
        // No plan output exists for grouping; every format is rejected.
        throw new UnsupportedOperationException(getClass().getName());
    }

    public Expr getSource() {
        return source;
    }

    public Expr getAtomicKey() {
        return atomicKey;
    }

    public Expr getStringKey() {
        return stringKey;
    }

    public XPathPatternExpr getStartingPattern() {
        return startingPattern;
    }

    public XPathPatternExpr getEndingPattern() {
        return endingPattern;
    }

    @Override
    public ExprGroup[] getSortSpecs() {
        return clauses;
    }

    @Override
    public void execute(ExprFocus focus, ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {

        // The caller's namespace context is restored in the outer finally, after grouping, sorting
        // and all return executions.
        XmlLexicalContext rollback =
            context.setLexicalContext(lexicalContext);
        try {
            // Holds the first item of every group, in the order the groups are created, so it runs
            // parallel to grouped.toArray(). The sorter receives the two together.
            ItemSequence allItems = new ItemSequence();
            ItemSequenceList grouped;
            HashMap groupToKeyMap = null; // backs current-grouping-key()

            XmlSequence expandedSource;
            try {
                expandedSource = source.execute(focus, context);
            } catch (ExprException e) {
                // Only source errors are mapped to the source attribute; errors from keys,
                // patterns or the return expression propagate as thrown.
                throw errorMapper.wrapAttribute(ExprElementNames.SOURCE_ATTRIBUTE, e);
            }

            // An empty source skips grouping entirely: no key or pattern is evaluated,
            // groupToKeyMap stays null and the return expression runs zero times.
            if (expandedSource.size() > 0) {
                if (getAtomicKey() != null) {
                    // Both keyed groupers fill groupToKeyMap with each group's key, using the
                    // group itself as the map key.
                    groupToKeyMap = new HashMap();
                    grouped = groupByAtomic(
                        expandedSource,
                        getAtomicKey(),
                        context,
                        allItems,
                        groupToKeyMap);
                } else if (getStringKey() != null) {
                    groupToKeyMap = new HashMap();
                    grouped = groupByString(
                        expandedSource,
                        getStringKey(),
                        context,
                        allItems,
                        groupToKeyMap);
                } else if (getStartingPattern() != null) {
                    grouped = groupStartingWith(
                        expandedSource,
                        getStartingPattern(),
                        context,
                        allItems);
                } else if (getEndingPattern() != null) {
                    grouped = groupEndingWith(
                        expandedSource,
                        getEndingPattern(),
                        context,
                        allItems);
                } else {
                    // Reached when the source is non-empty but none of the four grouping inputs is
                    // set.
                    throw new RuntimeException();
                }
            } else {
                grouped = new ItemSequenceList();
            }

            // focus is fixed throughout
            ExprSortKey[] sortKeys = getSortKeys(focus, context);
            // sort groups
            GroupingSortCallback comp =
                new GroupingSortCallback(groupToKeyMap, context);
            // groups is just a list of groups
            ItemSequence[] groups = (ItemSequence[]) XmlSequenceSorter.sort(
                grouped.toArray(),
                allItems,
                sortKeys,
                focus,
                context,
                comp);

            // iterate over the groups, executing the subexpr for each

            DefaultExprFocus groupFocus = new DefaultExprFocus();
            // Size is the number of groups and position is the group's 1-based index after
            // sorting, so position() and last() in the return expression count groups, not items.
            groupFocus.size = groups.length;

            // The grouping key is held only by ExprContext3; a plain ExprContext fails here even
            // when there are no groups.
            if (context instanceof ExprContext3) {
                ExprContext3 context3 = (ExprContext3) context;
                // The caller's current group and grouping key are saved here and restored in the
                // finally block, so a nested grouping leaves the outer one's state intact.
                XmlSequence oldCurrentGroup = context.getCurrentGroup();
                XmlTypedValue currentGroupingKey = context3.getCurrentGroupingKey();
                try {
                    for (int i = 0; i < groupFocus.size; i++) {
                        groupFocus.position = i + 1;
                        ItemSequence currentGroup = groups[i];
                        context.setCurrentGroup(currentGroup);
                        // Pattern groupings have no key map, so their grouping key is the empty
                        // sequence.
                        if (groupToKeyMap != null) {
                            context3.setCurrentGroupingKey((XmlAtomicValue) groupToKeyMap.get(currentGroup));
                        } else {
                            context3.setCurrentGroupingKey(AtomSequence.EMPTY);
                        }
                        // Every group is created with one item, so item 0 exists; it becomes the
                        // context item.
                        groupFocus.item = currentGroup.getItem(0);

                        returnExpr.execute(
                            (ExprFocus) groupFocus,
                            context,
                            handler);
                    }
                } finally {
                    context.setCurrentGroup(oldCurrentGroup);
                    context3.setCurrentGroupingKey(currentGroupingKey);
                }
            } else {
                throw new RuntimeException("current-grouping-key() not available "
                                           + "because ExprContext does not "
                                           + "support ExprContext3");
            }

        } finally {
            context.setLexicalContext(rollback);
        }

    }

    /**
     * Evaluates the key for each item and adds the item to one group per distinct atom in its key
     * value. Groups appear in order of first key occurrence and keep items in source order. For
     * keys (x), (x,y), (y,x,x) on items 1, 2, 3, this gives group x=[1,2,3] and group y=[2,3]. An
     * item whose key is empty joins no group.
     */
    private static final ItemSequenceList groupByAtomic(XmlSequence items,
            Expr keyExpr, ExprContext context, ItemSequence allItems,
            HashMap groupToKeyMap) throws ExprException {
        ItemSequenceList result = new ItemSequenceList();
        HashMap keyToGroupMap = new HashMap();
        DefaultExprFocus focus = new DefaultExprFocus();
        focus.size = items.size();
        for (int i = 0, n = items.size(); i < n; ++i) {
            focus.position = i + 1;
            focus.item = items.getItem(i);
            XmlTypedValue val = keyExpr.typedValue(focus, context);
            if (val.size() > 0) {
                // A fresh set per item stops an item from being added twice to the same group when
                // its key repeats an atom.
                HashSet seenAtoms = new HashSet();
                for (int j = 0; j < val.size(); j++) {
                    XmlAtomicValue atom = val.getAtom(j);
                    if (!seenAtoms.add(atom)) {
                        continue;
                    }
                    // Atoms are matched across items by their equals and hashCode.
                    if (keyToGroupMap.containsKey(atom)) {
                        ItemSequence group = (ItemSequence) keyToGroupMap.get(atom);
                        group.add(focus.getContextItem());
                    } else {
                        ItemSequence group = new ItemSequence();
                        result.add(group);
                        XmlItem contextItem = focus.getContextItem();
                        group.add(contextItem);
                        keyToGroupMap.put(atom, group);
                        // Only the item that creates a group goes into allItems, keeping allItems
                        // aligned one-to-one with result.
                        allItems.add(contextItem);
                        groupToKeyMap.put(group, atom);
                    }
                }
            }
        }
        return result;

    }

    /**
     * Groups only adjacent items with equal string keys, so a key seen again after a different one
     * opens a new group: keys a,a,b,a on items 1 to 4 give [1,2], [3], [4]. Unlike groupByAtomic,
     * every item yields a key, the empty string included, so each item joins exactly one group.
     */
    private static final ItemSequenceList groupByString(XmlSequence items,
            Expr keyExpr, ExprContext context, ItemSequence allItems,
            HashMap groupToKeyMap) throws ExprException {

        ItemSequenceList result = new ItemSequenceList();

        XsString lastKey = null;
        ItemSequence group = null;
        DefaultExprFocus focus = new DefaultExprFocus();
        focus.size = items.size();

        for (int i = 0; i < focus.size; ++i) {
            focus.position = i + 1;
            focus.item = items.getItem(i);

            String sValue = keyExpr.stringValue(focus, context);
            XsString key = new XsString(sValue);

            // lastKey is null for the first item, so the comparison is false and the first item
            // always opens a group.
            boolean thisIsTheLastKey = key.equals(lastKey);
            if (thisIsTheLastKey) {
                group.add(focus.getContextItem());
            } else {
                group = new ItemSequence();
                result.add(group);
                XmlItem contextItem = focus.getContextItem();
                group.add(contextItem);
                allItems.add(contextItem);
                // A key that recurs later gets a separate entry here for its new group, since the
                // map is keyed by group.
                groupToKeyMap.put(group, key);
                lastKey = key;
            }
        }

        return result;

    }

    /**
     * The first item always opens a group; after that, each item matching the pattern opens a new
     * group and every other item joins the current one. For example, with a pattern matching e,
     * the items a,e,b,e give [a], [e,b], [e].
     */
    private static final ItemSequenceList groupStartingWith(XmlSequence items,
            XPathPatternExpr pattern, ExprContext context, ItemSequence allItems) throws ExprException {

        ItemSequenceList result = new ItemSequenceList();

        ItemSequence group = null;
        DefaultExprFocus focus = new DefaultExprFocus();
        focus.size = items.size();

        for (int i = 0; i < focus.size; ++i) {
            focus.position = i + 1;
            focus.item = items.getItem(i);

            boolean startsGroup;
            // The pattern is not tested on the first item, because it opens a group either way.
            if (group == null) {
                startsGroup = true;
            } else {
                if (pattern.matches(focus, context)) {
                    startsGroup = true;
                } else {
                    startsGroup = false;
                }
            }

            if (startsGroup) {
                group = new ItemSequence();
                result.add(group);
                group.add(focus.getContextItem());
                allItems.add(focus.getContextItem());
            } else {
                group.add(focus.getContextItem());
            }
        }

        return result;

    }

    /**
     * A matching item is added to the current group and closes it, and the next item opens a new
     * group. The item that opens a group is tested too. For example, with a pattern matching e,
     * the items a,e,b give [a,e], [b], and e,e,b give [e], [e], [b].
     */
    private static final ItemSequenceList groupEndingWith(XmlSequence items,
            XPathPatternExpr pattern, ExprContext context, ItemSequence allItems) throws ExprException {

        ItemSequenceList result = new ItemSequenceList();

        ItemSequence group = null;
        DefaultExprFocus focus = new DefaultExprFocus();
        focus.size = items.size();

        for (int i = 0; i < focus.size; ++i) {
            focus.position = i + 1;
            focus.item = items.getItem(i);

            boolean endsGroup = false;
            boolean startsGroup = false;
            if (group == null) {
                startsGroup = true;
            } else {
                if (pattern.matches(focus, context)) {
                    endsGroup = true;
                } // we don't set startsGroup here,
                // because we process at the new iteration
            }

            if (startsGroup) {
                group = new ItemSequence();
                result.add(group);
                group.add(focus.getContextItem());
                allItems.add(focus.getContextItem());
                if (pattern.matches(focus, context)) {
                    group = null;
                }
            } else if (endsGroup) {
                // Clearing group sends the next item down the startsGroup branch.
                group.add(focus.getContextItem());
                group = null;
            } else {
                group.add(focus.getContextItem());
            }
        }

        return result;

    }

    /**
     * Emits start and end events for the group element with no attributes or content.
     */
    public void writeEmptyElement(XmlContentHandler handler)
            throws SAXException {
        handler.startElement(ExprElementNames.GROUP_ELEMENT, null, XSDL.UNTYPED_ANY);
        handler.endElement(ExprElementNames.GROUP_ELEMENT, null, XSDL.UNTYPED_ANY);
    }

}
