/*
 * Fetches mall data (product detail, order list, order detail, refund or return info, delivery
 * info) through the shared MobileRequestService and hands every result to one registered
 * IDataCallBack. Each request method builds an anonymous HttpSubscribe whose success path casts
 * the result to T and calls onDataSuccessed, and whose error path calls failed. Because all
 * requests report to the same single callback, a caller that has several requests in flight can
 * tell the replies apart only by the runtime class of the result.
 */
package com.selsarix.tvpi.module.mall.viewmodel;

import com.selsarix.smartmall.data.api.HttpSubscribe;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartmall.data.mobile.data.CarrierResult;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.smartmall.data.mobile.data.ProductDetailResult;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;
import com.selsarix.tvpi.util.IOrder;

/**
 * T is erased at runtime, so each (T) cast below is unchecked; the listener must expect the
 * concrete result type of the request it made.
 */
public class MallMainViewModel<T extends BaseResult> implements IOrder {
    String TAG = "MallMainViewModel";
    /**
     * Raw-typed and read only when a reply arrives, so a callback set after a request starts but
     * before it answers still receives that reply.
     */
    IDataCallBack dataCallBack;

    public interface IDataCallBack<T extends BaseResult> {
        void onDataSuccessed(T t);
        void onError(HttpThrowable t);
    }

    public IDataCallBack getDataCallBack() {
        return dataCallBack;
    }

    public void setDataCallBack(IDataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }


    public void getProdectDetail(String goodsId){
        MobileRequestService.getInstance().getDetail(new HttpSubscribe<ProductDetailResult>() {
            @Override
            public void onSuccess(ProductDetailResult result) {
                onDataSuccessed((T)result);
            }

            @Override
            public void onError(HttpThrowable e) {
               failed(e);
            }
        },goodsId);
    }

    public void getOrderList(int page){
        MobileRequestService.getInstance().getOrderList(new HttpSubscribe<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                onDataSuccessed((T)result);
            }

            @Override
            public void onError(HttpThrowable e) {
                failed(e);
            }
        }, page);
    }

    public void getOrderDetail(int orderId) {
        MobileRequestService.getInstance().getOrderDetail(new HttpSubscribe<OrderDetailResult>() {
            @Override
            public void onSuccess(OrderDetailResult result) {
                onDataSuccessed((T)result);
            }

            @Override
            public void onError(HttpThrowable e) {
                failed(e);
            }
        }, orderId);
    }

    public void getOrderReturnInfoDetail(int orderId, int requestType){
        // One subscriber serves both endpoints below, since both deliver an
        // OrderReturnMoneyInfoResult.
        HttpSubscribe subscriber = new HttpSubscribe<OrderReturnMoneyInfoResult>() {
            @Override
            public void onSuccess(OrderReturnMoneyInfoResult result) {
                onDataSuccessed((T)result);
            }

            @Override
            public void onError(HttpThrowable e) {
                failed(e);
            }
        };

        // Only requestType 2 asks for refund-money info; any other value, such as 1 or 0, asks for
        // returned-product info.
        if(requestType == 2){
            MobileRequestService.getInstance().orderReturnMoneyInfo(subscriber, orderId);
        }else{
            MobileRequestService.getInstance().orderReturnProductInfo(subscriber, orderId);
        }
    }

    public void loadDelivery(int id) {
        MobileRequestService.getInstance().getOrderDeliver(new HttpSubscribe<CarrierResult>() {
            @Override
            public void onSuccess(CarrierResult result) {
                    onDataSuccessed((T)result);
            }

            @Override
            public void onError(HttpThrowable e) {
                failed(e);
            }
        }, id);
    }

    /**
     * With no callback set, the result is dropped silently rather than queued.
     */
    public void onDataSuccessed(T t){
        if(dataCallBack != null){
            dataCallBack.onDataSuccessed(t);
        }
    }


    /**
     * Errors follow the same rule as results: lost when no callback is registered.
     */
    public void failed(HttpThrowable e){
        if(dataCallBack != null){
            dataCallBack.onError(e);
        }
    }

}
