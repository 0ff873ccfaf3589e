/*
 * Abstract root type for models, with no members of its own.
 */
package com.selsarix.tvpi.base.mvp;

abstract public class BaseModel {
}
