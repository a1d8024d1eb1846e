package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.channel.remark.helpers.XmlRemarkTermination;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.kernel.ValidationKernel;

import org.xml.sax.SAXException;

/**
 * Using the XmlStreamEnhancer, this is a 'one line' method of validating
 * an XmlCursor document using the specified SchemaModelProvider
 *
 */
public class XmlCursorValidator {
	
	/**
	 * Streams the cursor through the enhancer into the validation kernel. The enhancer and the
	 * kernel each get their own XmlRemarkTermination, so remarks from either stage reach one.
	 */
	public static void validate(XmlCursor cursor, 
						 	    SchemaModelProvider schemaProvider) 
		throws SAXException {
		
		// using the XmlStreamEnhancer as the top-level handler then we can specify
		// 1) A SchemaModelProvider
		// 2) An XmlRemarkHandler
		XmlStreamEnhancer streamEnhancer = new XmlStreamEnhancer();
		ValidationKernel vk = new ValidationKernel();
		
		streamEnhancer.setXmlStreamHandler(vk);
        streamEnhancer.setXmlRemarkHandler(new XmlRemarkTermination());
        vk.setXmlRemarkHandler(new XmlRemarkTermination());
		streamEnhancer.setSchemaModelProvider(schemaProvider);
        
		// All handlers and the schema provider must be set before this call, because visiting
		// drives validation at once.
		XmlCursorSupport.visit(cursor, streamEnhancer);
	}
}
