/*
 * Module contract with one query reporting whether AI features are supported.
 */
package veldatia.sal.ai;

import veldatia.sal.IModule;

public interface IAI extends IModule {
    boolean isAiSupport();
}
