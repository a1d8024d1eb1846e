package com.tibco.xml.mapperui.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Carries the dragged object by reference within the running JVM, set by the drag listeners. The
 * native payload is only the type name, so this works only for drags inside this application.
 */
public class LocalMapperTransfer extends ByteArrayTransfer {

    private static final String TYPE_NAME = "LocalMapperData"; //$NON-NLS-1$
    private static final int TYPE_ID = registerType(TYPE_NAME);

    private static LocalMapperTransfer INSTANCE = new LocalMapperTransfer();

    /** The object that is being dropped. */
    private Object transferredObject;

    public static LocalMapperTransfer getInstance() {
        return INSTANCE;
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    @Override
    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    @Override
    public void javaToNative(Object object, TransferData transferData) {
        // The object argument is ignored. Only the type name bytes are written so the native layer
        // has some data.
        super.javaToNative(TYPE_NAME.getBytes(), transferData);
    }

    @Override
    public Object nativeToJava(TransferData transferData) {
        // The bytes read back are discarded. The object is the one last set with
        // setObjectBeingTransferred.
        super.nativeToJava(transferData);
        return transferredObject;
    }

    /**
     * Set the object being dragged. This allows us to by-pass the byte[] serialization.
     *
     * @param object The dragged object.
     */
    public void setObjectBeingTransferred(Object object) {
        this.transferredObject = object;
    }

    /**
     * @return Whatever object was last set.
     */
    public Object getObjectBeingTransferred() {
        return this.transferredObject;
    }
}
