/*
 * Builds the type for a varchar element through createScalarType and, when a maxlength attribute
 * is present, constrains it with a maxLength facet. A value that fails to parse is reported, and
 * the facet still keeps the raw text as an untyped value, so the type is not dropped. Without the
 * attribute, no length facet is added.
 */
package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultTypeFacet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler for an AE datatype definition's <em>varchar</em> element.
 */
class VarcharHandler extends ScalarTypeBase
{
    public void start(
        String namespaceURI,
        String sName,
        String qName,
        Attributes attrs)
        throws SAXException
    {
        setTargetName(null);
        MutableType t = createScalarType(attrs);
        // The attribute is read in lowercase; for example, maxlength="40" yields a maxLength facet
        // whose value is the number 40.
        String maxLenStr = attrs.getValue("maxlength");
        if(t != null) {
            if (maxLenStr != null) {
	            	try {
	                t.addFacet( new DefaultTypeFacet(
	                    ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_MAXLENGTH_NAME),
	                    XsNumber.parseNumber(maxLenStr) ) );
	            	} catch (XmlAtomicValueParseException xape) {
	            		// Parsing continues after reportError, and the fallback facet below keeps
	            		// the unparsed text under the same facet name.
	            		reportError("Error parsing 'maxLength' attribute: "+xape.getMessage());
	            		t.addFacet( new DefaultTypeFacet(
							ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_MAXLENGTH_NAME ),
							new XmlUntypedAtomicValue(maxLenStr) ) );
	            	}
            }
        }
    }

}
