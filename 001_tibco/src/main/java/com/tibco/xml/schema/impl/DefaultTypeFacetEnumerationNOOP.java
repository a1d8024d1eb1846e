/*
 * Builds an enumeration facet that stores its values and components like its parent but accepts
 * every value. At construction it turns each failure in a parallel exception array into an ERROR
 * entry through addError, using the "dt-facet" message.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.message.LocalizedException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * Enumeration facet that accepts every value and records an error for each
 * value that could not be compiled.
 */
class DefaultTypeFacetEnumerationNOOP extends DefaultTypeFacetEnumeration {
	public boolean isFacetValid(XmlTypedValue value) {
		return true;
	}
	
	public String getIdentifier() {
		return "enumeration facet";
	}

	public DefaultTypeFacetEnumerationNOOP(ExpandedName facetName, XmlTypedValue[] values, SmComponent[] components, Exception[] ex, DesignTime[] dt, SmSchema schema) {
		super(facetName, values, components, schema);
		TnsErrorSeverity key = TnsErrorSeverity.ERROR;
		String resourceBundleName = "com.tibco.xml.schema.messages.SchemaErrors";
		String id = "dt-facet"; 
		// ex and dt are read pairwise, so dt must be at least as long as ex. A null entry in ex
		// means no error is recorded for that index.
		for(int i=0; i<ex.length; i++) {
			if(ex[i] != null) {
				DesignTime d = dt[i];
				// Without a design-time position, line and column fall back to -1.
				int line = d!=null ? d.getLineNumber() : -1;
				int column = d!=null ? d.getColumnNumber() : -1;
				Throwable e = ex[i];
				// A LocalizedException is passed as the message argument itself; any other
				// exception contributes only its localized message text.
				Object obj = (e instanceof LocalizedException) ? e : e.getLocalizedMessage();
				addError(key, resourceBundleName, id, new Object[]{facetName.getLocalName(),obj}, line, column);				
			}
		}
	}

}
