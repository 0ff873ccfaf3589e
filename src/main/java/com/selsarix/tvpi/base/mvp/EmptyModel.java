/*
 * Concrete BaseModel with no members; it adds nothing to the base.
 */
package com.selsarix.tvpi.base.mvp;

public class EmptyModel extends BaseModel {
}
