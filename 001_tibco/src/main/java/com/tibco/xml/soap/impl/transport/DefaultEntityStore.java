/*
 * Copies a transport entity's content stream into a temporary file under a base directory, then
 * gives the entity a new stream over that file. Each instance copies the static threshold and
 * location when it is created. store spools only when the threshold is positive and a base
 * directory is set.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportEntityStore;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultEntityStore implements TransportEntityStore {
public DefaultEntityStore() {
}

public File getStoreBase() {
	return storeBase;
}

/**
 * Values below 1024 are ignored, and the previous size is kept.
 */
public static void setBlockSize(int newBlockSize) {
	if (newBlockSize >= 1024)
		blockSize = newBlockSize;
}

public static void setDefaultThreshold(long newDefaultThreshold) {
	if (newDefaultThreshold >= 0)
		defaultThreshold = newDefaultThreshold;
}

public static void setDefaultLocation(File newDefaultLocation) {
	// Null clears the default. A path that is missing or is not a directory is ignored silently,
	// whereas setStoreBase throws for the same input.
	if (newDefaultLocation == null)
		defaultLocation = null;
    else if (newDefaultLocation.exists() && newDefaultLocation.isDirectory())
        defaultLocation = newDefaultLocation;
}

public long getThreshold() {
	return threshold;
}

public void setStoreBase(File storeBase) throws IOException {
	if (storeBase == null)
		this.storeBase = null;
	else if (!storeBase.exists() || !storeBase.isDirectory())
		throw new IOException("Entity store base location " + storeBase + " does not exist or is not a directory");
	else
		this.storeBase = storeBase.getCanonicalFile();
}

public void setThreshold(long newThreshold) {
	if (newThreshold >= 0)
		threshold = newThreshold;
}

public File store(TransportEntity entity) throws IOException {
	if (threshold > 0 && storeBase != null) {
		// Spooling is skipped only for a known small length. For example, with a threshold of
		// 1000, a length of 500 returns null, while a length of 0 or any negative length is still
		// spooled.
		if (entity.getContentLength() > 0 && entity.getContentLength() < threshold)
			return null;

		File location = File.createTempFile("tsi", null, storeBase);
		byte[] buffer = new byte[blockSize];
		InputStream sourceInputStream = entity.getContentStream();
		FileOutputStream targetOutputStream = new FileOutputStream(location);
		int bytesRead = 0;

		// Copies one block at a time until read returns zero or less; an EOFException also counts
		// as end of input.
		do {
			try {
				bytesRead = sourceInputStream.read(buffer);
				if (bytesRead > 0)
					targetOutputStream.write(buffer, 0, bytesRead);
			} catch (EOFException eof) {
				bytesRead = -1;
			}
		} while (bytesRead > 0);

		targetOutputStream.flush();
		sourceInputStream.close();
		targetOutputStream.close();

		// The source stream has been closed by this point, so the entity needs a fresh stream over
		// the copy.
		entity.setContentStream(new FileInputStream(location));
		if (entity instanceof DefaultTransportEntity)
			((DefaultTransportEntity) entity).setStoreLocation(location);
		return location;
	}
	return null;
}

	// //////
	// Ivars
	// //////
	private static int blockSize = 16 * 1024;
	private static long defaultThreshold = 0;
	private static File defaultLocation = null;
	/**
	 * Later calls to setDefaultThreshold affect only stores created afterwards.
	 */
	private long threshold = defaultThreshold;
	private File storeBase = defaultLocation;
}
