/*
 * Receives output-configuration callbacks and writes each one into a java.util.Properties under
 * the matching JAXP OutputKeys name, so settings from an OutputConfigHandler producer can be read
 * back as standard transformer output properties. Strings are stored as given, expanded names in
 * their expanded form, Booleans as "yes" or "no", and CDATA element names joined by spaces. A null
 * value removes the key, so a later call can clear an earlier setting. Indent characters, legacy
 * mode and URI escaping are accepted and dropped.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.serialization.OutputConfigHandler;

import java.util.Properties;

import javax.xml.transform.OutputKeys;


/**
 * Transfer serialization Properties from a configuration builder to a Properties.
 */

class TransformerPropertiesBuilder implements OutputConfigHandler {

	// 
	//	Private data
	//
	
	private final Properties properties;
	
	private Object setStringProperty(String name, String s) {
	    if (s != null) {
	        // Properties.setProperty returns the previous value; none of the callers in this class
	        // use these return values.
	        return properties.setProperty(name, s);
	    }
	    else {
	        return properties.remove(name);
	    }
	}
	
	private Object setExpandedNameProperty(String name, ExpandedName en) {
	    if (en != null) {
	        return properties.setProperty(name, en.getExpandedForm());
	    }
	    else {
	        return properties.remove(name);
	    }
	}

	private Object setBooleanProperty(String name, Boolean b) {
	    if (b != null) {
	        // For example, Boolean.TRUE is stored as "yes" and Boolean.FALSE as "no".
	        return properties.setProperty(name, b.booleanValue() ? "yes": "no");
	    }
	    else {
	        return properties.remove(name);
	    }
	}
	
	//
	//	OutputConfigHandler methods 
	//

	public void setMethod(ExpandedName method) {
	    setExpandedNameProperty(OutputKeys.METHOD, method);
	}

	public void setVersion(String version) {
	    setStringProperty(OutputKeys.VERSION, version);
	}

	public void setEncoding(String encoding) {
	    setStringProperty(OutputKeys.ENCODING, encoding);
	}

	public void setOmitXmlDeclaration(Boolean omitXmlDecl) {
	    setBooleanProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDecl);
	}

	public void setStandalone(Boolean standalone) {
	    setBooleanProperty(OutputKeys.STANDALONE, standalone);
	}

	public void setDoctypeSystem(String system) {
	    setStringProperty(OutputKeys.DOCTYPE_SYSTEM, system);
	}

	public void setDoctypePublic(String public2) {
	    setStringProperty(OutputKeys.DOCTYPE_PUBLIC, public2);
	}

	public void setCDATASectionElements(ExpandedName[] names) {
	    // A null array and an empty array both remove the key rather than storing an empty string.
	    if (names != null && names.length > 0) {
	        final StringBuffer sb = new StringBuffer(); 
	        for (int i = 0; i < names.length; i++) {
                // The separator goes before every name but the first, so two names give "A B" with
                // no leading or trailing space.
                if (i > 0) {
                    sb.append(" ");
                }
                sb.append(names[i].getExpandedForm());
	        }
	        properties.setProperty(OutputKeys.CDATA_SECTION_ELEMENTS, sb.toString());
	    }
	    else {
	        properties.remove(OutputKeys.CDATA_SECTION_ELEMENTS);
	    }
	}

	public void setIndent(Boolean indent) {
	    setBooleanProperty(OutputKeys.INDENT, indent);
	}
	
	/**
	 * OutputKeys has no constant for the indent string, so the value is dropped.
	 */
	public void setIndentChars(String indentAmount) {
	    //	No property for indent XSLT..
	}

	public void setMediaType(String mediaType) {
	    setStringProperty(OutputKeys.MEDIA_TYPE, mediaType);
	}

	public void setLegacyMode(boolean legacyMode) {
	    // not supported
	}

	public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
	    // not supported
	}

	//
	//	Public API
	//

	/**
	 * Create a builder writing into the specified properties.
	 * @param properties to which the output configuration is written.
	 */
	public TransformerPropertiesBuilder(Properties properties) {
		// The reference is kept, so every setter writes straight into the caller's Properties
		// object.
		this.properties = properties;
	}
}
