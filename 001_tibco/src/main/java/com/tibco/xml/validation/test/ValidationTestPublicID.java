/*
 * Validates an instance file against a DTD or schema file from the command line. With a public id,
 * the file is registered in a SchemaMap as a DTD under that id, and the validator is told to match
 * DTDs by public id. Without one, ValidationUtilities.validateXML pairs the instance and schema
 * directly. FNameToURL builds the file: system ids both inputs carry.
 */
package com.tibco.xml.validation.test;

import com.tibco.xml.validation.SchemaException;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.XMLValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/*
*
* Test command line to validate an instance against a DTD
*
*/
public class ValidationTestPublicID {

	/* 
	 * arguments: <instanceFileName> <schemaFileName> [<publicID>]
	 */
	public static void main(String[] args) {
		// Exactly two or three arguments are accepted. Any other count prints the usage and exits
		// with status 0.
		if (args.length != 2 && args.length != 3) {
			System.out.println("arguments: <instanceFileName> <schemaFileName> [<publicID>]");
			System.exit(0);
		}
		String instanceFileName = args[0];
		String schemaFileName = args[1];
		String publicID = (args.length > 2) ? args[2] : null;
		try {
			InputSource schema = new InputSource(new FileReader(schemaFileName));
			// The schema's system id is built from the name as given, so a relative name stays
			// relative, while the instance uses its absolute path.
			schema.setSystemId(FNameToURL(schemaFileName));
			
			InputSource instance = new InputSource(new FileInputStream(instanceFileName));
			instance.setSystemId(FNameToURL(new File(instanceFileName).getAbsolutePath()));
			
			// Stays null and is passed as null to both validation paths.
			ErrorHandler  errorHandler = null;
			if (publicID != null) {
				SchemaMap schemaMap = ValidationFactory.createSchemaMap();
				System.out.println("Parsing schema " + schemaFileName + "");
				try {
					// The public id is set before addDTD, so the DTD is registered under that id.
					schema.setPublicId(publicID);
					schemaMap.addDTD(schema);
				} catch (SchemaException ex) {
					System.out.println(ex.getMessage());
					return;
				}
				System.out.println("Validating instance " + instanceFileName);
	
				XMLValidator validator = ValidationUtilities.createValidator(schemaMap, errorHandler);
				validator.setPolicy("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID", "true");
				validator.parse(instance);	
			}
			else {
				System.out.println("Validating instance " + instanceFileName);
				ValidationUtilities.validateXML(instance, schema, errorHandler);
			}
			System.out.println("Done");

		} catch (Throwable t) {
			// Failures, including SchemaException from the non-public-id path, are printed as a
			// stack trace, and "Done" is skipped.
			t.printStackTrace();
		}
	}

	/**
	 * Builds a URL with the file protocol and an empty host. For example, "/tmp/a.xml" becomes
	 * "file:/tmp/a.xml". A MalformedURLException yields an empty system id instead of an
	 * exception.
	 */
	public static String FNameToURL(String fname) {
		try {
			URL url = new URL("file", "", fname);
			return url.toExternalForm();
		}
		catch (MalformedURLException ex) {
			return "";
		}
	}
}
