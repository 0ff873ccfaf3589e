/* Stand-in for SpringView's header base (com.liaoinstan.springview), which no registry serves. */
package com.liaoinstan.springview.container;

public abstract class BaseHeader extends BaseFooter {
}
