/*
 * Command-line tool that parses one XML file with XmlContentParser, sends its events through
 * AttributeOrderingHandler to a UTF-8 serializer, and writes the result to another file. Arguments
 * are read left to right, and both -in and -out are required. Every usage or argument error, and
 * -help, prints usage and exits with status 1. Parse errors are printed but do not change the exit
 * path.
 */
package com.tibco.xml.diff;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts any valid input XML document into a normalized form using the
 * XML processor.
 *
 */
public class Normalize {
	
	private static void printUsage(Class cls, PrintStream s) {
		
		// Only the class is checked; its name is printed in the usage line.
		if (cls == null) throw new IllegalArgumentException();
		
		s.println("");
		s.println("  usage: " + cls.getName() + " -in inputFile -out outputFile");
		s.println("");
		s.println("  options:");
		s.println("    -indent        Causes output to be indented");
		s.println("    -prefixrewrite Causes prefixe mappings to be re-written");
		s.println("    -help          Displays utility usage");
		s.println("");
		s.println("The normalized XML output has the following characteristics:");
		s.println("");
		s.println("1. No XML declaration.");
		s.println("2. The output is encoded as UTF-8.");
		s.println("3. Prefix re-writing is optional.");
		s.println("4. Relative order of prefix mappings and attributes is namespaces first.");
		s.println("5. Namespaces are ordered by prefix with the default namespace declaration first.");
		s.println("6. Attributes are ordered by namespace-uri, local-name (prefix is not used)");
		s.println("   with attributes in the global namespace first.");
		s.println("7. Indenting of output is optional.");
		s.println("");
		s.println("   Please observe that prefix re-writing is potentially dangerous");
		s.println("because prefixes in opaque typed values will not be altered. This");
		s.println("can render the output XML invalid.");
		s.println("");
	}

    public static void main(String[] args) {

    	Normalize main = new Normalize();
    	InputSource in;
    	FileOutputStream out;
    	boolean indent = false, prefixRewrite = false;
    	
    	in = null;
    	out = null;
    	
    	// Extract arguments.
    	for (int i = 0; i < args.length; i++) {
    		// The following argument is consumed as the input path and turned into a file URL.
    		if (args[i].equals("-in")) {
    			i++;
    			String file = args[i];
    			try {
					in = toInputSource(file);
				} catch (MalformedURLException e) {
		    		System.err.println("Input file is not a valid URL: " + file);
		    		System.exit(1);
		    		return;
				}
    		} else if (args[i].equals("-out")) {
    			i++;
    			String file = args[i];
    			try {
					// Creates or truncates the output file during argument parsing, so a later
					// argument or input error leaves it empty.
					out = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
		    		System.err.println("Error creating output stream for output file: " + file);
		    		System.exit(1);
		    		return;
				}
    		} else if (args[i].equals("-indent")) {
    			indent = true;
    		} else if (args[i].equals("-prefixrewrite")) {
    			prefixRewrite = true;
    		} else if (args[i].equals("-help")){
    			// Help goes to standard output, and the remaining arguments are ignored.
    			printUsage(main.getClass(), System.out);
		    	System.exit(1);
		    	return;
    		} else {
		    	// Any unrecognized argument stops processing and sends usage to standard error.
		    	System.err.println("Illegal argument: " + args[i]);
		    	printUsage(main.getClass(), System.err);
		    	System.exit(1);
		    	return;
		    }
    	}
    	
    	// Checked only after all arguments, so -in and -out may appear in any order.
    	if (in == null) {
    		System.err.println("No input file specified.");
	    	printUsage(main.getClass(), System.err);
	    	System.exit(1);
	    	return;
    	}
    	
    	if (out == null) {
    		System.err.println("No output file specified.");
	    	printUsage(main.getClass(), System.err);
	    	System.exit(1);
	    	return;
    	}
    	
    	// Configure and use XML processor.
    	
        XmlContentParser parser = new XmlContentParser();

        OutputStreamWriter writer;
		try {
			// UTF-8 support is required of every Java platform, so this catch is not expected to
			// run.
			writer = new OutputStreamWriter(out, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(writer, "UTF-8");
        
		// The orderer sits between the parser and the serializer, so attributes reach the output
		// already sorted.
		XmlContentHandler attributeOrderer = new AttributeOrderingHandler(serializer);
		parser.setXmlContentHandler(attributeOrderer);
		
        // Serializer options are all set before parse runs, so they apply from the first event.
        serializer.setIndent(indent ? Boolean.TRUE : Boolean.FALSE);
        serializer.setAtomicValueSerializer(XPath10Serializer.getInstance());
        serializer.setOmitXmlDeclaration(Boolean.TRUE);
        serializer.setOrderPrefixMappings(true);
        serializer.setPrefixRewriting(prefixRewrite);
        
		try {
			// Parse failures are printed and not rethrown, so the output file may hold partial
			// content.
			parser.parse(in);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
        
        try {
			// Closes the output stream whether or not parsing succeeded.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * A relative path is resolved against the working directory by File, and the resulting URL
	 * becomes the system id used to resolve relative references.
	 */
	private static InputSource toInputSource(String filePath) throws MalformedURLException {
		// Ensure that the file path is converted into a valid URL.
		String url = new File(filePath).toURL().toExternalForm();
		InputSource inputSource = new InputSource(url);
		inputSource.setSystemId(url);
		return inputSource;
	}
}
