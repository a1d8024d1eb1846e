/*
 * Describes content found at a cursor position that the content model did not expect. toString
 * writes an XPath to the cursor, then the unexpected name, then the expected particle term names
 * joined by "or". The schema component returned is the declaration of the cursor's parent.
 */
package com.tibco.xml.validation.error;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.util.XMLStreams;
import com.tibco.xml.validation.impl.ContentModelPatternTerm;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.Iterator;
import java.util.List;

public class WrongElementError implements ValidityError {
    private static final String lineSeparator = 
    	System.getProperty("line.separator");

    /**
     * Each entry must be a ContentModelPatternTerm; any other element type fails the cast in
     * toString.
     */
    protected final XMLStreamCursor m_cursor;
    protected final List m_expected;
    protected final String m_sourceName;
    
    public WrongElementError(XMLStreamCursor cursor,
			     String sourceName,
			     List expected) {
        m_cursor = cursor;
	m_sourceName = sourceName;
        m_expected = expected;
    }
    
    public XMLStreamCursor getLocation() {
        return m_cursor;
    }

    public SmComponent getSchemaComponent() {
        return m_cursor.getParent().getDeclaration();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLStreams.cursorToXPath(m_cursor));
        sb.append(":");
        sb.append(" unexpected content \"");
	sb.append(m_sourceName);
	sb.append("\"");

	// For source "item" with expected terms "item" in namespace "urn:a" and "note", the output is:
	// path: unexpected content "item"; expected "item" (in namespace "urn:a") or "note". An empty
	// list adds no expected part.
	int expCount = 0;
	SmParticleTerm expectedParticle = null;
	for (Iterator iter = m_expected.iterator(); iter.hasNext(); ) {
	    ++expCount;
	    if (expCount == 1) {
		sb.append("; expected \"");
	    } else {
	        sb.append(" or \"");
	    }
	    ContentModelPatternTerm expCMPT = (ContentModelPatternTerm)iter.next();
	    expectedParticle = expCMPT.getParticleTerm();
	    sb.append(expectedParticle != null ? expectedParticle.getName() : "<unknown>");
	    sb.append("\"");
	    // When an expected name equals the source name, the names alone cannot tell them apart, so
	    // the expected namespace is added; a null namespace prints as "with no namespace".
	    if ((expectedParticle != null) && m_sourceName.equals(expectedParticle.getName())) {
		String expectedNamespace = expectedParticle.getNamespace();
		if (expectedNamespace == null) {		    
                    sb.append(" (with no namespace)");
		} else {
                    sb.append(" (in namespace \"");
                    sb.append(expectedNamespace);
                    sb.append("\")");
		}
	    }
	}

        return sb.toString();
    }
}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */
