/* Stand-in for Matisse's Glide image engine (see Matisse): Android's picker draws its own
 * thumbnails, so it has nothing to load. */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
