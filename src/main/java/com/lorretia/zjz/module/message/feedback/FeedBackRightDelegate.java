/*
 * Renders one row of the feedback chat list in the right-hand layout, filling it from the bean at
 * the given position in convert. It uses the same ten-minute time-label rule as the left layout
 * and shows either the text content or an image, depending on the message type. It picks the
 * avatar source by login state and passes image clicks to a listener supplied by the owner.
 */
package com.lorretia.zjz.module.message.feedback;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.utils.DateUtils;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.UserPrefs;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

public class FeedBackRightDelegate extends ItemAdapter<FeedBackBean> {

    /**
     * One listener is shared by every row's image, and it tells which row was tapped from the
     * position tag set in convert.
     */
    private View.OnClickListener imageClickListener;

    public FeedBackRightDelegate(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_right_layout;
    }

    @Override
    public void convert(ViewHolder holder, final int position, List<FeedBackBean> datas) {
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_get_time = (TextView) holder.getView(R.id.tv_time);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.flash_image);
        final FeedBackBean bean = datas.get(position);
        if (bean != null) {
            if (position==0){
                tv_get_time.setVisibility(View.VISIBLE);
            }else {
                FeedBackBean lastBean = datas.get(position-1);
                // The threshold is the same 600000 ms as the left row: a gap of exactly 600000
                // hides the label, and only a larger gap shows it.
                if (bean.getCreateTimeMs()-lastBean.getCreateTimeMs()>10*60*1000){
                    tv_get_time.setVisibility(View.VISIBLE);
                }else {
                    tv_get_time.setVisibility(View.GONE);
                }
            }
            tv_get_time.setText(bean.getCreateTimeMs()==0?"":DateUtils.formatTime(bean.getCreateTimeMs()));
            if ("text".equals(bean.getMsgType())) {
                imageView.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(bean.getContent());
            } else {
                imageView.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                FrescoLoader.getInstance().load(imageView, bean.getImages(),R.mipmap.fk_iv_default,10);
            }

            // When logged in, every row uses the stored user avatar; otherwise each row uses the
            // avatar carried by its own bean.
            if (LoginManager.getInstance().isLogin()) {
                //用户头像
                FrescoLoader.getInstance().load((SimpleDraweeView) holder.getView(R.id.head_image), UserPrefs.getInstance().getAvatar(),R.mipmap.ic_logo);
            } else {
                //用户头像
                FrescoLoader.getInstance().load((SimpleDraweeView) holder.getView(R.id.head_image), bean.getAvatar(),R.mipmap.ic_logo);
            }
            imageView.setOnClickListener(imageClickListener);
            // Rows are recycled, so the tag is rewritten on every bind to keep it matched to the
            // current position for the click listener.
            imageView.setTag(R.id.listview_tp_first_index, position);
        }


    }

}
