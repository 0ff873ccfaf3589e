/*
 * Weex component that places NumberPicker columns side by side in a horizontal LinearLayout and
 * reports the whole selection to script as a "valueChange" event. Each column is a PickerView,
 * built by getPickerViews with the shared wrap flag, text color and change listener.
 * initComponentHostView adds the columns held in pickerViews, if any, to the layout. On a change,
 * the listener reads every column and sends one entry per column.
 */
package com.obbetia.weexbase.components.wheelSelector;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚轮选择器
 */
public class WheelSelector extends WXComponent {
    public static final String  TAG = "WheelSelector";
    public static final int WIDTH = 50;
    public static final int HEIGHT = 50;
    public static final String DARK_THEME = "dark";
    public static final String LIGHT_THEME = "light";
    private static final String DISPLAY_KEY = "displayKey";
    private static final String INDEX_KEY = "index";
    private static final String DEFAULT_SELECTED_ITEMS_KEY = "defaultItems";
    private static final String TEXT_COLOR_KEY = "textColor";
    private static final String WRAP_WHEEL_KEY = "wrapWheel";
    private static final String DISPLAY_ITEMS_KEY = "displayItems";
    private LinearLayout layout;
    private ArrayList items;
    private String wrapSelectorText;
    public boolean mWheelWrap;
    private String displayKey;
    private JSONObject defaultSelectedItems;
    private List<PickerView> pickerViews;

    private int mTextColor = Color.BLACK;

    public WheelSelector(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public WheelSelector(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Defaults apply only when defaultSelectedItem has exactly one key per column; column i reads
     * key "0", "1" and so on. A missing key falls back to an empty default, which selects index 0.
     * For two columns, {"0":"a","1":"b"} preselects a and b. A column that is not an array throws
     * JSONException out of the method, because the catch reads it again.
     */
    private List<PickerView> getPickerViews(Context context,JSONArray data,JSONObject defaultSelectedItem) throws JSONException {
        List<PickerView> pickerViews = new ArrayList<>();
        String defaultSelectedItemValue;
        for(int i=0;i<data.length();i++){
            if(defaultSelectedItem != null && defaultSelectedItem.length() == data.length()){
                try {
                    defaultSelectedItemValue = defaultSelectedItem.getString(Integer.toString(i));
                    pickerViews.add(new PickerView(context, data.getJSONArray(i), defaultSelectedItemValue, mWheelWrap, mTextColor, mOnValueChangeListener));
                }catch (JSONException e){
                    pickerViews.add(new PickerView(context, data.getJSONArray(i), PickerView.BLANK_STRING, mWheelWrap, mTextColor, mOnValueChangeListener));
                }
            } else {
                pickerViews.add(new PickerView(context, data.getJSONArray(i), PickerView.BLANK_STRING, mWheelWrap, mTextColor, mOnValueChangeListener));
            }

        }

        return pickerViews;
    }

    /**
     * Adds the columns left to right, each with its shared layout params; if the list or the
     * layout is missing, it only logs.
     */
    private void initViewWithData(){
        if(pickerViews != null && layout != null){
            for(int i=0;i<pickerViews.size();i++){
                layout.addView(pickerViews.get(i).getNumberPicker(),pickerViews.get(i).getLayoutParams());
            }
        } else {
            Log.d(TAG, "error, pickerViews is null");
        }
    }

    @Override
    protected View initComponentHostView(Context context) {
        // The layout is made once; WIDTH and HEIGHT go to LayoutParams as raw pixel values.
        if(layout == null){
            layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(WIDTH,HEIGHT);
            frameParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(frameParams);
        }
        initViewWithData();
        return layout;
    }

    @JSMethod
    @WXComponentProp(name = "options")
    public void setOptions(HashMap<String,Object> options){
        // Only logs the options map; no state changes.
        Log.d(TAG, "setOptions: "+options.toString());
    }


    /**
     * Ignores which picker fired and its old and new values, and reads every column's current
     * value instead. Columns at 2 and 0 give [{"index":2, <displayKey>:label}, {"index":0, ...}].
     * A single-space label is sent as the empty string, which reverses the swap PickerView makes.
     */
    NumberPicker.OnValueChangeListener mOnValueChangeListener = (numberPicker, i, i1) -> {
        JSONArray values = new JSONArray();
        HashMap<String,Object> jsResult = new HashMap<>();
        try {
            for(int j=0;j< pickerViews.size();j++){
                JSONObject one = new JSONObject();
                String currentShowData = pickerViews.get(j).getDataToShow(pickerViews.get(j).getNumberPicker().getValue());
                one.put(INDEX_KEY, pickerViews.get(j).getNumberPicker().getValue());
                if(currentShowData != null && currentShowData.equalsIgnoreCase(PickerView.SPACE)){
                    one.put(displayKey,PickerView.BLANK_STRING);
                } else {
                    one.put(displayKey,currentShowData);
                }
                values.put(one);
            }
            jsResult.put("values",values);
            fireEvent("valueChange",jsResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    };
}
