/*
 * Command-line driver that validates one XML instance or every .xml file under a folder, or just
 * parses a schema. main reads one optional dash-prefixed flag cluster into an options map and
 * booleans, and sends .ssx and .tsx files to their own runners. Otherwise it builds one of three
 * validators, all sharing one entity resolver and one error handler: the 2.x filter validator, a
 * 2.x location-hint pipeline over a MultiProvider (flag m), or the 1.x validator. Schemas named
 * after the instance are added to the SchemaMap or the MultiProvider. With no schemas, an instance
 * that is itself a schema or DTD is only parsed; any other instance is validated through its
 * schema location hints. collectXmlFiles supplies instance paths when the instance argument is a
 * directory.
 */
package com.tibco.xml.validation.test;

import com.tibco.sax.DefaultURIResolver;
import com.tibco.sax.SOXResolver;
import com.tibco.sax.SaxSupport;
import com.tibco.util.Debug;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.helpers.MultiProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SchemaSpaceBuilder;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.schema.test.DumpSchemaModel;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.SchemaException;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.Version;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.helpers.Validator_SAX_Error_ExternalCache;
import com.tibco.xml.validation.helpers.XMLValidatorFilterImplMk1;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;
import com.tibco.xml.validation.testsuite.XMLTestsuite;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/*
 * Command Line validation
 */
public class ValidationTest {

	/**
	 * Arguments are an optional flag cluster, then an instance, then zero or more schemas. Any
	 * Throwable, including one from missing arguments, ends as a stack trace on standard error
	 * rather than escaping main.
	 */
	public static void main(String[] args) {
		try {
			System.out.println();

			System.out.println(Version.id());
			System.out.println(XMLSDK.getBuildString());

			// With no arguments the usage text is printed and the JVM exits with status 0.
			if (args.length == 0) {
				System.out.println("arguments: [-afnerxw[012]] <instance> [<schema1> [<schema2>...]]");
				System.out.println("(USE_SCHEMA_LOCATION = true when no schemas given)");

				System.out.println("a\t\tALLOW_AMBIGUOUS_CONTENTMODELS = true [works only with old 1.x validator]");
				System.out.println("f\t\tXDR_FILENAME_NAMESPACE = true");
				System.out.println("n\t\tRESOLVE_NAMESPACE_URI = true");
				System.out.println("e\t\tCHECK_ERRORS = false");
				System.out.println("o\t\tuse old 1.x validator");
				System.out.println("r\t\tAUTO_NAMESPACE = true");
				System.out.println("s\t\tdon't use nameSpaces [defaults to use namespaces]");
				System.out.println("w\t\tdon't output warnings");
				System.out.println("w0\t\tno schema error checks");
				System.out.println("w1\t\tonly validate schemas against schema 4 schemas, only");
				System.out.println("w2\t\tfull checks on schemas (default)");
				System.out.println("x\t\tuse experimental refactored validator (DEFAULT)");
				System.out.println("m\t\tfollow all imports (defaults to false, i.e. FIRST-ONE-WINS strategy; OTHER OPTIONS ARE IGNORED)");
				System.exit(0);
			}
			// next indexes the first unread argument: it is 0, or 1 after a flag cluster.
			int next = 0;
			Map options = new HashMap();
			// Schema checking defaults to full constraint checks. The flags w0 and w1 overwrite
			// this, while w2 and a plain w set the same default again.
			options.put("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "FULL_CONSTRAINT_CHECKS");
			boolean use_2x = true;
			boolean dontReportWarnings = false;
			boolean useNamespaces = true;
			boolean followAllImports = false;
			// Only the first argument can hold flags, and all the letters share one dash. For
			// example, "-ow1" selects the 1.x validator and schema-for-schema checks. Letters that
			// match no option are skipped without a message.
			if (args[next].startsWith("-")) {
				for (int i = 1; i < args[next].length(); ++i) {
					char option = args[next].charAt(i);
					if (option == 'a') {
						System.out.println("     ALLOW_AMBIGUOUS_CONTENTMODELS = true  HAVE YOU ALSO SET -o for 1.x validator ?!");
						//Patch for 1.X validator :
						options.put("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS", "true");
					}
					else if (option == 'f') {
						System.out.println("     XDR_FILENAME_NAMESPACE = true");
						options.put("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", "true");
					}
					else if (option == 'n') {
						System.out.println("     RESOLVE_NAMESPACE_URI = true");
						options.put("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI", "true");
					}
					else if (option == 'e') {
						System.out.println("     CHECK_ERRORS = false");
						options.put("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", "false");
					}
					else if (option == 'o') {
						System.out.println("     Use old 1.x validator");
						use_2x = false;
					}
					else if (option == 'r') {
						System.out.println("     AUTO_NAMESPACE = true");
						options.put("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", "true");
					}
					else if (option == 's') {
						System.out.println("     don't use namespaces");
						useNamespaces = false;
						// This is a JVM-wide system property, so it affects every parser created
						// later in the process, not just this run's validator.
						System.setProperty("com.tibco.xml.schema.parse.No-DTD-Namespaces", "true");
					}
					else if (option == 'w') {
						// The character after w picks the level, and the loop then visits that
						// digit too, where it matches no option and is skipped. In "-wo", the 'o'
						// matches no w branch, so the w does nothing and 'o' is then handled as
						// its own option.
						char subOption = (i + 1) < args[next].length() ? args[next].charAt(i + 1) : ' ';
						if (subOption == ' ') {
							System.out.println("     don't output any warnings");
							options.put("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "FULL_CONSTRAINT_CHECKS");
							dontReportWarnings = true;
						}
						else if (subOption == '0') {
							System.out.println("     no schema error checks");
							options.put("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "NO_EXTENDED_CHECKS");
						}
						else if (subOption == '1') {
							System.out.println("     validate schemas against schema 4 schemas, only");
							options.put("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "SCHEMA_4_SCHEMA_CHECKS");
						}
						else if (subOption == '2') {
							System.out.println("     full checks on schemas (default)");
							options.put("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "FULL_CONSTRAINT_CHECKS");
						}
					}
					else if (option == 'x') {
						System.out.println("     Use 2.x validator (default)");
						use_2x = true;
					}
					else if (option == 'm') {
						System.out.println("     Consider all imports (everybody is a winner ?); OTHER OPTIONS ARE IGNORED!!");
						// With this flag the policy copies below and the SchemaMap are bypassed,
						// which is why the other options have no effect.
						followAllImports = true;
					}
				}
				++next;
			}
			// The first non-flag argument decides the mode. A schema-space file is parsed and the
			// run ends without any validation.
			if (args[next].endsWith(".ssx")) {
				SchemaSpaceBuilder.parseSchemaSpace(new InputSource(args[next]),null,null);
				return;
			}
			if(args[next].endsWith(".tsx")){
			    // A test-suite file is run with the collected options map, and nothing else in
			    // main is used.
			    XMLTestsuite.run(new File(args[next]), options);
			    return;
			}
			final DefaultURIResolver uriResolver = new DefaultURIResolver();
			// The SOX schema path comes from a system property and may be null.
			EntityResolver entityResolver = new SOXResolver(System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), uriResolver);
			// Warnings are reported unless a plain w flag was given.
			PrintWriterErrorHandler errorHandler = new PrintWriterErrorHandler(System.out, dontReportWarnings ? false : true);
			
			SchemaMap schemaMap = ValidationFactory.createSchemaMap();
			schemaMap.setEntityResolver(entityResolver);
			schemaMap.setErrorHandler(errorHandler);
			// The checking level is set on the SchemaMap before any schema is added to it.
			schemaMap.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING",
					 (String)options.get("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
			// Used only when following all imports, where it acts as the schema handler, the
			// schema provider and the target of parsed schemas.
			MultiProvider multiProvider = new MultiProvider();

			XMLReader validator;
			if (use_2x) {
				if (followAllImports) {
		    		// Events flow from the XML reader to SAXLocationHintSupplier and then to the
		    		// validator. The DefaultSchemaSupplier receives location hints and is wired to
		    		// multiProvider, the same provider the validator reads schema models from.
		    		Validator_SAX_Error_ExternalCache v = new Validator_SAX_Error_ExternalCache();
		    		v.setErrorHandler(errorHandler);
					v.setSchemaModelProvider(multiProvider);
					SAXLocationHintSupplier evParser = new SAXLocationHintSupplier();
					evParser.setContentHandler(v);
					evParser.setEntityResolver(entityResolver);
					DefaultSchemaSupplier dss = new DefaultSchemaSupplier();
					dss.setSchemaModelHandler(multiProvider);
					dss.setSchemaModelProvider(multiProvider);
					evParser.addLocationHintHandler(dss);					
					
					// On this path the outer reader is the one returned and parsed, so the error
					// handler and entity resolver set below go on it.
					validator = ValidationUtilities.createDefaultXMLReader(useNamespaces);
					validator.setContentHandler(evParser);
				}
				else {
					XMLReader v = ValidationUtilities.createDefaultXMLReader(useNamespaces);
					try {
						// SAX DTD validation is switched off on the wrapped reader. A reader that
						// rejects this feature name keeps its own setting.
						v.setFeature("http://xml.org/sax/features/validation", false);
					} catch (SAXException ex) {
						// ignore
					}
					validator = new XMLValidatorFilterImplMk1(v){
						private XmlRemarkToError remarks; // no initializer: getRemarks() fills it during the super constructor
						{
							initReader(v);
						}
						
						// Returns one XmlRemarkToError per validator, created on the first call.
						// The null check lets a call made during the super constructor still
						// receive an instance.
						protected XmlRemarkToError getRemarks(){
							if(remarks == null){
								remarks = new XmlRemarkToError(true);
							}
							return remarks;
						}

						private final void initReader(XMLReader reader) {
						}
					};

					// When a SOX schema path is set, it is also passed to the filter as a policy.
					String soxP = System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath");
					if (soxP != null) {
						((XMLValidatorFilterImplMk1)validator).setPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", soxP);
					}
				}
			}
			else {
				// The 1.x validator wraps a default reader that honours the namespace setting.
				validator = ValidationFactory.createValidator(ValidationUtilities.createDefaultXMLReader(useNamespaces));
			}
			// The error handler and entity resolver are applied to whichever validator was built
			// above.
			validator.setErrorHandler(errorHandler);
			validator.setEntityResolver(entityResolver);
			// On both non-m paths the validator is cast to XMLValidator, so both must implement
			// it. Each option is copied only if its flag was given; otherwise the library defaults
			// apply.
			if (!followAllImports) {
				String allowAmbiguousContModels = (String)options.get("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS");
				if (allowAmbiguousContModels != null) {
					((XMLValidator)validator).setPolicy("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS", allowAmbiguousContModels);
				}
				String useXDRNamesAsNS = (String)options.get("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE");
				if (useXDRNamesAsNS != null) {
					schemaMap.setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE", useXDRNamesAsNS);
				}
				String resolveNSURI = (String)options.get("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI");
				if (resolveNSURI != null) {
				    ((XMLValidator)validator).setPolicy("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI",resolveNSURI);
				}
				String checkErrors = (String)options.get("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS");
				if (checkErrors != null) {
					schemaMap.setPolicy("com.tibco.xml.validation.SchemaMap.CHECK_ERRORS", checkErrors);
				}
				// After the optional policies, the SchemaMap is attached and the checking level is
				// also set on the validator itself.
				String autoNS = (String)options.get("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE");
				if (autoNS != null) {
					schemaMap.setPolicy("com.tibco.xml.schema.SmSchemaSpace.AUTO_NAMESPACE", autoNS);
				}
				((XMLValidator)validator).setSchemaMap(schemaMap);
				((XMLValidator)validator).setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", (String)options.get("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
			}
			System.out.println("starting...");
			// Timing starts after setup, so it covers resolving, schema loading and validation.
			long start = System.currentTimeMillis();

			InputSource instance = null;
            ArrayList xmlFiles = new ArrayList();
            // The instance argument is resolved through the entity resolver, and next moves past
            // it, so args[next - 1] below is the instance name.
            instance = entityResolver.resolveEntity(null, args[next++]);
            // When the resolver finds nothing, a directory is scanned recursively for .xml files.
            // Any other name ends the run with an error.
            if (instance == null) {
                File folder = new File(args[next - 1]);
                if (folder.isDirectory()) {
                    collectXmlFiles(folder, new String[]{"xml"}, xmlFiles);
                }
                else {
                    System.err.println("Resolver can't find " + args[next - 1]);
                    return;
                }
            }
			// Every remaining argument is a schema. Unresolvable names are skipped, and a
			// SchemaException is printed before the next schema is tried.
			if (args.length > next) {
                for (; next < args.length; ++next) {
					InputSource schema = entityResolver.resolveEntity(null, args[next]);
					if (schema == null) {
						System.err.println("Resolver can't find " + args[next]);
						continue;
					}
					System.out.println();
					System.out.println("adding schema " + schema.getSystemId());
					System.out.flush();
					try {
						if (!followAllImports) {
							schemaMap.addSchema(schema);
						}
						else {
							// Under m, each schema is parsed against the shared MultiProvider and
							// stored under its target namespace.
							SmSchema vs = SmParseSupport.parseSchema(schema, entityResolver, errorHandler, multiProvider, multiProvider, null, multiProvider, null, (String)options.get("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
							multiProvider.putSchema(vs.getNamespace(), vs);							
						}
					} catch (SchemaException ex) {
						System.err.println(ex.getMessage());
					}
				}
			} else {
				// With no schema arguments, the instance may itself be a schema. In the folder
				// case the instance is null, so this check is skipped.
				boolean instanceIsSchema = false;
				if (instance != null) {
					if (SaxSupport.isDTDInputSource(instance)) {
						instanceIsSchema = true;
					}
					else {
	                    ExpandedName r = SaxSupport.peekRootElement(instance, entityResolver, errorHandler);
	                    // An instance counts as a schema if it is a DTD, or if its root is
	                    // "schema" in either XML Schema namespace, or "Schema" in no namespace.
	                    // The no-namespace test compares references with ==.
	                    if (("schema".equals(r.getLocalName()) && ("http://www.w3.org/2001/XMLSchema".equals(r.getNamespaceURI()) || "http://www.w3.org/2000/10/XMLSchema".equals(r.getNamespaceURI())))
	                        || ("Schema".equals(r.getLocalName()) && NoNamespace.URI == r.getNamespaceURI())) {
	                        instanceIsSchema = true;
	                    }
					}
                    if (instanceIsSchema) {
                        System.out.println("parsing schema " + instance.getSystemId());
                        SmSchema vs;
                        // Under m, the schema is parsed with a fresh MultiProvider and always with
                        // full constraint checks, whatever w flag was given.
                        if (followAllImports) {
							MultiProvider mProvider = new MultiProvider();
							vs = SmParseSupport.parseSchema(instance, entityResolver, errorHandler, mProvider, mProvider, null, mProvider, null, "FULL_CONSTRAINT_CHECKS");                        	
                        }
                        else {
                        	vs = SmParseSupport.parseSchema(instance, entityResolver, errorHandler, (String)options.get("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
                        }
                        // The parsed model is dumped only when the com.tibco.xml.schema.dump
                        // property is exactly "true".
                        String dump = System.getProperty("com.tibco.xml.schema.dump");
                        if ("true".equals(dump)) {
                            DumpSchemaModel.dumpSchema(vs);
                        }
                        printElapsedTime(start);
                        return;
                    }
             	}
				// The policy can only be set on the XMLValidator paths. The m pipeline takes hints
				// through its SAXLocationHintSupplier, though the message still prints.
				if (!followAllImports) {
					((XMLValidator) validator).setPolicy(
						 "com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION",
						 "true");
				}
				System.out.println("     USE_SCHEMA_LOCATION = true");
			}
			
			System.out.println();
			// Validates the single instance if there is one, otherwise each collected file in
			// order, otherwise reports an empty folder.
			if (instance != null) {
				System.out.println("Validating instance " + instance.getSystemId());
				validator.parse(instance);
			}
			else if (!xmlFiles.isEmpty()) {
				int s = xmlFiles.size();
				for (int i = 0; i < s; ++i) {
					// Each collected canonical path is resolved through the entity resolver again
					// before parsing.
					InputSource is = entityResolver.resolveEntity(null, (String)xmlFiles.get(i));
					System.out.println("Validating instance " + is.getSystemId());
					validator.parse(is);
				}
			}
			else {
				System.out.println("Folder or subfolders had no xml files !?");
			}
			// The elapsed time is printed only when the run reaches the end without an exception.
			printElapsedTime(start);

		} catch (Throwable t) {
			// Debug formats the stack trace, which goes to standard error, and main then returns
			// normally.
			System.err.println(Debug.getStackTrace(t));
		}
	}

	/**
	 * Walks the folder depth-first and adds canonical paths of files whose lower-cased names end
	 * with one of the suffixes. Suffixes must therefore be lower case, and "xml" carries no dot,
	 * so "a.myxml" also matches. A null listing is treated as an empty folder.
	 */
	private static void collectXmlFiles(File folder, String[] suffixes, Collection files) throws IOException
	{
	    File[] fileList = folder.listFiles();
	    if (fileList == null) fileList = new File[0];
	    int fileCount = fileList.length;
	    for (int i = 0; i < fileCount; ++i)
	    {
	        File file = fileList[i];
	        if (file.isDirectory())
	        {
	            collectXmlFiles(file, suffixes, files);
	        }
	        else if (file.isFile())
	        {
	            String fileName = file.getName();
	            for (int j = 0; j < suffixes.length; j++)
	            {
	                if (fileName.toLowerCase().endsWith(suffixes[j]))
	                {
	                    files.add(file.getCanonicalPath());
	                    break;
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Milliseconds are divided by 1000.0 to give seconds. For example, 1534 ms prints "Done in
	 * 1.534 secs."
	 */
	static void printElapsedTime(long start) {
		System.out.println("Done in " + ((System.currentTimeMillis() - start) / 1000.0) + " secs.");
	}

}
