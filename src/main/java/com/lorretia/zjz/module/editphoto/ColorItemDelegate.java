/*
 * Draws one colour swatch per PreviewPhotoBean in a list adapter. Each bind builds a new
 * GradientDrawable filled with the bean's colour tone, and the bean's checked status picks the
 * border.
 */
package com.lorretia.zjz.module.editphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.utils.DisplayUtils;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

public class ColorItemDelegate extends ItemAdapter {
    private Context context;

    public ColorItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto_color;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {
        PreviewPhotoBean bean = (PreviewPhotoBean) list.get(position);
        View colorView = holder.getView(R.id.template_editphoto_color);
        GradientDrawable bg;
        // A status of 0 gets a 3-pixel light grey border. Any other value gets a 3dp border in the
        // selection stroke colour, so the chosen swatch stands out.
        if (bean.getChekedStatus() == 0) {// 未选中
            bg = new GradientDrawable();
            bg.setStroke(3, Color.parseColor("#EAEAEA"));
            // The colour tone must be a string that Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws IllegalArgumentException.
            bg.setColor(Color.parseColor(bean.getColorTone()));
            colorView.setBackground(bg);
        } else {//选中
            bg = new GradientDrawable();
            bg.setStroke(DisplayUtils.dipToPx(context, 3.0F), context.getResources().getColor(R.color.template_editphoto_color_stroke));
            bg.setColor(Color.parseColor(bean.getColorTone()));
            colorView.setBackground(bg);
        }
    }
}
