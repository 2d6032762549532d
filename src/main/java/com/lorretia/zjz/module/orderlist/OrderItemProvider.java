package com.lorretia.zjz.module.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

/**
 * One order row: spec name, photo, amount, status text and the row button. The button pays an
 * unpaid order (status 10) or confirms receipt of a shipped one (status 22); it carries the row's
 * position as its tag for the click listener.
 */
public class OrderItemProvider extends ItemAdapter<Order> {
    private View.OnClickListener clickListener;

    public OrderItemProvider(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_item_provider;
    }

    @Override
    public void convert(ViewHolder holder, int position, List<Order> list) {
        Order order = list.get(position);
        SimpleDraweeView photo = (SimpleDraweeView) holder.getView(R.id.order_item_provider_photo);
        TextView name = (TextView) holder.getView(R.id.order_item_provider_name);
        TextView amount = (TextView) holder.getView(R.id.order_item_provider_amount);
        TextView status = (TextView) holder.getView(R.id.order_item_provider_status);
        TextView button = (TextView) holder.getView(R.id.template_orderlist_button);

        FrescoLoader.getInstance().loadImage(photo, order.getPhoto().getImage());
        name.setText(order.getSpec().getName());
        amount.setText("¥" + order.getAmount());
        status.setText(getStatusText(order.getStatus()));

        button.setTag(position);
        button.setOnClickListener(clickListener);
        if (order.getStatus() == 10) {
            button.setVisibility(View.VISIBLE);
            button.setText("立即支付");
        } else if (order.getStatus() == 22) {
            button.setVisibility(View.VISIBLE);
            button.setText("确认收货");
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The same status texts as the order detail: 0 closed, 10 unpaid, 20 paid, 21 awaiting
     * shipment, 22 shipped, 24 completed, 30 refunded.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 0:
                return "已关闭";
            case 10:
                return "待支付";
            case 20:
                return "支付成功";
            case 21:
                return "待发货";
            case 22:
                return "已发货";
            case 24:
                return "已完成";
            case 30:
                return "已退款";
            default:
                return "";
        }
    }
}
