package com.tibco.xml.util;

/**
 * Extracts segments from path from right to left (ie child to parent)
 *
 */
public class PathSegmentReader {
	
	private int position;
	private String path;
	
	public boolean hasMoreSegments() {
		return position > 0;
	}
	/**
	 * @return the next path segment
	 */
	public String previousSegment() {
		// Reads back to the previous '/'. For example "/a/b" yields "b" then "a", and the leading
		// slash produces no empty segment because position stops at 0.
		int slashPos = path.lastIndexOf('/', position-1);
		String value = path.substring(slashPos+1, position);
		position = slashPos;
		return value;
	}

	/**
	 * Reset the reader to extract from the supplied path.
	 * You can reuse the instance for all paths, in order
	 * to lessen garbage.
	 */
	public PathSegmentReader reset(String path) {
		this.position = path.length();
		this.path = path;
		return this;
	}
	
	public PathSegmentReader(String path) {
		reset(path);
	}

}
