/*
 * Default AI module whose single query throws SalNotImplementException until overridden.
 */
package veldatia.sal.ai;

import veldatia.sal.exception.SalNotImplementException;

public class BaseAI implements IAI {
    @Override
    public boolean isAiSupport() {
        throw new SalNotImplementException();
    }
}
