package com.obbetia.framework.skysdk.schema;

/**
 * Constants run from highest to lowest. Parcels carry the constant name, so renaming one breaks
 * decoding.
 */
public enum Priority {
	/**最高优先级*/
	MAX, 
	/**高优先级*/
	HIGH, 
	/**中级优先级*/
	MID, 
	/**低优先级*/
	LOW, 
	/**最低优先级*/
	MIN
}
