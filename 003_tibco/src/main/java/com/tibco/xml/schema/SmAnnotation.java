package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * Representation of XML Schema &lt;annotation&gt; element.
 */
public interface SmAnnotation extends SmMetaInfo {
    /**
     * @return Iterator of SmDocumentation
     */
    Iterator getDocumentation();

    /**
     * @return Iterator of Strings representing the content of each
     * appInfo element, which is DOM. Or the raw binding file for nonstandard
     * binding files.
     */
    Iterator getAppInfo();

    /**
     * Returns the comments found in the annotation element. 
     * Comments may appear as a matter of choice of the addUnknown
     * parsing policy setting.
     * 
     * @return Iterator of SmComment 
     */
    Iterator getComments();
    
    
    /**
     * @return The DOM representation of the annotation element
     * found in the schema.
     *
     * By default, this throws an UnsupportedOperationException.  However,
     * getNode may be supported if the schema space is created from SOX.
     *
     * @exception UnsupportedOperationException If getNode is not supported.
     */
    Object getNode();
    
    
    /**
     * @return Array of processing instructions as they appeared in the
     * annotation tag. An annotation tag with this form
     * <pre>
     *  &lt;xsd:annotation&gt;
     *      &lt;?pi1 data1?&gt;
     *      &lt;?pi2 data2?&gt;
     *  &lt;/xsd:annotation&gt;
     * </pre>
     * would return the following
     * <pre>
     * ["pi1 data1" "pi2 data2"]
     * </pre>
     *
     * Note that for now, this API just "assumes" that the format will
     * be "target" remaining space "data extending to the end of the pi].
     * This is obviously not fool-proof, but should be acceptable for
     * a rare case.
     *
     */
    String [] getPIs();
    
} // SmAnnotation
