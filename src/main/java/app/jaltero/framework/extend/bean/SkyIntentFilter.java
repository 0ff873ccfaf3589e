/*
 * Holds one value each for orientation, aspect key, product type, brand, model and intent action,
 * typed as Object so any value kind fits.
 */
package app.jaltero.framework.extend.bean;

public class SkyIntentFilter {
    public Object orientation;
    public Object aspect_key;
    public Object product_type_id;
    public Object product_brand_id;
    public Object product_model;
    public Object intent_action;

    /**
     * Stores each argument unchanged; none is checked for null.
     */
    public SkyIntentFilter(Object orientation, Object aspect_key, Object product_type_id, Object product_brand_id,
                           Object product_model, Object intent_action) {
        this.orientation = orientation;
        this.aspect_key = aspect_key;
        this.product_type_id = product_type_id;
        this.product_brand_id = product_brand_id;
        this.product_model = product_model;
        this.intent_action = intent_action;
    }
}
