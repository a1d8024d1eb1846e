/*
 * Command-line entry point that scans a project folder for documents the target-namespace cache
 * recognises and feeds them to that cache. It then hands the cache, plus a namespace provider
 * built on it, to AE2XSD.EXPORTER, which writes schema files into an output folder. All arguments
 * are parsed first, and any invalid value ends the process at once. The export runs a single time,
 * after every file has been loaded.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.io.uri.URI;
import com.tibco.xml.schema.impl.SmNamespaceProviderImpl;
import com.tibco.xml.tns.impl.TargetNamespaceCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.xml.sax.InputSource;

/**
 * Exports the schemas of a project folder into an output folder.
 */
public class AE2XSDTool {
   public static void main(String[] args) {
      File project = null;
      File toFolder = null;

      // Unrecognised arguments are skipped silently, and a repeated option overrides the earlier
      // value; for example, '-output a -output b' writes to b.
      for (int i = 0; i < args.length; i++) {
         if ("-project".equals(args[i])) {
            // Advancing i consumes the option's value, so the loop does not treat that value as
            // another option.
            i++;
            if (i >= args.length) {
               exitWithError("a folder path must follow '-project'");
            }
            project = new File(args[i]);
            if (!project.exists()) {
               exitWithError("folder '" + args[i] + "' does not exist");
            }
            if (!project.isDirectory()) {
               exitWithError("file '" + args[i] + "' is not a folder");
            }
            // Check if it looks like a project.
            String[] files = project.list();
            // File.list returns null on an I/O error. Using an empty array makes the check below
            // fail with the no-AESchemas message instead of a NullPointerException.
            if (files == null) files = new String[0];
            boolean likesAProject = false;
            for (int j = 0; j < files.length; j++) {
               if ("AESchemas".equals(files[j])) {
                  likesAProject = true;
               }
            }
            if (!likesAProject) {
               exitWithError("folder '" + args[i]
                  + "' appears to not contain a project, as it has no"
                  + " AESchemas subfolder");
            }
         } else if ("-output".equals(args[i])) {
            i++;
            if (i >= args.length) {
               exitWithError("a folder path must follow '-output'");
            }
            toFolder = new File(args[i]);
            // An output folder that does not exist yet is accepted; it is created after parsing.
            if (toFolder.exists() && !toFolder.isDirectory()) {
               exitWithError("file '" + args[i] + "' is not a folder");
            }
         }
      }

      if (project == null) {
         exitWithError("you must use '-project' to indicate a project folder");
      }

      if (toFolder == null) {
         toFolder = new File(new File(System.getProperty("user.dir")),
            "AE2XSD-generated");
      }

      try {
         TargetNamespaceCache tnsCache = new TargetNamespaceCache();
         // Documents must be loaded before the namespace provider and the exporter read the cache.
         addDocuments(project.getCanonicalFile(), tnsCache.getInterestingExtensions(), tnsCache);

         SmNamespaceProviderImpl nsProvider = new SmNamespaceProviderImpl(
            tnsCache);

         String toFolderPath = toFolder.getCanonicalPath();

         System.out.println("schemas being generated in: " + toFolderPath);

         // mkdir creates only the last folder, so its parent must already exist.
         toFolder.mkdir();

         AE2XSD.EXPORTER.exportSchemas(toFolderPath, tnsCache, nsProvider);

      } catch (Throwable t) {
         // Any failure during loading or export is printed and main returns normally. This differs
         // from argument errors, which exit with status 1.
         t.printStackTrace();
      }
   }

   private static void exitWithError(String s) {
      System.err.println(s);
      // System.exit does not return, so main never continues with a missing or invalid folder.
      System.exit(1);
   }

   private static void addDocuments(File file, String[] interestingExtensions,
      TargetNamespaceCache tnsCache) throws IOException {
      if (file.isDirectory()) {
         if (file.getName().startsWith(".") || file.getName().equals("CVS")) {
            // Skip CVS and hidden directories.
            return;
         }
         String[] fileNames = file.list();
         if (fileNames == null) fileNames = new String[0];
         // Sorting makes the order in which documents reach the cache the same on every run.
         Arrays.sort(fileNames);
         for (int i = 0; i < fileNames.length; i++) {
            File child = new File(file, fileNames[i]);
            addDocuments(child, interestingExtensions, tnsCache);
         }
         return;
      }
      // Only files with one of the interesting extensions are added.
      String path = canonicalUri(file);
      for (int i = 0; i < interestingExtensions.length; i++) {
         // Matching is a suffix test on the canonical URI. The break ensures that a file matching
         // several extensions is added only once.
         if (path.endsWith(interestingExtensions[i])) {
            tnsCache.documentAddedOrChanged(toInputSource(file, path));
            break;
         }
      }
   }

   private static String canonicalUri(File file) throws IOException {
      return new URI(file.getCanonicalFile()).getFullName();
   }

   private static InputSource toInputSource(File fileDoc, String uri)
      throws IOException {
      // The only caller in this class always passes a URI, so the recomputation runs only for a
      // null argument.
      if (uri == null)
         uri = canonicalUri(fileDoc);
      InputSource source = new InputSource(uri);
      // The opened stream is handed to the InputSource and is not closed here; whoever reads the
      // source is left holding it.
      source.setByteStream(new FileInputStream(fileDoc));
      return source;
   }
}
