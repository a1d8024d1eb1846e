/*
 * Parses xsd:all, xsd:choice and xsd:sequence: ModelGroupParser handles the element first, then
 * minOccurs and maxOccurs are read onto the particle.
 */
package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <ol>
 * <li> xsd:all : XSD AllModelDef
 * <li> xsd:choice : XSD ChoiceModelDef
 * <li> xsd:sequence : XSD SequenceModelDef
 * </ol>
 */
 
class OccurrenceHandler extends ModelGroupParser {

	public void start(String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
		super.start(uri, localName, qName, attributes);
		String minOccurs = attributes.getValue("minOccurs");
		if (minOccurs != null)
			try {			
				// The value is trimmed first; a non-integer such as "1.5" is ignored, and the
				// particle keeps the minimum it already had.
				setParticleMinOccurs(Integer.parseInt(minOccurs.trim()));
			} catch (NumberFormatException ex) {
			}

		String maxOccurs = attributes.getValue("maxOccurs");
		if (maxOccurs != null) {
			maxOccurs = maxOccurs.trim();
			// "unbounded" maps to Integer.MAX_VALUE; other values parse as for minOccurs, so " 3 "
			// sets 3.
			if ("unbounded".equals(maxOccurs)) {
				setParticleMaxOccurs(Integer.MAX_VALUE);				
			}
			else {
				try {
					setParticleMaxOccurs(Integer.parseInt(maxOccurs));				
				}
				catch (NumberFormatException e) {
				}			
			}			
		}
	}

}
