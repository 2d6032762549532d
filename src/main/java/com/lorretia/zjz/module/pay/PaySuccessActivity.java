/*
 * Shows a paid order's amount, number and pay time, read from the order that start passes in. It
 * offers two exits, back to the home screen or on to the order's detail, and either exit closes
 * this page.
 */
package com.lorretia.zjz.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;

/**
 * Shows a paid order (amount, number, pay time) with ways back to the home screen and on to the
 * order's detail.
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private Order order;

    /**
     * Puts the order in the "order" extra that onCreate reads back, so Order must be Serializable.
     */
    public static void start(Context context, Order order) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Read once; the three texts below and the detail button all use it.
        order = (Order) getIntent().getSerializableExtra("order");
        ((TextView) findViewById(R.id.pay_success_amount)).setText("实付：" + order.getAmount() + "元");
        ((TextView) findViewById(R.id.pay_success_ordernum)).setText("订单编号：" + order.getOrderNumber());
        ((TextView) findViewById(R.id.pay_success_paytime)).setText("支付时间：" + order.getPayTime());
        findViewById(R.id.pay_success_home).setOnClickListener(this);
        findViewById(R.id.pay_success_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.pay_success_home:
                intent = new Intent(this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task comes back
                // with the pages above it closed, instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.pay_success_detail:
                intent = new Intent(this, OrderDetailActivity.class);
                // The detail page gets the same paid order that this page showed.
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
