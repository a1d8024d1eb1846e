package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.channel.remark.helpers.XmlRemarkTermination;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.kernel.ValidationKernel;

import org.xml.sax.SAXException;

/**
 * Performs schema validation on the document that is visible through an
 * XmlCursor.
 */
public class XmlCursorValidator {

	/**
	 * Validate the document that a cursor can be used to browse,
	 * against the Schema Model held by the given Schema Model Provider.
	 *
	 * @throws SAXException if there are any validation errors.
	 */
	public static void validate(XmlCursor xmlDoumentReader, SchemaModelProvider schemaModelProvider) throws SAXException {
		// Events flow from the cursor through the enhancer into the validation kernel.
		XmlStreamEnhancer streamEnhancer = new XmlStreamEnhancer();
				
		ValidationKernel validationKernel = new ValidationKernel();
		
		streamEnhancer.setXmlStreamHandler(validationKernel);
		// Each stage gets its own remark handler, so remarks from either one go through an
		// XmlRemarkTermination.
		streamEnhancer.setXmlRemarkHandler(new XmlRemarkTermination());
		
		validationKernel.setXmlRemarkHandler(new XmlRemarkTermination());
		// The enhancer takes its schema model from the given provider.
		streamEnhancer.setSchemaModelProvider(schemaModelProvider);
		
        // Walks the whole document through the pipeline; per the method contract, validation
        // errors surface as a SAXException.
        XmlCursorSupport.visit(xmlDoumentReader, streamEnhancer);
	}

} // XmlCursorValidator
