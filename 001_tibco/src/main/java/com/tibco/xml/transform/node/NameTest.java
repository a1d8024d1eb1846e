package com.tibco.xml.transform.node;

/**
 * Tests whether a token matches a name.
 */
public interface NameTest {

    /**
     * Returns true when the given token satisfies this name test.
     */
    abstract boolean matches(String token);
}
