/*
 * Declares a single reload operation with the same signature as PageInterface.reload.
 */
package app.jaltero.framework.extend.interfaces;

public interface ReloadAble {
    void reload();
}
