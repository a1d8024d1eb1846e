package com.tibco.xml.schema;

/**
 * This class is an aggregation of a SmSequenceType and some extraneous information
 * that was not modelled by the schema.
 */
public final class SmSequenceTypeBundle {

	/**
	 * This is an immutable holder. All four fields are set once in the constructor, and none is
	 * checked for null.
	 */
	private final String leading;
	private final SmSequenceType type;
	private final String trailing;
	private final SmSequenceTypeFormat formatting;
	/**
	 * @return Returns the leading.
	 */
	public String getLeading() {
		return leading;
	}
	/**
	 * @return Returns the type.
	 */
	public SmSequenceType getType() {
		return type;
	}
	/**
	 * @return Returns the trailing.
	 */
	public String getTrailing() {
		return trailing;
	}
	/**
	 * @return Returns the formatting.
	 */
	public SmSequenceTypeFormat getFormatting() {
		return formatting;
	}
	/**
	 * Argument order is leading, type, trailing, formatting. The two String arguments can be
	 * swapped without a compile error.
	 */
	public SmSequenceTypeBundle(String leading, SmSequenceType sequenceType, String trailing, SmSequenceTypeFormat formatting) {
		super();
		this.leading = leading;
		this.type = sequenceType;
		this.trailing = trailing;
		this.formatting = formatting;
	}
	
}
