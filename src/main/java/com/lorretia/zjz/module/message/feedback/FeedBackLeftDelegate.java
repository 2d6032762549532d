/*
 * Renders one row of the feedback chat list in the left-hand layout, filling it from the bean at
 * the given position in convert. The time label shows on the first row and wherever the gap to the
 * previous row exceeds ten minutes. Text messages show a fixed greeting in place of the bean's
 * content, and other message types load the bean's image.
 */
package com.lorretia.zjz.module.message.feedback;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.utils.DateUtils;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

public class FeedBackLeftDelegate extends ItemAdapter<FeedBackBean> {

    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout;
    }

    @Override
    public void convert(ViewHolder holder, final int position, List<FeedBackBean> datas) {
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.flash_image);
        TextView tv_get_time = (TextView) holder.getView(R.id.tv_time);
        final FeedBackBean bean = datas.get(position);
        if (bean != null) {
            if (position==0){
                tv_get_time.setVisibility(View.VISIBLE);
            }else {
                FeedBackBean lastBean = datas.get(position-1);
                // 10*60*1000 is 600000 ms. With the previous row at 0 and this one at 700000, the
                // label shows; at 500000 it is hidden. A row older than its predecessor gives a
                // negative gap and is hidden.
                if (bean.getCreateTimeMs()-lastBean.getCreateTimeMs()>10*60*1000){
                    tv_get_time.setVisibility(View.VISIBLE);
                }else {
                    tv_get_time.setVisibility(View.GONE);
                }
            }
            // The text is set even when the label is hidden, and a zero timestamp yields an empty
            // label instead of a formatted time.
            tv_get_time.setText(bean.getCreateTimeMs()==0?"":DateUtils.formatTime(bean.getCreateTimeMs()));
            if ("text".equals(bean.getMsgType())) {
                imageView.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText("您好，您有什么问题可以输入发送给我，人工客服陪伴着您~~");
            } else {
                imageView.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                FrescoLoader.getInstance().load(imageView, bean.getImages(),R.mipmap.feedback_user_head);
            }

        }


    }

}
