package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.XmlSequence;

/**
 * Adds lookup by numeric index. Local and global indexes are separate numberings, each relative to
 * this provider.
 */
public interface VariableProvider2
    extends VariableProvider {
    /**
     * Get value of a local variable given its "local" index.
     * @param index the local variable index relative to the provider
     * @return the var's value
     */
    XmlSequence getLocalVariableByIndex(int index);

    /**
     * Get value of a global variable given its "global" index.
     * @param index the global variable index relative to the provider
     * @return the var's value
     */
    XmlSequence getGlobalVariableByIndex(int index);
}
