/*
 * Behaves exactly like SkyPageActivity under a separate class name.
 */
package com.obbetia.weexbase.activity;

public class SkyPageLandscapeActivity extends SkyPageActivity {
}
