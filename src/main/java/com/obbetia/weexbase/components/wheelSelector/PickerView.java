/*
 * Builds one NumberPicker column for WheelSelector from a JSON array of labels. Labels are
 * converted once in the constructor, with empty strings replaced by a single space. The picker is
 * created on the first getNumberPicker call and reused after that. getDataToShow returns the
 * converted label, so a space read back means the label was empty.
 */
package com.obbetia.weexbase.components.wheelSelector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;

class PickerView {
    private String[] dataToShow;
    private LinearLayout.LayoutParams numPicerParams;
    private boolean mWheelWrap;
    private NumberPicker picker;
    private Context mContext;
    private NumberPicker.OnValueChangeListener mValueChangeListener;
    private String defaultSelectedItemValue;
    private int mColor = Color.WHITE;

    public static final String BLANK_STRING = "";

    public static final String SPACE = " ";

    public PickerView(Context context, JSONArray data, String defaultSelectedItemVal, boolean wrapSelectorText,int color,NumberPicker.OnValueChangeListener mValueChangeListener){
        this.dataToShow = toStringArray(data);
        this.defaultSelectedItemValue = defaultSelectedItemVal;
        this.mContext = context;
        this.mWheelWrap = wrapSelectorText;
        this.mColor = color;
        this.mValueChangeListener = mValueChangeListener;
    }

    /**
     * Null input gives a null array; otherwise ["a", "", "b"] becomes ["a", " ", "b"], because an
     * empty label is swapped for SPACE.
     */
    private static String[] toStringArray(JSONArray data) {
        if (data == null) {
            return null;
        }
        String[] result = new String[data.length()];
        for (int i = 0; i < result.length; i++) {
            if(data.optString(i) != null && data.optString(i).equalsIgnoreCase(BLANK_STRING)){
                result[i] = SPACE;
            } else {
                result[i] = data.optString(i);
            }
        }
        return result;
    }

    /**
     * Values run from 0 to length-1, so three labels give 0 to 2. The default is found by exact
     * match against the converted labels, and a null, empty or unmatched default selects index 0.
     */
    public NumberPicker getNumberPicker() {
        if(picker == null){
            picker = new NumberPicker(mContext);
            picker.setMinValue(0);
            picker.setMaxValue(dataToShow.length -1);
            int indexOfDefaultSelectedItem = -1;
            if(defaultSelectedItemValue != null && defaultSelectedItemValue.length() >0){
                indexOfDefaultSelectedItem = Arrays.asList(dataToShow).indexOf(defaultSelectedItemValue);
            }
            if(indexOfDefaultSelectedItem < 0){
                picker.setValue(0);
            }else {
                picker.setValue(indexOfDefaultSelectedItem);
            }
            picker.setDisplayedValues(dataToShow);
            picker.setWrapSelectorWheel(mWheelWrap);
            picker.setFocusable(false);
            picker.setFocusableInTouchMode(true);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                }
            });
            // Blocking descendant focus stops the picker's inner text field from taking focus for
            // editing.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            setNumberPickerTextColor(picker, mColor);
        }
        return picker;
    }

    /**
     * Colors both the wheel paint, read by reflection from NumberPicker's private
     * mSelectorWheelPaint field, and the EditText child. Returns true at the first EditText where
     * both succeed, and false when there is no EditText or every reflection attempt fails, logging
     * each failure.
     */
    private boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    System.out.println("setNumberPickerTextColor");
                } catch (IllegalAccessException e) {
                    System.out.println("setNumberPickerTextColor");
                } catch (IllegalArgumentException e) {
                    System.out.println("setNumberPickerTextColor");
                }
            }
        }
        return false;
    }

    /**
     * Created once and shared; full width with weight 1, so in a horizontal LinearLayout columns
     * using these params get equal widths.
     */
    public LinearLayout.LayoutParams getLayoutParams(){
        if(numPicerParams == null){
            numPicerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            numPicerParams.weight = 1f;
        }
        return numPicerParams;
    }

    /**
     * No bounds check is done here; callers pass the picker's own value, which stays within 0 to
     * length-1.
     */
    public String getDataToShow(int index){
        return dataToShow[index];
    }

}
