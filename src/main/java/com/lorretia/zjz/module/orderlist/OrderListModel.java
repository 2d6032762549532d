/*
 * Fetches one page of the user's orders from the API on the IO scheduler and returns it on the
 * main thread through ListCallback. An unsuccessful reply toasts the server message, and a network
 * error toasts a fixed notice, each before onFailure, so callers need not show their own error.
 */
package com.lorretia.zjz.module.orderlist;

import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ToastUtils;

public class OrderListModel {
    /**
     * 获取我的订单列表
     */
    public void requestOrderList(int pageNo, final ListCallback callback) {
        ApiClient.createApiService()
              .getOrderList(pageNo)
              .subscribeOn(rx.schedulers.Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new ApiSubscriber<OrderListBean>() {
                  @Override
                  public void onSuccess(ApiResponse<OrderListBean> t) {
                      if (t.isSucess()) {
                          // The page is passed on without a null check on its data; the presenter
                          // checks getData itself.
                          callback.onSuccess(t.getData());
                      } else {
                          ToastUtils.showToast2(t.getMessage(), true);
                          callback.onFailure();
                      }
                  }

                  @Override
                  public void onFailure(NetException e) {
                      ToastUtils.showToast2("网络不给力", true);
                      callback.onFailure();
                  }
              });
    }

    /**
     * Package-private, so only classes in the order list package can implement it.
     */
    interface ListCallback {
        void onSuccess(OrderListBean orderList);

        void onFailure();
    }
}
