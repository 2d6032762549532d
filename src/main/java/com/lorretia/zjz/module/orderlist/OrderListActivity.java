/*
 * Shows the user's orders in a paged list and lets them pay pending orders or confirm receipt of
 * others. The activity is the view for an order-list presenter: onStart reloads page one,
 * load-more asks for the next page, and results are merged into the list behind a footer adapter.
 * Payment runs in stages: a dialog picks the method, the presenter fetches prepay data, WeChat or
 * Alipay is launched, a success message reaches PayHandler, and two seconds later the presenter
 * queries the payment result. Positions recorded on click tie later results back to list rows.
 */
package com.lorretia.zjz.module.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.dialog.PayDialog2;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PayResult;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.utils.DialogHelper;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.lorretia.zjz.view.view.listener.ItemClickListener;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrderListContract.View, OnLoadMoreListener {


    /**
     * Broadcast action that StatusReceiver listens for, to update the status of the row last
     * opened in the detail screen.
     */
    public static final String PAY_RECEIVER_ACTION = "pay_receiver_action";

    /**
     * Result code the detail screen returns when its order changed; onActivityResult then swaps
     * the returned order into the list.
     */
    public static final int RESULT_ORDER_CHANGED = 3;
    private static final String TAG = "订单列表";
    /**
     * Handler message code for a finished successful payment, sent both from the Alipay thread and
     * from MyReceiver.
     */
    private static final int MSG_PAY_SUCCESS = 2;
    private static final int REQUEST_ORDER_DETAIL = 19;

    private ImageView backButton;
    private FooterListAdapter adapter;
    private List<Order> list = new ArrayList<>();

    private Handler handler;
    /**
     * Next page to request; onStart resets it to 1, and each successful load adds one, so a load
     * of page 1 clears the list first.
     */
    private int pageNo = 1;
    /**
     * Row whose pay or receipt button was tapped last; pay results, order updates and the
     * pay-error dialog all read or write this row.
     */
    private int clickedPosition;
    /**
     * Row last opened in the detail screen, or -1 until one is opened; StatusReceiver and
     * onActivityResult use it.
     */
    private int selectedPosition = -1;

    private OrderListContract.Presenter presenter;
    private TextView emptyView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * True while a load-more request is outstanding, so a second pull does not send a duplicate
     * page request.
     */
    private boolean loadingMore;
    private StatusReceiver statusReceiver;
    private MyReceiver payReceiver;
    /**
     * Payment method chosen in the dialog, kept for onPrePayLoaded and the later result query; 1
     * selects WeChat.
     */
    private int payType;
    private LoadingDialog loadingDialog;

    /**
     * Casts the object to the list presenter before storing it, so an object of another type
     * throws ClassCastException.
     */
    public void attachPresenter(Object presenter) {
        setPresenter((OrderListContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // The presenter's constructor calls setPresenter on this activity, so presenter is set
        // before onStart uses it.
        new OrderListPresenter(this);

        // PayHandler holds the activity only weakly and is created on the main thread, so its
        // messages run there and are dropped once the activity is gone.
        handler = new PayHandler(this);
        initViews();
        initData();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.orderlist_back);
        emptyView = findViewById(R.id.order_detail_empty);
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);

        // Pull-to-refresh stays off; load-more is switched on only once a loaded page reports a
        // next cursor.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getAdapter());
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // Positions at or beyond list.size() have no order behind them and are ignored.
                if (position < list.size()) {
                    Order order = list.get(position);
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, REQUEST_ORDER_DETAIL);

                    // Remembered so that a status broadcast or the detail screen's result can
                    // later update this row.
                    selectedPosition = position;
                }
            }
        });

        backButton.setOnClickListener(this);
        findViewById(R.id.mTvOrderRepay).setOnClickListener(this);

        // Both receivers are registered here and unregistered in onDestroy, so they stay live
        // while the activity is in the background.
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_RECEIVER_ACTION);
        registerReceiver(statusReceiver, filter);

        payReceiver = new MyReceiver();
        final IntentFilter payFilter = new IntentFilter("pay_broadcastreceiver");
        registerReceiver(payReceiver, payFilter);
    }

    private void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground reloads from page 1, and the list is cleared when that
        // response arrives.
        pageNo = 1;
        presenter.loadOrders(pageNo);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.mTvOrderRepay:
                Intent intent = new Intent(this, SelectSizeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.orderlist_back:
                finish();
                break;
            case R.id.template_orderlist_button:
                // Each row's action button carries its row position in its tag, and that tag is
                // cast straight to int.
                clickedPosition = (int) view.getTag();
                if (clickedPosition >= 0 && clickedPosition < list.size()) {
                    Order order = list.get(clickedPosition);
                    if (order.getStatus() == 10) { // 待支付，拉起支付
                        MobclickAgent.onEvent(this, "zm_order_list_to_pay");
                        new PayDialog2(this, order, new PayDialog2.PayCallback() {
                            @Override
                            public void onPay(String orderNumber, int payType) {
                                MobclickAgent.onEvent(OrderListActivity.this, "zm_order_list_dialog_pay");
                                // The method is sent as a string for prepay, but it is kept as an
                                // int for choosing the SDK and for the later result query.
                                presenter.prePay(orderNumber, payType + "");
                                OrderListActivity.this.payType = payType;
                            }

                            @Override
                            public void onTimeout() {
                                MobclickAgent.onEvent(OrderListActivity.this, "zm_order_list_dialog_cancle");
                            }
                        });

                    } else { // 确认收货
                        DialogUtils.showConfirmReceiptDialog(this, new DialogHelper.ConfirmListener() {
                            @Override
                            public void confirm() {
                                presenter.confirmReceipt(order);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }
                break;
        }
    }

    public void setPresenter(OrderListContract.Presenter v) {
        presenter = v;
    }

    @Override
    public void onOrdersLoaded(OrderListBean orderList) {
        // Any page result ends the load-more spinner, whether or not more pages remain.
        loadingMore = false;
        swipeLayout.setLoadingMore(loadingMore);

        if (pageNo == 1) {
            list.clear();
        }

        // A non-zero next cursor means more pages can be fetched, and zero disables load-more. For
        // example, a first page with cursor 0 and no orders shows the empty view and leaves pageNo
        // at 2.
        if (orderList.getNextCursor() != 0) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }

        list.addAll(orderList.getData());
        adapter.notifyDataSetChanged();

        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The repay button copies the empty view's visibility, so it shows only when there are no
        // orders.
        findViewById(R.id.mTvOrderRepay).setVisibility(emptyView.getVisibility());

        // pageNo advances only on success, so a failed load-more retries the same page.
        pageNo++;
    }

    @Override
    public void onOrdersLoadFailed() {
        loadingMore = false;
        swipeLayout.setLoadingMore(loadingMore);
    }

    /**
     * Alipay's payV2 blocks, so it runs on a new thread, and the outcome returns to the main
     * thread through handler.
     */
    public void startAlipay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Message msg = new Message();
                    msg.what = MSG_PAY_SUCCESS;
                    msg.obj = result;
                    // Success goes through PayHandler, the same path as a MyReceiver success,
                    // which schedules the payment-result query.
                    handler.sendMessage(msg);

                } else {
                    OrderListActivity.this.hideLoading();
                    // The toast is posted to handler so that it appears on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("支付失败");
                        }
                    });
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onPrePayLoaded(PrePayInfoBean bean) {
        // payType 1 builds a WeChat Pay request from the prepay parameters; any other value starts
        // Alipay with the Alipay parameter string.
        if (payType == 1) {
            WechatPayParameter mWechatPayParameter = bean.getWeixinParameter();

            IWXAPI msgApi = WXAPIFactory.createWXAPI(this,mWechatPayParameter.getAppid());
            // The app id from the prepay response is registered before sending, and every PayReq
            // field comes from that same response.
            msgApi.registerApp(mWechatPayParameter.getAppid());

            PayReq request = new PayReq();
            request.appId = mWechatPayParameter.getAppid();
            request.partnerId = mWechatPayParameter.getPartnerid();
            request.prepayId= mWechatPayParameter.getPrepayid();
            request.packageValue = mWechatPayParameter.getPackage1();
            request.nonceStr= mWechatPayParameter.getNoncestr();
            request.timeStamp= mWechatPayParameter.getTimestamp();
            request.sign= mWechatPayParameter.getSign();

            msgApi.sendReq(request);
        } else {
            startAlipay(bean.getAlipayParameter());
        }
    }

    @Override
    public void onPrePayFailed() {

    }

    @Override
    public void onPaySuccess(final Order order) {
        // The queried order replaces the row at clickedPosition, the row whose pay button started
        // this flow.
        list.set(clickedPosition, order);
        adapter.notifyDataSetChanged();

        MobclickAgent.onEvent(this, "zm_order_list_pay_success");

        // Status 20 counts as paid; any other status counts as a failed payment, and the order is
        // marked locally as state 0 again.
        if (order.getStatus() == 20) {
            // For type 1, the order's photo is saved to the device one second later, on the main
            // thread through handler.
            if (order.getType() == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtils.saveImage(order.getPhoto().getImage(), order.getPhoto().getId() + "", OrderListActivity.this);
                    }
                }, 1 * 1000);
            } else {
                MobclickAgent.onEvent(this, "zm_order_print_success");
            }

            PaySuccessActivity.start(this, order);

        } else {
            MobclickAgent.onEvent(this, "zm_order_list_pay_failed");
            ToastUtils.showToast2("支付失败", true);
            LocalOrderStore.getInstance().saveOrderState("" + order.getId(), "0");
        }
    }

    @Override
    public void onPayError(@Nullable int orderId, @Nullable String orderNumber) {
        // Confirming the dialog opens the detail screen for the row at clickedPosition.
        DialogUtils.showPayErrorDialog(this, new DialogHelper.ConfirmListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", list.get(clickedPosition));
                startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showLoading() {
        // Both checks make show and hide safe to repeat, so repeated calls from the presenter do
        // not stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onOrderUpdated(Order order) {
        // Receipt confirmation re-queries the order and swaps it into the row at clickedPosition.
        list.set(clickedPosition, order);
        adapter.notifyDataSetChanged();
    }

    public FooterListAdapter getAdapter() {

        // Built once, on first use; initViews relies on this call to assign the adapter field
        // before using it.
        if (adapter == null) {
            adapter = new FooterListAdapter(this);
            adapter.addItemAdapter(new OrderItemProvider(this, OrderListActivity.this));
        }
        return adapter;
    }

    @Override
    public void onLoadMore() {
        // A pull while a request is outstanding only stops the spinner and sends nothing.
        if (loadingMore) {
            swipeLayout.setLoadingMore(false);
            return;
        }

        presenter.loadOrders(pageNo);

        // Set after the request starts; the callback is delivered later on the main-thread
        // scheduler, so it cannot clear the flag before this line runs.
        loadingMore = true;
    }

    /**
     * On MSG_PAY_SUCCESS, shows loading and two seconds later asks the presenter to query the
     * payment result for the clicked order, using the stored payType.
     */
    private static class PayHandler extends Handler {
        WeakReference<OrderListActivity> activityRef;

        public PayHandler(OrderListActivity activity) {
            activityRef = new WeakReference<OrderListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The order is read before the message code is checked, so clickedPosition must be a
            // valid row for any message.
            final Order order = activity.list.get(activity.clickedPosition);

            activity.showLoading();

            if (msg.what == MSG_PAY_SUCCESS) {
                // postDelayed on this handler queues the query to run two seconds later on the
                // main thread.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.presenter.payOrderWithType(order.getId(), order.getOrderNumber(), activity.payType);
                    }
                }, 2 * 1000);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        MobclickAgent.onEvent(this,"zm_order_list");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("order_status", 0);

            // Only the row last opened in detail is updated, and only once a row has been opened.
            if (adapter != null && selectedPosition != -1) {
                ((Order) adapter.getList().get(selectedPosition)).setStatus(status);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the detail screen carrying RESULT_ORDER_CHANGED replaces the row; any
        // other result code leaves the list unchanged.
        if (requestCode == REQUEST_ORDER_DETAIL && resultCode == RESULT_ORDER_CHANGED) {
            Order order = (Order) data.getSerializableExtra("order");

            if (adapter != null && selectedPosition != -1) {
                list.set(selectedPosition, order);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing extra defaults to -3, so only an explicit 0 counts as success; anything
            // else hides loading and shows a failure toast.
            int payOrderStatus=intent.getIntExtra("pay_order_status",-3);
            if(payOrderStatus==0){

                Message msg = new Message();
                msg.what = MSG_PAY_SUCCESS;
                handler.sendMessage(msg);
            }else {
                OrderListActivity.this.hideLoading();
                ToastUtils.showToast("支付失败");
            }
        }

    }
}
