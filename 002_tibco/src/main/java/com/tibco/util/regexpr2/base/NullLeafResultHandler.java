package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Leaf;
import com.tibco.util.regexpr2.LeafResultHandler;

/**
 *  An implementation of the LeafResultHandler
 *  interface which does nothing.
 */
public class NullLeafResultHandler implements LeafResultHandler
{
    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.LeafResultHandler#handleMatch(java.lang.Object, com.tibco.util.regexpr2.Leaf)
     */
    public void handleMatch (Object token, Leaf matchedLeaf)
    {
    }

    /* (non-Javadoc)
     * @see com.tibco.util.regexpr2.LeafResultHandler#handleFailure(java.lang.Object)
     */
    public void handleFailure (Object token)
    {
    }
}
