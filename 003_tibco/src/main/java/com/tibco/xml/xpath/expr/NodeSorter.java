package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeComparator;
import com.tibco.xml.xquery.ExprException;

/**
 * Helper class to sort node lists.
 */
class NodeSorter {

	private NodeSorter() {
		
	}

	/**
	 * Sort nodes using the given comparator into a new list. An empty list
	 * yields the empty sequence and a single node is returned as it is.
	 */
	public static XmlNodeList sort(
		XmlNodeList nodes,
		XmlTreeNodeComparator comparator)
		throws ExprException {
		int length = nodes.size();
		if (length == 0) {
			return NodeSequence.EMPTY;
		}
		// A single node is returned directly, since a node is itself a node list.
		if (length == 1) {
			return nodes.getNode(0);
		}
		XmlTreeNode[] array = new XmlTreeNode[length];
		for (int i = 0; i < length; ++i) {
			array[i] = nodes.getNode(i);
		}
		// The sort works on a copy, so the input list is left unchanged.
		mergeRange(array, new XmlTreeNode[length], 0, length - 1, comparator);
		return new NodeListArray(array);
	}

	// Merge sort of a[l..r], using b as scratch space.
	private static void mergeRange(
		XmlTreeNode[] a,
		XmlTreeNode[] b,
		int l,
		int r,
		XmlTreeNodeComparator comparator)
		throws ExprException {
		if (r > l) {
			final int m = (r + l) / 2;
			mergeRange(a, b, l, m, comparator);
			mergeRange(a, b, m + 1, r, comparator);

			// The left half is copied in order and the right half reversed, so i and j move toward
			// each other and need no bounds checks. For example, with l=0, r=3, m=1:
			// b[0..1]=a[0..1], b[2]=a[3], b[3]=a[2], then i=0 and j=3.
			int i = m + 1;
			for (; i > l; --i)
				b[i - 1] = a[i - 1];
			int j = m;
			for (; j < r; ++j)
				b[r + m - j] = a[j + 1];
			for (int k = l; k <= r; ++k)
				if (comparator.compare(b[i], b[j]) < 0)
					a[k] = b[i++];
				else
					a[k] = b[j--];
		}
	}

}
