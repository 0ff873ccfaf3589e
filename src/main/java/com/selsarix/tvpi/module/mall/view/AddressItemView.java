/*
 * Labeled single-field input row for an address form. The constructor reads a label, a hint and
 * initial text from XML attributes, then inflates the row layout and applies them to its label and
 * edit field. Callers later read or overwrite the field through getText and setText, and may
 * change its input type.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsarix.tvpilib.R;

public class AddressItemView extends LinearLayout {

    private String itemName;
    private String hintText;
    private String text;
    private EditText editText;

    public AddressItemView(Context context) {
        this(context, null);
    }

    public AddressItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initView, because initView copies the stored label, hint
        // and text into the inflated views.
        initCustomAttrs(context, attrs, defStyleAttr);
        initView();
    }

    private void initCustomAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddressItemView, defStyleAttr, 0);
        itemName = typedArray.getString(R.styleable.AddressItemView_address_item_name);
        hintText = typedArray.getString(R.styleable.AddressItemView_address_item_hint_text);
        text = typedArray.getString(R.styleable.AddressItemView_address_item_text);
        // Recycling hands the typed array back to the framework; the strings already read into
        // fields remain usable.
        typedArray.recycle();
    }

    private void initView() {
        // Attaching the inflated layout to this row lets the findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_address_item, this, true);
        TextView tvItemName = findViewById(R.id.tvItemName);
        editText = findViewById(R.id.etItem);
        tvItemName.setText(itemName);
        editText.setHint(hintText);
        editText.setText(text);
    }

    public void setText(String text) {
        // Null or empty text is ignored, so this cannot clear the field; the previous content
        // stays.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
