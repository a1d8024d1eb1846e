package com.tibco.xml.data.primitive;

/**
 * Interface that defines a test on Xml items
 */

public interface XmlItemTest {
    /**
     * Return true iff. the item matches the criteria, false otherwise
     * 
     * @param item The item to check
     * @return true iff. the item matches the criteria false otherwise
     */
    boolean matches(XmlItem item) ;
    
    /**
     * Return true iff. the test is known to always pass.
     * Note: it is strictly an optimization hint, and a false response is
     * always suffice.
     */
    boolean isNoOp();
}
