package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeComparator;
import com.tibco.xml.xquery.ExprException;

/**
 * The MergeSorter class implements a merge sort for lists of tree nodes.
 */
class MergeSorter {
    
    private MergeSorter() {}
    
    /**
     * For 0 or 1 nodes the comparator is never called, and a single node is returned as its own
     * list. The input list is not changed; the sorted result is a new array-backed list.
     */
    public static XmlNodeList sortNodes(XmlNodeList nodes, XmlTreeNodeComparator c) throws ExprException {
        int size = nodes.size();
        switch (size) {
        case 0: return NodeSequence.EMPTY;
        case 1: return nodes.getNode(0);
        }
        // Copy all the nodes from the source.
        XmlTreeNode[] srcArray = new XmlTreeNode[size];
        for (int i=0; i<size; i++) {
            srcArray[i] = nodes.getNode(i);
        }
        // One scratch array of full size is shared by every level of the recursion.
        XmlTreeNode[] tmpArray = new XmlTreeNode[size];
        mergeSortRange(srcArray, tmpArray, 0, size - 1, c);
        return new NodeArrayList(srcArray);
    }
    
    private static void mergeSortRange(XmlTreeNode[] srcArray, XmlTreeNode[] tmpArray, int start, int end, XmlTreeNodeComparator c) throws ExprException {
        if (end > start) {
            // Middle rounds down. The left half is [start, middle] and the right half is
            // [middle+1, end]; for 0..4, middle is 2.
            int middle = (end + start)/2;
            // Sort the first and second halves.
            mergeSortRange(srcArray, tmpArray, start, middle, c);
            mergeSortRange(srcArray, tmpArray, middle + 1, end, c);
            int i = middle + 1; // ends at the head of the left list
            // Copy first half into temporary array
            for (; i > start; i--) {
                tmpArray[i-1] = srcArray[i-1];
            }
            int j = middle;     // ends at the head of the right list
            // Copy second half into temporary array in reverse order.
            for (; j < end; j++) {
                // Reversing puts the largest right item next to the largest left item. When one
                // half runs out, its index steps onto the other half's remaining items, so no
                // bounds checks are needed. For 0..3 the scratch array holds L0 L1 R1 R0.
                tmpArray[end+middle-j] = srcArray[j+1];
            }
            // Merge both halves back into the source array.
            for (int k = start; k <= end; k++) {
                if (c.compare(tmpArray[i],tmpArray[j]) < 0) {
                    srcArray[k] = tmpArray[i++];
                }
                else {
                    // Equal items are taken from the right half.
                    srcArray[k] = tmpArray[j--];
                }
            }
        }
    }

}
