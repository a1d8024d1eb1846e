/*
 * Extends a writable part with what a composite container needs: a child list, preamble and
 * epilogue bytes, and the boundary that separates the children.
 */
package com.tibco.net.mime;

import com.tibco.util.ByteBuffer;

import java.io.IOException;

public interface MutableContainerMimePart extends MutableBodyMimePart {

	public abstract void setPreamble(ByteBuffer preamble);

	public abstract void setEpilogue(ByteBuffer epilogue);

	public abstract void addPart(MutableBodyMimePart part);

	public abstract void setBoundary(String boundary);

	public abstract void writeBoundary(MutableBodyMimePart part)
			throws IOException;

}
