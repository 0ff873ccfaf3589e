/*
 * Robolectric tests of WheelPickerView and RoundProgressBar, built directly from a JsPage
 * instance, a null parent and BasicComponentData, then driven through updateProperties. The wheel
 * test lays the WheelView out exactly one row tall and feeds it synthetic touch drags. It checks
 * the current item and the selectRow event that JS receives. The progress test checks that the
 * value reaches the host view and is capped.
 */
package com.obbetia.weexbase.components.wheelNew;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.components.RoundProgress.RoundProgressBar;
import com.obbetia.weexbase.components.RoundProgress.RoundProgressView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Components in the tree that nothing registers, made as the renderer makes a registered one. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerViewTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    /**
     * Sends down, move and up at x 10, with event times 10 ms apart, moving from fromY to toY. A
     * drag upward by one row height is expected to advance the wheel by one item.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void draggingTheWheelSelectsTheNextRowForJs() throws Exception {
        JsPage.setUp();
        WXSDKInstance page = JsPage.open();
        WheelPickerView picker = new WheelPickerView(page, null, new BasicComponentData("wheel", "WheelPickerView", "root"));
        WheelView wheel = (WheelView) picker.getHostView();
        // Properties are set one at a time: rowHeight, then data, then selectIndex. The first
        // child is then expected to show the selected row, 11:00.
        picker.updateProperties(Collections.singletonMap("rowHeight", 40));
        picker.updateProperties(Collections.singletonMap("data", new String[]{"10:00", "11:00", "12:00"}));
        picker.updateProperties(Collections.singletonMap("selectIndex", 1));
        assertEquals("11:00", ((TextView) wheel.getChildAt(0)).getText().toString());

        // The row height is read back from the child's layout params instead of being taken as 40.
        // The wheel is then measured and laid out 200 wide and exactly one row tall, so the drag
        // below covers one row.
        int row = wheel.getChildAt(0).getLayoutParams().height;
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, row);
        // Dragging from 100 up to 100 minus row moves from index 1 to 2. JS is told through
        // wheel:selectRow, with the row given as the string 2.
        drag(wheel, 100, 100 - row);
        assertEquals(2, wheel.getCurrentItem());
        List<Map.Entry<String, Map<String, Object>>> events = page.getFiredEvents();
        assertEquals("wheel:selectRow", events.get(events.size() - 1).getKey());
        assertEquals("2", events.get(events.size() - 1).getValue().get("row"));

        // At the last of the three indexes, a further drag keeps index 2 while loop is off. Once
        // loop is set true, the same drag wraps from 2 back to 0.
        drag(wheel, 100, 100 - row);
        assertEquals(2, wheel.getCurrentItem());
        picker.updateProperties(Collections.singletonMap("loop", true));
        drag(wheel, 100, 100 - row);
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void roundProgressShowsTheProgressWithinZeroToHundred() throws Exception {
        JsPage.setUp();
        RoundProgressBar bar = new RoundProgressBar(JsPage.open(), null, new BasicComponentData("ring", "RoundProgressBar", "root"));
        bar.updateProperties(Collections.singletonMap("progress", 35));
        assertEquals(35, ((RoundProgressView) bar.getHostView()).getProgress());
        // 150 is above the range, so the progress is expected to be held at RoundProgressView.MAX.
        bar.updateProperties(Collections.singletonMap("progress", 150));
        assertEquals(RoundProgressView.MAX, ((RoundProgressView) bar.getHostView()).getProgress());
    }
}
