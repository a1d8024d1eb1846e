/*
 * Command-line entry point that turns the schema files of a project folder into XSD files. main
 * reads -project and -output and checks that the project folder holds an AESchemas entry. It then
 * walks the folder tree depth-first, feeding each file whose name ends in one of the cache's
 * extensions into a TargetNamespaceCache, and asks AE2XSD.EXPORTER to write the schemas under the
 * output folder. Argument errors end the JVM with status 1; failures after that point are only
 * printed.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.io.uri.URI;
import com.tibco.xml.schema.impl.SmNamespaceProviderImpl;
import com.tibco.xml.tns.impl.TargetNamespaceCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.xml.sax.InputSource;

public class AE2XSDTool {
	
	public static void main(String[] args) {
		File projectDir = null;
		File outputDir = null;
		// Arguments other than -project and -output are skipped, and a repeated option overrides
		// the earlier value.
		for (int i = 0; i < args.length; i++) {
			if ("-project".equals(args[i])) {
				// The index moves onto the option's value, so the loop's own increment then steps
				// past it.
				i++;
				if (i >= args.length)
					exitWithError("a folder path must follow '-project'");

				projectDir = new File(args[i]);
				if(!projectDir.exists())
					exitWithError("folder '" + args[i] + "' does not exist");

				if(!projectDir.isDirectory())
					exitWithError("file '" + args[i] + "' is not a folder");
					
				String[] list = projectDir.list();
				if (list == null) list = new String[0];
				
				boolean success = false;
				for (int j = 0; j < list.length; j++) {
					if ("AESchemas".equals(list[j]))
						success = true;
				}
				if(!success)
					exitWithError("folder '" + args[i] + "' appears to not contain a project, as it has no AESchemas subfolder");
					
			} else if ("-output".equals(args[i])) {
				i++;
				if (i >= args.length)
					exitWithError("a folder path must follow '-output'");

				outputDir = new File(args[i]);
				// A missing output folder is accepted here and created later by mkdir.
				if(outputDir.exists())
					if(!outputDir.isDirectory())
					exitWithError("file '" + args[i] + "' is not a folder");
			}
		}
		
		if(projectDir == null)
			exitWithError("you must use '-project' to indicate a project folder");
 
		// Without -output, running from /work gives /work/AE2XSD-generated.
		if (outputDir == null)
			outputDir = new File(new File(System.getProperty("user.dir")), "AE2XSD-generated");
			
		try {
			TargetNamespaceCache tns = new TargetNamespaceCache();
			// Every schema file must be in the cache before the namespace provider wraps it and
			// the export runs.
			addSchemaFiles(projectDir.getCanonicalFile(), tns.getInterestingExtensions(), tns);
			
			SmNamespaceProviderImpl nsProvider = new SmNamespaceProviderImpl(tns);
			String baseDir = outputDir.getCanonicalPath();
			System.out.println(new StringBuffer("schemas being generated in: ").append(baseDir).toString());
			// mkdir creates only the last folder level and its result is not checked, so an
			// already existing folder passes through.
			outputDir.mkdir();
			AE2XSD.EXPORTER.exportSchemas(baseDir, tns, nsProvider);

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Prints to stderr and ends the JVM with exit status 1.
	 */
	private static void exitWithError(String m)
	{
		System.err.println(m);
		System.exit(1);
	}

   
    private static void addSchemaFiles(File dir, String[] exts, TargetNamespaceCache tns) throws IOException {
        if (dir.isDirectory()) {
        	// Folders whose names start with a dot, or are named CVS, are skipped along with
        	// everything under them.
        	if ((dir.getName().startsWith(".")) || (dir.getName().equals("CVS")))
        		return;
            String[] list = dir.list();
            if (list == null) list = new String[0];
            // Sorting makes the documents reach the cache in name order on every run.
            Arrays.sort (list);
            for (int i = 0; i < list.length; i++) {
                File file = new File(dir, list[i]);
                addSchemaFiles(file, exts, tns);
            }
        } else {
            String fullName = toFullName(dir);
            for (int i = 0; i < exts.length; i++) {
                if (fullName.endsWith(exts[i])) {
                    tns.documentAddedOrChanged(createInputSource(dir, fullName));
                    // Returning on the first matching extension adds a file at most once.
                    return;
                }
            }
        }
    }
    
    private static String toFullName(File f) throws IOException {
        return new URI(f.getCanonicalFile()).getFullName();
    }
    
    private static InputSource createInputSource(File f, String id) throws IOException {
        // With a null id the canonical full name is used; addSchemaFiles always passes one
        // already.
        if (id == null) {
            id = toFullName(f);
        }
        InputSource isrc = new InputSource(id);
        isrc.setByteStream(new FileInputStream(f));
        return isrc;
    }

}
