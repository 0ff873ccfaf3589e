/*
 * Declares one accessor through which an object hands over its PageInterface.
 */
package app.jaltero.framework.extend.interfaces;

public interface PageGetterInterface {
    PageInterface getPageInterface();
}
