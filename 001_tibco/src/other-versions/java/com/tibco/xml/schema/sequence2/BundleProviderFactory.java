/*
 * Hands out a new SequenceTypeParser as the BundleProvider on each create call.
 */
package com.tibco.xml.schema.sequence2;

public final class BundleProviderFactory {

    public static BundleProvider create() {
        return new SequenceTypeParser();
    }
}
