/*
 * Extends the model group handling with minOccurs and maxOccurs, read after the superclass has
 * reset occurrence to 1..1.
 */
package com.tibco.xml.schema.parse.xsd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ParticleHandler extends ModelGroupHandler {
	
	@Override
	public void start(String namespace, String nsLocalName, String nsQName, final Attributes att) throws SAXException {
		super.start(namespace, nsLocalName, nsQName, att);
		
		String minOccursAtt = att.getValue("minOccurs");
		if (minOccursAtt != null) {
			try {
				setMinOccurrence(Integer.parseInt(minOccursAtt.trim()));
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		
		String maxOccursAtt = att.getValue("maxOccurs");
		if (maxOccursAtt != null) {
			String maxOccursText = maxOccursAtt.trim();
			// "unbounded" becomes Integer.MAX_VALUE; a value that fails to parse leaves the
			// previous value, so maxOccurs="many" keeps 1.
			if ("unbounded".equals(maxOccursText)) {
				setMaxOccurrence(Integer.MAX_VALUE);
			} else {
				try {
					setMaxOccurrence(Integer.parseInt(maxOccursText));
				} catch (NumberFormatException e) {
					// ignore
				}
			}
		}
	}}
