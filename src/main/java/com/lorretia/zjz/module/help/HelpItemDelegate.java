/*
 * Binds one HelpBean row of the help list: question and answer text, an arrow and answer area that
 * follow the bean's open flag, and up to three images from its comma-separated images string. The
 * listener given at construction is attached to the question row and to each image shown. The tags
 * set here are what that listener reads: the row's position as an Integer and each image's URL as
 * a String.
 */
package com.lorretia.zjz.module.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.help.HelpBean;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

public class HelpItemDelegate extends ItemAdapter {
    private View.OnClickListener clickListener;//点击事件监听

    public HelpItemDelegate(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_help;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {
        LinearLayout questionLayout = (LinearLayout) holder.getView(R.id.template_help_questionlayout);
        TextView questionTitle = (TextView) holder.getView(R.id.template_help_question);
        ImageView arrow = (ImageView) holder.getView(R.id.template_help_arrow);
        LinearLayout answerLayout = (LinearLayout) holder.getView(R.id.template_help_answerlayout);
        TextView answerTitle = (TextView) holder.getView(R.id.template_help_answer);
        LinearLayout heplImageLayout = (LinearLayout) holder.getView(R.id.template_help_imagelayout);
        SimpleDraweeView helpImage1 = (SimpleDraweeView) holder.getView(R.id.template_help_image1);
        SimpleDraweeView helpImage2 = (SimpleDraweeView) holder.getView(R.id.template_help_image2);
        SimpleDraweeView helpImage3 = (SimpleDraweeView) holder.getView(R.id.template_help_image3);

        HelpBean helpBean = (HelpBean) list.get(position);
        questionTitle.setText(helpBean.getQuestion());
        answerTitle.setText(helpBean.getAnswer());
        // The position tag tells the shared listener which bean to toggle.
        questionLayout.setTag(position);
        questionLayout.setOnClickListener(clickListener);

        if (helpBean.getIsopen()) {//展开状态
            arrow.setImageResource(R.mipmap.template_search_arrow_down);
            answerLayout.setVisibility(View.VISIBLE);
        } else {// 收缩状态
            arrow.setImageResource(R.mipmap.template_search_arrow_right);
            answerLayout.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for both null and an empty string.
        if(TextUtils.isEmpty(helpBean.getImages())) {//图片不存在，则隐藏布局
            heplImageLayout.setVisibility(View.GONE);
            helpImage1.setOnClickListener(null);
            helpImage2.setOnClickListener(null);
            helpImage3.setOnClickListener(null);
        } else {
            heplImageLayout.setVisibility(View.VISIBLE);
            String[] images = helpBean.getImages().split(",");
            //重置点击事件
            helpImage1.setOnClickListener(null);
            helpImage2.setOnClickListener(null);
            helpImage3.setOnClickListener(null);
            // split drops trailing empty strings, so "a,b," gives 2 entries and "," gives 0, which
            // case 0 hides. With "u1,u2,u3,u4", the default branch shows only the first three.
            switch (images.length) {
                case 0: {
                    heplImageLayout.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    // Each slot's visibility is set on every bind, because a recycled holder may
                    // still carry the visibility from a row with more images.
                    helpImage1.setVisibility(View.VISIBLE);
                    helpImage2.setVisibility(View.GONE);
                    helpImage3.setVisibility(View.GONE);

                    //填充数据
                    FrescoLoader.getInstance().loadImage(helpImage1, images[0]);

                    //设置点击事件监听
                    helpImage1.setOnClickListener(clickListener);
                    helpImage1.setTag(images[0]);
                    break;
                }
                case 2: {
                    helpImage1.setVisibility(View.VISIBLE);
                    helpImage2.setVisibility(View.VISIBLE);
                    helpImage3.setVisibility(View.GONE);
                    //填充数据
                    FrescoLoader.getInstance().loadImage(helpImage1, images[0]);
                    FrescoLoader.getInstance().loadImage(helpImage2, images[1]);

                    //设置点击事件监听
                    helpImage1.setOnClickListener(clickListener);
                    helpImage1.setTag(images[0]);

                    helpImage2.setOnClickListener(clickListener);
                    helpImage2.setTag(images[1]);
                    break;
                }
                default: {
                    helpImage1.setVisibility(View.VISIBLE);
                    helpImage2.setVisibility(View.VISIBLE);
                    helpImage3.setVisibility(View.VISIBLE);
                    //填充数据
                    FrescoLoader.getInstance().loadImage(helpImage1, images[0]);
                    FrescoLoader.getInstance().loadImage(helpImage2, images[1]);
                    FrescoLoader.getInstance().loadImage(helpImage3, images[2]);

                    //设置点击事件监听
                    helpImage1.setOnClickListener(clickListener);
                    helpImage1.setTag(images[0]);
                    helpImage2.setOnClickListener(clickListener);
                    helpImage2.setTag(images[1]);
                    helpImage3.setOnClickListener(clickListener);
                    helpImage3.setTag(images[2]);
                    break;
                }
            }
        }
    }
}
