/*
 * Runs MobileRequestService against a local MallServer through the order flow. It covers cancel
 * reasons and cancelling, confirming, payment, refunds with pictures, and a request that gets no
 * answer. Each test starts with order 1 (NO-1) and order 2 (NO-2). Every call hands in an Answer
 * that records the callback's result or error; await blocks until one arrives, so outcomes are
 * read in plain sequence. The server URL goes in through a system property that setUp sets before
 * init and tearDown clears.
 */
package com.selsarix.smartmall.data.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsarix.MainLooper;
import com.selsarix.smartmall.data.api.HttpSubscribe;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartmall.data.mobile.data.OrderCancleResonResult;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyRequest;
import com.selsarix.smartmall.data.mobile.data.PaymentResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class MobileRequestServiceTest {
    private MallServer server;
    private MobileRequestService mall;

    /** Keeps what a request ended with. */
    private static class Answer<T> implements HttpSubscribe<T> {
        T result;
        HttpThrowable error;
        /**
         * Set on both outcomes, so await returns after a success or an error alike; the field for
         * the outcome that did not happen stays null.
         */
        boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(HttpThrowable e) {
            error = e;
            done = true;
        }

        Answer<T> await() {
            // Returns itself so a call, its wait and a field read fit in one expression.
            MainLooper.idleUntil(() -> done);
            return this;
        }
    }

    @Before
    public void setUp() {
        server = new MallServer();
        // Set before init and getInstance run, and cleared in tearDown so it does not outlive this
        // test.
        System.setProperty("tvpi.mall.url", server.url());
        MobileRequestService.init(RuntimeEnvironment.getApplication());
        mall = MobileRequestService.getInstance();
        // Order 1 is created with status 1 and order 2 with status 3; below, order 1 can be
        // cancelled while order 2 refuses a cancel but accepts a confirm.
        server.addOrder(1, "NO-1", 1, "电视支架", "99.00");
        server.addOrder(2, "NO-2", 3, "遥控器", "59.00");
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("tvpi.mall.url");
    }

    @Test
    public void aCancelledOrderIsListedAsCancelled() {
        Answer<OrderCancleResonResult> reasons = new Answer<>();
        mall.getCancleReason(reasons, 1);
        // The first reason the server lists is the one sent with the cancel, so the reason always
        // comes from the server's own list.
        String reason = reasons.await().result.getData().get(0);

        Answer<BaseResult> cancel = new Answer<>();
        mall.cancletOrderNew(cancel, 1, reason);
        assertTrue(cancel.await().result.isOk());

        Answer<OrderResult> list = new Answer<>();
        mall.getOrderList(list, 0);
        OrderResult.DataBeanX order = list.await().result.getData().get(0);
        // After cancelling, order 1 is still the first listed entry, now with status 5 and sub
        // status 5_1.
        assertEquals(5, order.getOrder_status());
        assertEquals("5_1", order.getOrder_sub_status());
        assertEquals("NO-1", order.getOrder_no());
    }

    @Test
    public void theServerRefusesWhatTheOrderCannotDo() {
        Answer<BaseResult> cancel = new Answer<>();
        mall.cancletOrderNew(cancel, 2, "不想买了");
        // The request still ends in onSuccess, but the body is not ok and carries the server's
        // refusal message.
        assertFalse(cancel.await().result.isOk());
        assertEquals("订单不能取消", cancel.result.getMsg());

        Answer<BaseResult> confirm = new Answer<>();
        mall.confirmOrderNew(confirm, 2);
        assertTrue(confirm.await().result.isOk());
        Answer<OrderDetailResult> detail = new Answer<>();
        mall.getOrderDetail(detail, 2);
        // Confirming moves order 2 from status 3 to 4.
        assertEquals(4, detail.await().result.getData().getOrder_status());

        Answer<PaymentResult> payment = new Answer<>();
        mall.payment(payment, "NO-1");
        assertFalse(payment.await().result.isState());
    }

    @Test
    public void aRefundIsAppliedWithItsPicturesAndItsFirstStepShows() throws Exception {
        // Three bytes suffice as picture content, since only the number of files sent is checked.
        File picture = File.createTempFile("refund", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        OrderReturnMoneyRequest request = new OrderReturnMoneyRequest();
        request.setOrder_id(2);
        request.setReturn_price("59.00");
        request.setQuestion("质量问题");

        Answer<BaseResult> apply = new Answer<>();
        mall.orderReturnMoney(apply, request, Collections.singletonList(picture));
        assertTrue(apply.await().result.isOk());
        // The server keeps each refund application by order id; images is 1 because one picture
        // was attached.
        assertEquals("59.00", server.returnApplications.get(2).get("return_price"));
        assertEquals("1", server.returnApplications.get(2).get("images"));

        Answer<OrderReturnMoneyInfoResult> info = new Answer<>();
        mall.orderReturnMoneyInfo(info, 2);
        // A fresh refund has only its first progress step; step 2 is null.
        assertEquals("2024-01-01 10:00:00", info.await().result.getProcress(1).getTime());
        assertNull(info.result.getProcress(2));
    }

    @Test
    public void noAnswerEndsInOnError() {
        // With the server closed nothing answers, and the service reports this through onError
        // with code -1, leaving result null.
        server.close();
        Answer<OrderResult> list = new Answer<>();
        mall.getOrderList(list, 0);
        assertEquals(-1, list.await().error.getCode());
        assertNull(list.result);
    }
}
