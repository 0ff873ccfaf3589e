/*
 * Weex component that wraps a WheelView showing one visible row of strings and reports the row it
 * settles on to script as a "selectRow" event. The "rowHeight" prop builds the CalendarTextAdapter
 * over the shared arry_times list, so "data" and "selectIndex" need rowHeight to be set first,
 * because both use mTimeAdapter. "data" refills that same list and invalidates the adapter. While
 * the wheel turns and when it stops, rows whose text matches the current item are drawn larger and
 * the rest smaller.
 */
package com.obbetia.weexbase.components.wheelNew;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.obbetia.weexbase.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WheelPickerView extends WXComponent {
    private String TAG = "WheelPickerView";
    private Context mContext;
    private CalendarTextAdapter mTimeAdapter;
    private int maxTextSize = 18;
    private int minTextSize = 16;
    private WheelView wvTime;
    /**
     * Last index given by selectIndex; it is reused when rowHeight rebuilds the adapter and in the
     * oppo branch of initTimes.
     */
    private int customIndexData = 0;
    private ArrayList<String> arry_times = new ArrayList<>();

    public interface JSInterface{
        void doFireEvent(String data);
    }

    /**
     * Parses the index string to an int and back, so a non-numeric string throws
     * NumberFormatException; for "3" it fires "selectRow" with row "3". In this class it is called
     * from onScrollingFinished.
     */
    private JSInterface mJSInterface = new JSInterface() {
        @JavascriptInterface
        @Override
        public void doFireEvent(String data) {
            Log.i(TAG, "doFireEvent data: "+ data);
            Map<String, Object> params = new HashMap<>();
            params.put("row", "" + Integer.parseInt(data));
            fireEvent("selectRow", params);
        }
    };

    public WheelPickerView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }
    public WheelPickerView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WheelPickerView(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WheelPickerView(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        mContext = context;
        wvTime = new WheelView(context);
        wvTime.setVisibleItems(1);

        // Restyles the row texts on each value change, so the enlarged row follows the selection
        // while scrolling.
        wvTime.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mTimeAdapter.getItemText(wheel.getCurrentItem());
            Log.d("currentText==", currentText + "");
            CalendarTextAdapter adapter = mTimeAdapter;
            if (adapter != null) {
                setTextviewSize(currentText, adapter);
            }
        });

        wvTime.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            // Once the wheel settles, the rows are restyled and the current index is reported to
            // script.
            public void onScrollingFinished(WheelView wheel) {
                CalendarTextAdapter adapter = mTimeAdapter;
                if (adapter != null) {
                    Log.e(TAG, "" + wheel.getCurrentItem());
                    String currentText = (String) mTimeAdapter.getItemText(wheel.getCurrentItem());
                    Log.e(TAG, "" + currentText);
                    setTextviewSize(currentText, adapter);
                    mJSInterface.doFireEvent(wheel.getCurrentItem() + "");
                }
            }
        });
        return wvTime;
    }

    @Override
    public View getHostView() {
        return super.getHostView();
    }

    /**
     * Only the list's contents are replaced, not the list itself, so the adapter, which holds the
     * same list, sees the new items after the invalidation below.
     */
    @WXComponentProp(name = "data")
    public void initTimes(String[] data) {
        arry_times.clear();
        Collections.addAll(arry_times, data);
        Log.i(TAG, "arrayData===" + arry_times.size());
        // The manufacturer check ignores case; on matching devices the wheel is moved back to the
        // remembered index before the adapter is invalidated.
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            wvTime.setCurrentItem(customIndexData);
        }
        mTimeAdapter.notifyDataInvalidatedEvent();
    }

    /**
     * Builds a new adapter on every call, using the remembered index, text sizes 18 and 16, and
     * the row height converted to px (40 dp at density 2.0 gives 80 px), then installs it and
     * restores the selection.
     */
    @WXComponentProp(name = "rowHeight")
    public void getRowHeight(int data){
        Log.i(TAG, "rowHeightData===" + data);
        float rowheight = (float) data;
        mTimeAdapter = new CalendarTextAdapter(mContext, arry_times, customIndexData,
                maxTextSize, minTextSize,dip2px(mContext,rowheight));
        wvTime.setViewAdapter(mTimeAdapter);
        Log.i(TAG, "rowHeightData=转化后的值==" + dip2px(mContext,rowheight));
        Log.i(TAG, "customIndexData===" + customIndexData);
        wvTime.setCurrentItem(customIndexData);
    }

    /**
     * The index is recorded so that a later rowHeight rebuild starts at it.
     */
    @WXComponentProp(name = "selectIndex")
    public void getSelectIndex(int data){
        Log.i(TAG, "selectIndexData===" + data);
        wvTime.setCurrentItem(data);
        customIndexData = data;
        mTimeAdapter.notifyDataChangedEvent();
    }

    @WXComponentProp(name = "loop")
    public void getLoop(boolean data){
        Log.i(TAG, "loopData===" + data);
        wvTime.setCyclic(data);
    }

    /**
     * 设置选中项文字大小,未选中的变小
     *
     * @param curriteText
     * @param adapter
     */
    private void setTextviewSize(String curriteText, CalendarTextAdapter adapter) {
        // Rows are matched by their shown text, not by index, so when two items have the same
        // string both are drawn at maxTextSize.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            String currentText = textView.getText().toString();
            if (curriteText.equals(currentText)) {
                textView.setTextSize(maxTextSize);
            } else {
                textView.setTextSize(minTextSize);
            }
        }
    }

    /**
     * 根据屏幕密度把 dp 值转换为 px
     */

    private int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
        // 22.5, plus 0.5 gives 23 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 时间的adapter
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        private CalendarTextAdapter(Context context, ArrayList<String> list,
                                      int currentItem, int maxsize, int minsize,int rowHeigh) {
            super(context,R.layout.item_time,0,currentItem,maxsize,minsize,rowHeigh);
            this.list = list;

            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View item = super.getItem(index, cachedView, parent);
            return item;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Appending "" turns a null entry into the text "null".
            return list.get(index) + "";
        }
    }
}
