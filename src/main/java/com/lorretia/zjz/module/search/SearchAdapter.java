/*
 * Binds one search result row. The row's item is cast to SelectSizeBean, its name and instruction
 * are shown, and its background is white when unchecked and the selected colour otherwise. The
 * checked flag is set by the activity, so after notifyDataSetChanged the highlight follows the
 * selection.
 */
package com.lorretia.zjz.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

public class SearchAdapter extends ItemAdapter {
    private Context context;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_search;
    }

    @Override
    public void convert(ViewHolder helper, int position, List dataList) {
        // The data list must hold SelectSizeBean items. Any other type fails this cast.
        SelectSizeBean sizeBean = (SelectSizeBean) dataList.get(position);
        View rootView = helper.getContentView();
        TextView name = (TextView) helper.getView(R.id.template_search_name);
        TextView specView = (TextView) helper.getView(R.id.template_search_spec);
        name.setText(sizeBean.getName());
        specView.setText(sizeBean.getInstruction());
        // Only 0 counts as unchecked. Any other value gets the selected background.
        if (sizeBean.getIsChecked() == 0) {
            rootView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        } else {
            rootView.setBackgroundColor(this.context.getResources().getColor(R.color.template_search_selected_backgroud));
        }
    }
}
