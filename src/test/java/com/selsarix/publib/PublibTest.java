/*
 * Tests the shared library pieces: request signing, an RxJava request to a local content server,
 * SDialog button callbacks, the title bar and loading dialog of BaseActionBarActivity, and toasts
 * asked for from a worker thread. Where a result is produced on another thread,
 * MainLooper.idleUntil runs the main looper until it shows up, because Robolectric does not run
 * queued main-thread work by itself.
 */
package com.selsarix.publib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsarix.MainLooper;
import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.publib.network.NetWorkManager;
import com.selsarix.publib.network.util.ParamsUtil;
import com.selsarix.publib.network.util.SignCore;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.views.SDialog;
import com.selsarix.smartscreen.data.BaseData;
import com.selsarix.smartscreen.data.device.TVSourceResp;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import standin.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PublibTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A page with a title bar, as the movie article page uses it. */
    public static class BarActivity extends BaseActionBarActivity {
        /**
         * Counted by the override below, so a test can see that the bar's right button reached the
         * page.
         */
        int rightClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title is set after the layout so that the bar shows it.
            setContentView(R.layout.fragment_test);
            setTitle("影荐");
        }

        @Override
        public void onRightButtonClicked(View v) {
            rightClicks++;
        }
    }

    @Test
    public void aSignedRequestVerifiesOnlyWithItsOwnParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", "42");
        params.put("client", "phone");
        params.put("empty", "");
        // The empty value is dropped, and the rest are joined as key=value with &, articleId
        // before client.
        assertEquals("articleId=42&client=phone", SignCore.createLinkString(params));

        String sign = SignCore.buildRequestMysign(params, "key-1");
        assertEquals(32, sign.length());
        assertTrue(SignCore.getSignVeryfy(params, sign, "key-1"));
        // Verification fails with another key, and also once any parameter value changes.
        assertFalse(SignCore.getSignVeryfy(params, sign, "key-2"));
        params.put("articleId", "43");
        assertFalse(SignCore.getSignVeryfy(params, sign, "key-1"));
    }

    @Test
    public void theTvSourceComesFromTheContentServerOnTheMainThread() {
        try (ContentServer server = new ContentServer()) {
            // The system property points the request below at this server and is cleared in
            // finally.
            System.setProperty("tvpi.content.url", server.url());
            // The server answers for active id A1B2C3 with source HDMI1.
            server.tvSources.put("A1B2C3", "HDMI1");
            HashMap<String, Object> query = new HashMap<>();
            query.put("active_id", "A1B2C3");
            List<String> sources = new ArrayList<>();
            // The request runs on a new thread and its result is posted to the main looper; until
            // idleUntil pumps the looper, sources stays empty.
            NetWorkManager.getInstance().getApiService().getTvSource(ParamsUtil.getQueryMap(query))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(body -> sources.add(BaseData.load(body.string(), TVSourceResp.class).data.get(0).tv_source));
            MainLooper.idleUntil(() -> !sources.isEmpty());
            assertEquals("HDMI1", sources.get(0));
        } finally {
            System.clearProperty("tvpi.content.url");
        }
    }

    @Test
    public void dialogsAnswerWithTheButtonTapped() {
        BarActivity activity = Robolectric.buildActivity(BarActivity.class).setup().get();
        List<Boolean> lefts = new ArrayList<>();
        // The buttons get their labels from string resources, and the listener receives whether
        // the left one was tapped.
        SDialog confirm = new SDialog(activity, "解绑设备", "确定解绑该设备吗？", R.string.login, R.string.login_success,
                (isLeft, v) -> lefts.add(isLeft));
        confirm.show();
        confirm.findViewById(com.selsarix.publib.R.id.sdialog_right).performClick();
        // The right button reports false and closes the dialog.
        assertEquals("[false]", lefts.toString());
        assertFalse(confirm.isShowing());

        List<String> oks = new ArrayList<>();
        // This single-button form hides the left button and the title, as the checks below show.
        SDialog notice = new SDialog(activity, "摄像头已锁定", "知道了", () -> oks.add("ok"));
        notice.show();
        assertEquals(View.GONE, notice.findViewById(com.selsarix.publib.R.id.sdialog_left).getVisibility());
        assertEquals(View.GONE, notice.findViewById(com.selsarix.publib.R.id.sdialog_title).getVisibility());
        notice.findViewById(com.selsarix.publib.R.id.sdialog_right).performClick();
        assertEquals("[ok]", oks.toString());
    }

    @Test
    public void theTitleBarShowsTheTitleAndLoadingCoversThePage() {
        // setup runs create, start and resume, so the bar is laid out before it is queried.
        BarActivity activity = Robolectric.buildActivity(BarActivity.class).setup().get();
        assertEquals("影荐", ((TextView) activity.findViewById(com.selsarix.publib.R.id.publib_bar_title)).getText().toString());
        activity.findViewById(com.selsarix.publib.R.id.publib_bar_right).performClick();
        assertEquals(1, activity.rightClicks);

        // showLoading shows a dialog over the page, and dismissLoading hides that same latest
        // dialog.
        activity.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dismissLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aToastAskedFromAnotherThreadShowsOnTheMainThread() throws Exception {
        PublibHelper.init(app);
        Thread worker = new Thread(() -> ToastUtils.getInstance().showGlobalLong("网络连接失败"));
        worker.start();
        worker.join();
        // The worker has finished but no toast exists yet, because the request waits in the main
        // looper's queue.
        assertNull(ShadowToast.getTextOfLatestToast());
        MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
