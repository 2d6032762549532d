/*
 * Shows one album photo per page of a paged view. Each item loads the photo image through
 * FrescoLoader and shows its spec name as the title. The item's delete area is wired to a click
 * listener passed in by the caller. The delete area is tagged with the item's position, so one
 * listener can serve every page.
 */
package com.lorretia.zjz.module.album;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.album.ALbumBean;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.ItemAdapter;
import com.lorretia.zjz.view.view.ViewHolder;

import java.util.List;

/**
 * Works through ItemAdapter: getLayoutId supplies the page layout, and convert fills a holder for
 * one position.
 */
public class AlbumItemAdapter extends ItemAdapter {
    private View.OnClickListener clickListener;
    
    public AlbumItemAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.album_viewpager_item;
    }
    
    @Override
    public void convert(ViewHolder holder, int pos, List items) {
        SimpleDraweeView photo= (SimpleDraweeView) holder.getView(R.id.album_viewpager_item_photo);
        ALbumBean bean= (ALbumBean) items.get(pos);
        FrescoLoader.getInstance().load(photo,bean.getImage());
        TextView title= (TextView) holder.getView(R.id.photo_title);
        title.setText(bean.getSpecName());
        LinearLayout delete_layout= (LinearLayout) holder.getView(R.id.album_delete_layout);
        // The listener gets only the clicked view, so it reads this Integer tag to find which
        // photo to delete.
        delete_layout.setTag(pos);
        // With a null listener the delete area keeps whatever handler it had before.
        if (clickListener!=null)
        delete_layout.setOnClickListener(clickListener);
    }
}
