/*
 * Gives every URIScheme default answers: read-only, no parent, no contents, length -1, and
 * equality by compareTo. It also holds static helpers shared by the schemes: percent escaping and
 * unescaping over fixed character sets, and textual resolution of relative and absolute
 * references. Subclasses override what their medium supports.
 */
package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;

/**
 * Abstract base class for URIScheme implementors.
 */

public abstract class URISchemeAdapter implements URIScheme {
	/**
	 * Each scheme returns its own instance.
	 */
	protected final URIMetaData simpleMeta = new URISimpleMetaData();

	/**
	 * Only URLs with equal protocol, host and port get a relative path; otherwise the full
	 * external form is returned.
	 */
	public static String computeRelative(URL base, URL other) {
		String answer = null;

		if (other.getProtocol().equals(base.getProtocol())
			&& other.getHost().equals(base.getHost())
			&& other.getPort() == base.getPort()) {
			answer = computeRelative(base.getFile(), other.getFile());
		} else {
			answer = other.toExternalForm();
		}

		return answer;
	}

	/**
	 * Advances sc past each '/'-ended segment of dirName that other repeats at the same offset,
	 * then adds one "../" per remaining '/' in dirName. Example: "/a/b/c" and "/a/x/y" match
	 * "/a/", stop at "b/", give "../x/y"; the last segment of dirName counts as a file name.
	 */
	public static String computeRelative(String dirName, String other) {
		int sc = 0;
		int nd = dirName.indexOf("/", sc);
		boolean match = true;

		while (nd >= 0 && match) {
			match = dirName.regionMatches(sc, other, sc, (nd - sc) + 1);
			if (match) {
				sc = nd + 1;
				nd = dirName.indexOf("/", sc);
			}
		}

		// sc points to the match boundary
		StringBuffer result = new StringBuffer();
		// push a '../' for every remaining separator of dirName
		while (nd > 0) {
			result.append("../");
			nd = dirName.indexOf("/", nd + 1);
		}

		result.append(other.substring(sc));

		return result.toString();
	}

	public static String computeAbsolute(String dirName, String other) {
		String answer = null;

		// paths starting with a slash or '..' are resolved against the base's root or parents
		if (other.startsWith("/") || other.startsWith("..")) {
			StringBuffer nbuf = new StringBuffer();

			int dd = dirName.indexOf("//");
			String head = null;

			if (other.startsWith("//")) {
				// keep only the scheme part of dirName
				head = dirName.substring(0, dd + 1);
				other = other.substring(1);
			} else {
				// search for '/' after '//' of dirName
				int dl = Math.max(dd, dirName.indexOf('/', dd + 2));
				if (other.startsWith("/")) {
					// add to : and // portions of dirName
					head = dirName.substring(0, dl);
				} else { // strip off the suffix of the dir path
					head = dirName.substring(0, dirName.lastIndexOf('/'));
					// consume each '..' as long as we stay within the path part
					while (other.startsWith("..") && dl <= head.lastIndexOf('/')) {
						// a copy of the suffix without the prefixed ..
						String suffix2 = other.substring(2);
						// strip off the additional '/'
						if (suffix2.startsWith("/")) {
							suffix2 = suffix2.substring(1);
						}

						other = suffix2;
						// keep decreasing the path
						head = head.substring(0, head.lastIndexOf('/'));
					}

					// add back a separator where one is missing
					if (head.length() <= dl
						|| (!head.endsWith("/") && !other.startsWith("/"))) {
						head = head + "/";
					}
				}
			}
			nbuf.append(head).append(other);
			answer = nbuf.toString();
		} else { // 'other' is a relative path

			// squeeze out redundant './' prefixes and a lone '.'
			while (other.startsWith("./")) {
				other = other.substring(2);
			}
			if (other.equals(".")) {
				other = other.substring(1);
			}

			int i = Math.max(dirName.lastIndexOf('/'), dirName.lastIndexOf(':'));
			StringBuffer support = new StringBuffer();

			support.append(dirName.substring(0, i + 1)).append(other);
			answer = support.toString();
		}

		return answer;
	}

	public abstract void registerSchemes(URIScheme.Manager manager);

	public abstract URIScheme construct(String clientHint, String scheme);

	public abstract URIScheme construct(Object base);
	
	public abstract URIScheme construct(String url);

	public abstract String getScheme();

	public abstract InputStream createInputStream() throws IOException;

	public abstract OutputStream createOutputStream() throws IOException;

	public abstract boolean exists();

	public abstract int compareTo(URIScheme o);

	public abstract String getShortName();

	public abstract String getFullPath();

	public String computeRelative(URIScheme uri) {
		return getFullPath();
	}

	public URIScheme toParent() {
		return null;
	}

	public URIScheme renameTo(String name) {
		return null;
	}

    public String getUIName() {
		return getShortName();
	}

	public long getLength() {
		return -1;
	}

	public boolean hasPersistence() {
		return true;
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isReadOnly() {
		return true;
	}

	public boolean equals(URIScheme o) {
		return compareTo(o) == 0;
	}

	/**
	 * Lazily loaded cache of the URIMetaData class used by getInterface.
	 */
	private static Class metaDataClass;

	/**
	 * Only a request for URIMetaData gets an answer, the instance's own simpleMeta; every other
	 * class gets null.
	 */
	public Object getInterface(Class cls) {
		Object answer = null;

		if (cls == ( metaDataClass != null? metaDataClass : (metaDataClass = classForName("com.tibco.io.uri.URIMetaData")) )) {
			answer = simpleMeta;
		}

		return answer;
	}

	public boolean isFolder() {
		return false;
	}
	
	public Enumeration listContents(Object fileTypes[]) {
		return null;
	}

	public boolean delete() {
		return false;
	}
	
	public boolean mkdir() {
		return false;
	}

	public boolean mkdirs() {
		return false;
	}

	public Date lastModified() {
		return new Date();
	}

	public static final String reservedChars = ";/?:@&=+$,";
	public static final String delimiterChars = "<>%#\"";
	public static final String unwiseChars = "{}|\\^[]`";
	public static final String reservedQueryChars = reservedChars;
	public static final String excludedChars = delimiterChars + unwiseChars;

	/**
	 * Characters in toEscape and all characters up to ' ' become '%' plus lowercase hex,
	 * zero-padded below 0x10. With inUI an existing %XX triplet is kept. Example: "a b%41" becomes
	 * "a%20b%41" with escapeUserInput but "a%20b%2541" with escapeURI.
	 */
	public static String escape(String in, String toEscape,boolean inUI) {
		StringBuffer result = new StringBuffer();

		for (int i=0;i<in.length();i++) {
			char ch = in.charAt(i);

			if (inUI && ch=='%' && i < (in.length() - 2)
				&& Character.digit(in.charAt(i+1),16) != -1
				&& Character.digit(in.charAt(i+2),16) != -1) {
				result.append(ch);
			} else if (toEscape.indexOf(ch) != -1 || ch <= ' ') {
				result.append('%');
				if (ch < 0x10) {
					result.append('0');
				}

				result.append(Integer.toHexString((int)ch));
			} else {
				result.append(ch);
			}
		}

		return result.toString();
	}

	/**
	 * Decodes each %XX; when positive is given, only characters in it or up to ' ' are decoded and
	 * other triplets are kept. A '%' without two hex digits is kept and scanning resumes after it.
	 * Example: unescapeForUserInput("a%20b%2Fc") gives "a b%2Fc". Input without '%' is returned
	 * unchanged.
	 */
	public static String unescape(String in,String positive) {
		StringBuffer result = null;
		int i = 0;

		while (true) {
			int ampAt = in.indexOf("%",i);

			if (ampAt == -1) {
				if (result != null) {
					result.append(in.substring(i,in.length()));
					return result.toString();
				} else {
					return in;
				}
			} else  {
				if (result == null) {
					result = new StringBuffer(in.length() - 1);
				}

				result.append(in.substring(i,ampAt));

				try {
					char ch = (char)Integer.parseInt(in.substring(ampAt + 1,ampAt + 3),16);

					if (positive == null || positive.indexOf(ch) >= 0 || ch <= ' ') {
						result.append(ch);
					} else {
						result.append(in.substring(ampAt,ampAt + 3));
					}
					i = ampAt + 3;
				} catch (Exception ex) {
					result.append('%');
					i = ampAt + 1;
				}
			}
		}
	}

	/**
	 * Also escapes reserved characters such as '/' and '?', so the result fits inside one path
	 * segment; escapeURI leaves them.
	 */
	public static String escapePart(String in) {
		return escape(in,delimiterChars + unwiseChars + reservedChars,false);
	}

	public static String escapeURI(String in) {
		return escape(in,delimiterChars + unwiseChars,false);
	}

	public static String escapeUserInput(String in) {
		return escape(in,delimiterChars + unwiseChars,true);
	}

	public static String unescape(String in) {
		return unescape(in,null);
	}

	public static String unescapeForUserInput(String in) {
		return unescape(in,delimiterChars + unwiseChars);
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
}
