package com.tibco.xml.xpath.sort;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xpath.expr.CollationContext;
import com.tibco.xml.xpath.expr.ExprSortKey2;
import com.tibco.xml.xpath.expr.UberTypeProvider;
import com.tibco.xml.xpath.helpers.XmlSequenceSorter;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import java.text.CollationKey;

/**
 * Sorts items by the keys of an xsl:sort list. The sort itself is the one of XmlSequenceSorter;
 * each CollationContext key is seen through the ExprSortKey2 view that sorter reads.
 */
public final class SortUtil {

    private SortUtil() {
    }

    /**
     * Sorts items (one per entry of sequence) in place by the keys and returns the same array.
     * The listener, if any, is told before and after each key evaluation.
     */
    public static Object[] sortSequence(Object[] items, XmlSequence sequence, CollationContext[] keys,
            ExprFocus focus, ExprContext context, SortListener listener) throws ExprException {
        ExprSortKey2[] sortKeys = new ExprSortKey2[keys.length];
        for (int i = 0; i < keys.length; i++) {
            sortKeys[i] = new Key(keys[i]);
        }
        return XmlSequenceSorter.sort(items, sequence, sortKeys, focus, context, listener);
    }

    private static final class Key implements ExprSortKey2 {
        private final CollationContext key;

        Key(CollationContext key) {
            this.key = key;
        }

        public Expr getSelect() {
            return key.getOperand();
        }

        public boolean isAscending() {
            return key.usesCollation();
        }

        public boolean isCaseOrderUpper() {
            return key.isReverse();
        }

        public CollationKey getCollationKey(String value) {
            return key.getCollationKey(value);
        }

        public ExpandedName getDataType() {
            return key.getName();
        }

        public XmlUberType getDataTypeUberType() {
            return ((UberTypeProvider) key).getUberType();
        }
    }
}
