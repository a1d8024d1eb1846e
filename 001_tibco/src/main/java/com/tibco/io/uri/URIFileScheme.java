/*
 * Maps "file" URIs to java.io.File objects and back. The instance made by the no-argument
 * constructor has no file; registerSchemes hands it to the registry under the name "file" and the
 * class java.io.File, and the registry then calls its construct methods to make one instance per
 * file. construct(String url) resolves a reference against the directory of the wrapped file.
 * computeRelative and getFullPath turn a file into relative or absolute URI text. Streams,
 * existence checks, renaming and listing all delegate to the wrapped File.
 */
package com.tibco.io.uri;

import com.tibco.sax.ResolverUtilities;
import com.tibco.ui.plugin.PluginRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
* URI scheme backed by a local file.
*/

public class URIFileScheme extends URISchemeAdapter {

	/**
	 * Characters percent-encoded when file names are written into URI text by computeRelative and
	 * getFullPath: the delimiter, unwise and reserved sets of URISchemeAdapter without '/' and
	 * ':', so separators and drive letters stay readable.
	 */
	static final String escapedChars = "<>%#\"{}|\\^[]`;?@&=+$,";

	/**
	 * Holds null only in instances made by the no-argument constructor.
	 */
	private final File file;

	/**
	 * Lazily filled cache of the java.io.File class, set on the first registerSchemes call.
	 */
	private static Class fileClass;

	/**
	* Registers this scheme with the plugin registry.
	*/
	static public void registerPlugin(PluginRegistry registry) {
		registry.registerPlugin("URIScheme10",(new URIFileScheme()).getClass(),
			"URIFileScheme",65537);
	}
	
	public void registerSchemes(URIScheme.Manager manager) {
		// Registering by both name and class lets the registry build an instance from a URI string
		// or from a File object.
		manager.registerScheme("file",
				fileClass != null? fileClass : (fileClass = classForName( "java.io.File")),
				this);
	}

	public URIScheme construct(String clientHint, String scheme) {
	
		if (scheme.startsWith("file://")) {
			scheme = stripFragment(scheme.substring(7));
		} else {
			scheme = scheme.substring(5);
		}
		
		scheme = unescape(scheme).replace('/', File.separatorChar)
		.replace('\\', File.separatorChar);

		return new URIFileScheme(new File(scheme));
	}

	/**
	 * A '#' at index 0 is not stripped, because only a positive hashAt counts.
	 */
	private static String stripFragment(final String raw) {
		int hashAt = raw.indexOf('#');
		if (hashAt > 0) {
			return raw.substring(0, hashAt);
		}
		return raw;
	}

	public URIScheme construct(Object base) {
		return new URIFileScheme((File)base);
	}
	
	/**
	 * Resolves url against the directory of this file: the file itself when it is a directory,
	 * otherwise its parent. Example: with /a/b/c.xml, "../d/e.xsd" climbs to /a and yields
	 * /a/d/e.xsd.
	 */
	public URIScheme construct(String url) {
		url = unescape(stripFragment(url));
			
		String dirname = null;
			
		if (file.isDirectory()) {
			dirname = file.getAbsolutePath();
		} else {
			dirname = file.getAbsoluteFile().getParentFile().getAbsolutePath();
		}
			

		url =url.replace(File.separatorChar,'/');

		if (url.startsWith("../")) {							
			dirname =dirname.replace(File.separatorChar,'/');

			// Each leading "../" drops one trailing segment of dirname; the loop stops once
			// dirname has no '/' left, and any "../" still on url is passed to File as is.
			while (url.startsWith("../") && dirname.lastIndexOf('/') >= 0) {
				dirname =dirname.substring(0,dirname.lastIndexOf('/'));
				url =url.substring(3);
			}

			dirname =dirname.replace('/',File.separatorChar);
		}
		
		// Runs after the "../" loop, so a "../" that follows a "./" is not climbed here.
		while (url.startsWith("./"))  {
			url =url.substring(2);
		}

		url =url.replace('/',File.separatorChar);

		File real = null;
		
		// On backslash-separator systems a colon at index 1 or 2, as in "C:\x", also marks url as
		// absolute, so it is not joined to dirname.
		if (url.startsWith(File.separator)
		|| (url.length() >= 3
		&& File.separatorChar=='\\'
		&& (url.charAt(1) == ':' || url.charAt(2) == ':'))) {

			real = new File(url);
		} else {
			real = new File(dirname,url);
		}
			
		return new URIFileScheme(real);
	}

	/**
	 * Returns the ancestors of file ordered from root down, without file itself. Example: /a/b/c
	 * gives [/, /a, /a/b].
	 */
	public static Vector getFileParents(File file) {
		Vector result = new Vector();
		String parent = null;

		while ( (parent = file.getParent()) != null) {
			file = new File(parent);
			result.insertElementAt(file,0);
		}

		return result;
	}
		
	/**
	 * Counts the leading ancestors both files share; when there is at least one, emits "../" for
	 * each unshared ancestor of origin, then the escaped names of this file's unshared ancestors,
	 * then its own name. Example: origin /a/b/x.xml and this /a/c/y.xsd share [/, /a], giving
	 * "../c/y.xsd". origin must be a URIFileScheme or the cast throws.
	 */
	public String computeRelative(URIScheme origin) {
				
		URIFileScheme fileOrigin = (URIFileScheme)origin;

		Vector parent1 = getFileParents(fileOrigin.file);
		Vector parent2 = getFileParents(this.file);
		boolean found = true;
		int i=0;
			
		while(i<parent2.size() && i<parent1.size() && found) {
			found = ((File)parent2.elementAt(i)).equals((File)parent1.elementAt(i));
			if (found) {
				i++;
			}
		}

		StringBuffer result = new StringBuffer();

		if (i > 0 ) {
			int split = i;

			// climb up past the origin's parents that are not shared
			for (;i < parent1.size();i++) {
				result.append("../");
			}

			// need to go down all components not common to both parents
			for (i = split;i < parent2.size();i++) {
				result.append(escape(((File)parent2.elementAt(i)).getName(),
				escapedChars,false));
				result.append('/');
			}

			result.append(escape(this.file.getName(),escapedChars,false));
		} else {
			// With no shared root, such as different drives, the absolute path is returned
			// unescaped with forward slashes and a forced leading '/'.
			result.append(file.getAbsolutePath().replace(File.separatorChar,'/'));
			if (result.charAt(0)!='/') {
				result.insert(0,'/');
			}
		}


		return result.toString();
	}
		
	/**
	 * Returns null when the file has no parent, as at a root.
	 */
	public URIScheme toParent() {
		String dirname = file.getParent();
		URIScheme answer = null;
			
		if (dirname != null) {
			answer = new URIFileScheme(new File(dirname));
		}
			
		return answer;
	}

	public String getScheme() {
		return "file";
	}

	public long getLength() {
		return file.length();
	}
	
	public InputStream createInputStream() throws IOException {
		return new FileInputStream(file);
	}
	
	public OutputStream createOutputStream() throws IOException {
		return new FileOutputStream(file);
	}

	public boolean exists() {
		// Directories count as not existing, so only plain files report true.
		return file != null && file.exists() && !file.isDirectory();
	}

	public boolean isReadOnly() {
		// A missing file reports writable, so callers may create it.
		return !file.exists() ? false : !file.canWrite();
	}

	public boolean equals(URIScheme o) {
		URIFileScheme driver = (URIFileScheme)o;
		return file.equals(driver.file);
	}

	public int compareTo(URIScheme o) {
		URIFileScheme driver = (URIFileScheme)o;
		return file.getAbsolutePath().compareTo(driver.file.getAbsolutePath());
	}

	/**
	 * The new name is placed in the same parent; on failure null is returned and this instance
	 * still names the old path.
	 */
	public URIScheme renameTo(String name) {
		File newFile = new File(file.getParent(),name);
		URIFileScheme answer = null;

		if (file.renameTo(newFile)) {
			answer = new URIFileScheme(newFile);
		}

		return answer;
	}

	public String getShortName() {
		return file.getName();
	}

	public String getFullPath() {
		String path = file.getAbsolutePath().replace(File.separatorChar,'/');
		String slash = path.startsWith("/") ? "" : "/";
		return ResolverUtilities.pruneInnerParenting("file://" + slash + escape(path,escapedChars,false));
	}

    public String getUIName() {
		return file.getAbsolutePath();
	}

	public boolean isFolder() {
		return file.isDirectory();
	}
	
	/**
	 * Returns null for a non-directory. Subdirectories are always listed; files only when their
	 * last three characters equal some fileTypes entry ignoring case, so entries are compared as
	 * three-character suffixes without the dot, and names shorter than three never match.
	 */
	public Enumeration listContents(Object fileTypes[]) {
		if (file.isDirectory()) {
			String children[] = file.list();
			if (children == null) children = new String[0];
			Vector result = new Vector();
            for (int i = 0; i < children.length; ++i) {
            	File newFile = new File(file.getAbsolutePath() + File.separator + children[i]);
            
                if (newFile.exists() && newFile.isDirectory())
                    result.addElement(new URIFileScheme(newFile));
                else {
					int last = children[i].length();
					for(int n=0;n<fileTypes.length && last>=3;n++) {
						if (((String)fileTypes[n]).equalsIgnoreCase(
						children[i].substring(last - 3))) {
							result.addElement(
							new URIFileScheme(new File(
							file.getAbsolutePath() + File.separator + children[i])));
							break;
						}
					}
                }
            }

            return result.elements();
		} else {
			return null;
		}
	}
	
	public boolean delete() {
		return file.delete();
	}

	public boolean mkdir() {
		return file.mkdir();
	}

	public boolean mkdirs() {
		return file.mkdirs();
	}

	public Date lastModified() {
		return new Date(file.lastModified());
	}

	public static String removeURIPrefix(String f) {
		// determine if this is a simple file name or a URI
		String answer = f;
		if (answer.startsWith("file:")) {
			answer = answer.substring(5);
		}
		
		if (answer.startsWith("//")) {
			answer = answer.substring(2);
			// drop the leading slash in front of a drive letter, e.g. /C:/...
			if ((answer.length() > 3) &&
				(answer.startsWith("/")) && (answer.charAt(2) == ':')) {
				answer = answer.substring(1);
			}

         answer = URI.unescape(answer);
		}

		return(answer);
	}
	/**
	 * Loads a class by name.
	 * @param className
	 * @return the class corresponding to className
	 * @exception NoClassDefFoundError if the String containing the class name could not be found
	 */
	static Class classForName(String className) {
		Class clazz = null;

		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException ignored) {
			throw new NoClassDefFoundError(ignored.getMessage());
		}

		return clazz;
	}

	/**
	 * Builds an instance with no file, used only for registration and as the registry's factory.
	 */
	public URIFileScheme() {
		file = null;
	}
	
	public URIFileScheme(File file) {
		this.file = file;
	}
}
