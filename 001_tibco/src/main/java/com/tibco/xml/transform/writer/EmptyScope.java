/*
 * ValueWriter implementation whose body is empty; it adds no members.
 */
package com.tibco.xml.transform.writer;

class EmptyScope implements ValueWriter {
    
}
