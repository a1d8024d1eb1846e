package com.tibco.xml.schema;

/**
 * A bundle of objects describing an SmSequenceType.
 */
public final class SmSequenceTypeBundle {

    /* holds the leading content */
    private final String leading;
    /* holds the type */
    private final SmSequenceType type;
    /* holds the trailing content */
    private final String trailing;
    /* holds the formatting */
    private final SmSequenceTypeFormat formatting;

    /**
     * Creates a new SmSequenceTypeBundle.
     *
     * @param leading the leading content
     * @param type the sequence type
     * @param trailing the trailing content
     * @param formatting the formatting
     */
    public SmSequenceTypeBundle(String leading,
                                SmSequenceType type,
                                String trailing,
                                SmSequenceTypeFormat formatting) {
        // No argument is checked, so nulls are stored as given and returned unchanged by the
        // getters. All fields are final, so a bundle never changes after construction.
        this.leading = leading;
        this.type = type;
        this.trailing = trailing;
        this.formatting = formatting;
    }

    /**
     * Returns the leading content.
     *
     * @return the leading content
     */
    public String getLeading() {
        // Returns the exact reference passed to the constructor, null included; the same holds for
        // the other getters.
        return leading;
    }

    /**
     * Returns the SmSequenceType in this bundle.
     *
     * @return the SmSequenceType in this bundle
     */
    public SmSequenceType getType() {
        return type;
    }

    /**
     * Returns the trailing content.
     *
     * @return the trailing content
     */
    public String getTrailing() {
        return trailing;
    }

    /**
     * Returns the SmSequenceTypeFormat in this bundle.
     *
     * @return the SmSequenceTypeFormat in this bundle
     */
    public SmSequenceTypeFormat getFormatting() {
        return formatting;
    }
}
