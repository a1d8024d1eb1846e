/*
 * Keeps transform errors in insertion order in an ArrayList. Cursors from getIterator walk that
 * list directly, and each count method tallies severities in one pass.
 */
package com.tibco.xml.transform.error;

import java.util.ArrayList;

/**
 * List-backed collection of transform errors. 
 * 
 */
public final class ErrorList implements ErrorCollection {

	private final ArrayList errors = new ArrayList();
	
	public int size() {
		return errors.size();
	}
	
	public ErrorCursor getIterator() {
		return new ErrorIterator(errors.iterator());
	}

	/**
	 * Despite its name, this appends e, accepting duplicates and null. It returns true because
	 * ArrayList.add always does.
	 */
	public boolean contains(TransformError e) {
		return (errors.add(e));
	}

	public boolean containsAll(ErrorGroup eg) {
		// Copying eg first means that passing this list itself does not change it while it is
		// being iterated; the list then simply doubles.
		final ArrayList l = new ArrayList(eg.size());
		for (final ErrorCursor ep = eg.getIterator(); ep.hasNext();) {
			l.add(ep.next());
		}
		return errors.addAll(l);
	}

	public int countNonFatal() {
		int count = 0;
		for(final ErrorCursor i = this.getIterator(); i.hasNext(); ) {
			final Severity s = i.next().getSeverity();
			// Severity constants are single instances, so == is exact here. UNCHECKED, AUTOCAST,
			// MARKER and UNKNOWN are not counted.
			if (s == Severity.ERROR || s == Severity.WARNING) {
				count++;
			}
		}
		return count;
	}

	public int countNew() {
		int count = 0;
		for(final ErrorCursor i = this.getIterator(); i.hasNext(); ) {
			if (i.next().getSeverity() == Severity.MARKER) {
				count++;
			}
		}
		return count;
	}
}
