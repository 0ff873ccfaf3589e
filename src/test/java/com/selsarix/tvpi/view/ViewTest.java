/*
 * Checks three custom views by driving them directly under Robolectric. A SpringView with a
 * CustomFooter is pulled up by a synthetic gesture. LoadTipsView switches from loading to a tip
 * that takes a retry click. CommonVerticalItemDecoration gives offsets to each row of a three-item
 * RecyclerView. touch builds and dispatches single-pointer MotionEvents at a fixed x, so a test
 * gives a gesture only by its y positions.
 */
package com.selsarix.tvpi.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.selsarix.tvpi.util.OnFreshListenerAdapter;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    /**
     * Uses the current uptime as both the down time and the event time, with x fixed at 10 and
     * meta state 0.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void pullingTheListUpPastTheFooterLoadsMoreUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpringView springView = new SpringView(activity);
        View content = new View(activity);
        // A single fixed 100x100 child serves as the content that SpringView moves.
        springView.addView(content, new SpringView.LayoutParams(100, 100));
        springView.setType(SpringView.Type.FOLLOW);
        CustomFooter footer = new CustomFooter(activity, android.R.drawable.progress_indeterminate_horizontal);
        springView.setFooter(footer);
        List<String> loads = new ArrayList<>();
        // Only onLoadmore is overridden; each call records "more".
        springView.setListener(new OnFreshListenerAdapter() {
            @Override
            public void onLoadmore() {
                loads.add("more");
            }
        });
        activity.setContentView(springView);

        // A down at y=500 followed by a move to y=10 is a 490-pixel upward drag, far enough that
        // the footer's title must switch to the release text.
        touch(springView, MotionEvent.ACTION_DOWN, 500);
        touch(springView, MotionEvent.ACTION_MOVE, 10);
        assertEquals(activity.getString(R.string.custom_footer_release), footer.footerTitle.getText().toString());
        // Releasing must fire onLoadmore exactly once and leave the footer's progress bar visible.
        touch(springView, MotionEvent.ACTION_UP, 10);
        assertEquals("[more]", loads.toString());
        assertEquals(View.VISIBLE, footer.footerProgressbar.getVisibility());

        // Finishing must hide the progress bar as INVISIBLE, not GONE, and reset the title to the
        // pull text.
        springView.onFinishFreshAndLoad();
        assertEquals(View.INVISIBLE, footer.footerProgressbar.getVisibility());
        assertEquals(activity.getString(R.string.custom_footer_pull), footer.footerTitle.getText().toString());
    }

    @Test
    public void loadTipsShowLoadingThenTheNoDataTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadTipsView tips = new LoadTipsView(activity);
        List<String> retries = new ArrayList<>();
        tips.setLoadTipsOnClickListener(v -> retries.add("retry"));

        // With 0, the loading image must be visible and the tip layout GONE.
        tips.setLoadTipsIV(0);
        assertEquals(View.VISIBLE, tips.findViewById(R.id.load_tips_loading_iv).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.load_tips_layout).getVisibility());
        // Setting a tip text with 1 as the second argument must hide the loading image and show
        // the text exactly as given.
        tips.setLoadTips("暂无内容", 1);
        assertEquals(View.GONE, tips.findViewById(R.id.load_tips_loading_iv).getVisibility());
        assertEquals("暂无内容", ((TextView) tips.findViewById(R.id.load_tips_tv)).getText().toString());
        // A click on the tip layout, not only on its text view, must reach the retry listener.
        tips.findViewById(R.id.load_tips_layout).performClick();
        assertEquals("[retry]", retries.toString());
    }

    @Test
    public void aVerticalListHasItsEdgesAboveTheFirstAndBelowTheLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Measures and lays out by hand at 100x500, so the list has attached children that
        // getChildAt can return in order.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);

        // Built with 10, 5 and 60: the expected result below has 10 as the first row's top, 5 as
        // each later top and 60 as the last row's bottom.
        CommonVerticalItemDecoration decoration = new CommonVerticalItemDecoration(10, 5, 60);
        List<String> offsets = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Rect rect = new Rect();
            // A bare State whose item count is 3 tells the decoration which position is the last;
            // a new State is passed for each row.
            decoration.getItemOffsets(rect, list.getChildAt(i), list, new RecyclerView.State() {
                @Override
                public int getItemCount() {
                    return 3;
                }
            });
            offsets.add(rect.top + "/" + rect.bottom);
        }
        // Row 0 gets 10/0, row 1 gets 5/0 and row 2 gets 5/60, so only the last row has a bottom
        // gap.
        assertEquals("[10/0, 5/0, 5/60]", offsets.toString());
    }
}
