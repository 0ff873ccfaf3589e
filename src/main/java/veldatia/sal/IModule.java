/*
 * Marker interface for every module; it declares no methods, only Serializable.
 */
package veldatia.sal;

import java.io.Serializable;

public interface IModule extends Serializable {

}
