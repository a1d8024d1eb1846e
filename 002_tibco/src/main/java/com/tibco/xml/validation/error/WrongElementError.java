package com.tibco.xml.validation.error;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.util.XMLStreams;
import com.tibco.xml.validation.impl.ContentModelPatternTerm;
import com.tibco.xml.validation.impl.ValidityError;

import java.util.Iterator;
import java.util.List;

/**
 * Reported when an element is found that is not allowed at some place in
 * an XML document, for example when validating an instance against an
 * XML Schema document.
 * <P>
 * For example, consider the following element sequence type definition:
 * <pre>
 *   &lt;xs:sequence>
 *     &lt;xs:element name="foo"/>
 *     &lt;xs:element name="bar"/>
 *   &lt;/xs:sequence&gt;
 * </pre>
 * And the following instance content:
 * <pre>
 *   &lt;baz/>
 * </pre>
 * In this case, a {@link WrongElementError} would be reported; as it can be
 * seen, {@code <baz/>} is neither {@code <foo/>} nor {@code <bar/>}.
 * The returned {@link WrongElementError#toString() string presentation} looks
 * like:
 * <pre>
 *   /: unexpected content "baz"; expected "foo" or "bar"
 * </pre>
 */
public class WrongElementError implements ValidityError
{

    private static final String lineSeparator                   = System.getProperty("line.separator");
    
    protected final XMLStreamCursor m_cursor;
    protected final List        m_expected;
    protected final String      m_sourceName;

    /**
     * Class constructor.
     * @param cursor The position within the stream being processed
     * @param sourceName The name of the element in the instance that was unexpected
     * @param expected List of {@link ContentModelPatternTerm ContentModelPatternTerm}
     * objects representing the possible allowed alternatives
     */
    public WrongElementError(XMLStreamCursor cursor, String sourceName, List expected)
    {
        m_cursor = cursor;
        m_sourceName = sourceName;
        m_expected = expected;
    }

    /**
     * Returns the position within the stream being processed where the error occurred.
     * @return The position within the stream being processed.
     */
    public XMLStreamCursor getLocation()
    {
        return m_cursor;
    }

    /**
     * Returns the schema component with which the error is associated.
     * @return The schema component with which the error is associated.
     */
    public SmComponent getSchemaComponent()
    {
        // The declaration comes from the cursor's parent, which is the element whose content was
        // rejected.
        return m_cursor.getParent().getDeclaration();
    }

    /**
     * Returns a string representation of the error.
     *
     * @return a string representation of the error
     */
    @Override
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append(XMLStreams.cursorToXPath(m_cursor));
        s.append(":");
        s.append(" unexpected content \"");
        s.append(m_sourceName);
        s.append("\"");
        
        // i counts the alternatives. The first is preceded by "; expected" and each later one by "
        // or". If the list is empty, the message ends after the unexpected name.
        int i = 0;
        SmParticleTerm pt = null;
        
        for (Iterator it = m_expected.iterator(); it.hasNext();) {
            ++i;
            if (i==1) {
                s.append("; expected");
                s.append(" \"");
            } else {
                s.append(" or");
                s.append(" \"");
            }
            ContentModelPatternTerm cmpt = (ContentModelPatternTerm) it.next();
            pt = cmpt.getParticleTerm();
            // A term without a particle term is printed as <unknown>.
            String name = (pt != null) ? pt.getName() : "<unknown>";
            s.append(name);
            s.append("\"");
            // When an expected local name equals the unexpected one, the namespace is added to
            // tell them apart. For example: "foo" (in namespace "urn:a"), or "foo" (with no
            // namespace).
            if (pt!=null && m_sourceName.equals(name)) {
                String pNS = pt.getNamespace();
                if (pNS == null) {
                   s.append(" (with no namespace)") ;
                } else {
                   s.append(" (in namespace \"") ;
                   s.append(pNS);
                   s.append("\")") ;
                }
            }
        }        
        return s.toString();
    }
}
