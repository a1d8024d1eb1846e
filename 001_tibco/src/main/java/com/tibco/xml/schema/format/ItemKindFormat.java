package com.tibco.xml.schema.format;

// Marker interface for item-kind. No extra methods required for
// the kind.

public interface ItemKindFormat extends BaseSingleFormat {

}
