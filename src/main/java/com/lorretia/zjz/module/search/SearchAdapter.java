package com.lorretia.zjz.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

/**
 * Binds one size row. dataList entries must be SelectSizeBean, or the cast throws
 * ClassCastException.
 */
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
        SelectSizeBean naviModel = (SelectSizeBean) dataList.get(position);
        View rootView = helper.getContentView();
        TextView name = (TextView) helper.getView(R.id.template_search_name);
        // This local shadows the context field, so the field is reached through this.context
        // below.
        TextView context = (TextView) helper.getView(R.id.template_search_spec);
        name.setText(naviModel.getName());
        context.setText(naviModel.getInstruction());
        // isChecked 0 draws an unselected white row. Any other value draws the selected
        // background.
        if (naviModel.getIsChecked() == 0) {
            rootView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        } else {
            rootView.setBackgroundColor(this.context.getResources().getColor(R.color.template_search_selected_backgroud));
        }
    }
}
