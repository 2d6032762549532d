/*
 * Shows a five-page image guide for the camera screen and moves it forward one page every two
 * seconds until the last page. createView builds and sizes the pager, wires the close button and
 * calls startAutoScroll. startAutoScroll installs the adapter and this object as the page, touch
 * and click listener, then posts the first delayed message. GuideHandler reads the page index that
 * onPageSelected keeps in a pager tag and advances one page. Tapping the close button or the last
 * image asks the hosting CameraActivity to hide the guide, then destory cancels pending scrolls.
 */
package com.lorretia.zjz.module.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class CameraGuideHelper implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Must be a CameraActivity, because both close paths cast it to call hideGuide.
     */
    private Context mContext;

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private View guidePoint1, guidePoint2, guidePoint3, guidePoint4, guidePoint5;

    private ImageView closeButton;

    private GuidePagerAdapter adapter;

    private Handler handler;
    /**
     * Milliseconds between automatic advances, used for the first post and for each repost in
     * GuideHandler.
     */
    private final int AUTO_SCROLL_DELAY = 2000;
    /**
     * Set by onTouch while a finger is down or moving. A scroll message that arrives while it is
     * true is consumed without a repost, so auto-scroll ends for this run.
     */
    private boolean userTouching = false;


    /**
     * Page order and count come from this array. onPageSelected and the five point views only
     * cover positions 0 to 4, so a sixth image would get no point.
     */
    private int[] guideImages = {
            R.mipmap.camera_guide1,
            R.mipmap.camera_guide2,
            R.mipmap.camera_guide3,
            R.mipmap.camera_guide4,
            R.mipmap.camera_guide5,
    };

    public CameraGuideHelper(Context mContext) {
        this.mContext = mContext;
        handler = new GuideHandler(this);
    }


    public View createView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.camera_guide, null);

        viewPager = root.findViewById(R.id.vp_guide);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The width is the screen width less 40 dp, and the height keeps a 624:888 ratio using
        // integer division. For example, a 1080 px screen where 40 dp is 120 px gives 960 by
        // 960*888/624 = 1366 px. The adapter sizes each page the same way.
        lp.width = DisplayUtils.getScreenWidth(mContext)- DisplayUtils.dipToPx(mContext,40.0F);
        lp.height = lp.width * 888 /624;
        viewPager.setLayoutParams(lp);

        guidePoint1 = root.findViewById(R.id.guide_point1);
        guidePoint2 = root.findViewById(R.id.guide_point2);
        guidePoint3 = root.findViewById(R.id.guide_point3);
        guidePoint4 = root.findViewById(R.id.guide_point4);
        guidePoint5 = root.findViewById(R.id.guide_point5);

        pointLayout = root.findViewById(R.id.guide_point_layout);

        closeButton = root.findViewById(R.id.cameraguide_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivity)mContext).hideGuide();
                destory();
            }
        });

        // Must come after the findViewById calls, because startAutoScroll dereferences viewPager.
        startAutoScroll();

        return root;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // GuideHandler compares this stored index against the image count to decide whether to
        // stop.
        viewPager.setTag(R.id.viewpage_postion,position);//将当前页的位置存储到ViewPager的tag中
        // Each case marks its own point as selected and the other four as plain. Positions outside
        // 0 to 4 change nothing.
        switch (position){
            case 0:
                guidePoint1.setBackground(mContext.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint2.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                guidePoint1.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(mContext.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint3.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                guidePoint1.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(mContext.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint4.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                guidePoint1.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(mContext.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint5.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                guidePoint1.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(mContext.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(mContext.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                pointLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }




    public void startAutoScroll() {
        adapter = new GuidePagerAdapter(mContext, guideImages, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        viewPager.setCurrentItem(0);
        // Set directly rather than left to onPageSelected, so the first handler message unboxes an
        // index instead of a null tag.
        viewPager.setTag(R.id.viewpage_postion,0);
        // destory and GuideHandler remove messages by this same code 1001.
        handler.sendEmptyMessageDelayed(1001, AUTO_SCROLL_DELAY);
    }

    @Override
    public void onClick(View v) {
        // Each page image carries its position in the lunbo_postion tag. Only the last position, 4
        // with five images, closes the guide, and other taps do nothing.
        if((int)v.getTag(R.id.lunbo_postion) == guideImages.length-1){
            ((CameraActivity)mContext).hideGuide();
            destory();
        }
    }

    /**
     * Cancels any queued scroll message and rewinds to page 0. It does nothing if createView has
     * not built the pager.
     */
    public void destory() {
        if (viewPager != null) {
            handler.removeMessages(1001);
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                userTouching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                userTouching = false;
                break;
            default:
                break;
        }
        // Returning false leaves the event to the pager, so swiping still works while the flag
        // pauses auto-scroll.
        return false;
    }



    /**
     * Creates one image view per resource when the pager asks for a page, and removes it when the
     * page is discarded.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private Context context;
        private int[] imageResIds;//引导页的图片资源数组

        private View.OnClickListener clickListener;


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        public GuidePagerAdapter(Context context, int[] imageResIds, View.OnClickListener clickListener) {
            this.context = context;
            this.imageResIds = imageResIds;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }


        public View createItemView(ViewGroup container, int position) {
            ImageView imageView = new SimpleDraweeView(container.getContext());
            // The outer onClick reads this tag to tell whether the tapped page is the last one.
            imageView.setTag(R.id.lunbo_postion,position);//将轮播图的位置存储到ImageView的tag中

            imageView.setImageResource(imageResIds[position]);

            if (clickListener != null) {
                imageView.setOnClickListener(clickListener);
            }

            container.addView(imageView);

            // The params are read only after addView, because adding a child that has none gives
            // it the container's default params. Before that they would be null.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = DisplayUtils.getScreenWidth(context)- DisplayUtils.dipToPx(context,40.0F);
            lp.height = lp.width * 888 /624;
            imageView.setLayoutParams(lp);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Holds the helper weakly and drops messages once it has been collected. The scroll logic
     * reads the enclosing instance's fields directly.
     */
    private class GuideHandler extends Handler {

        WeakReference<CameraGuideHelper> helperRef;

        public GuideHandler(CameraGuideHelper helper) {
            helperRef = new WeakReference<CameraGuideHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraGuideHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            if (viewPager != null && !userTouching) {


                // With five images, a stored index of 3 gives 5 > 4, so the pager moves to page 4
                // and reposts. Index 4 gives 5 > 5, which is false, so the queue is cleared and
                // the guide stays on the last page.
                if(guideImages.length > (int)viewPager.getTag(R.id.viewpage_postion)+1) {//到最后一页后不再发延时消息，结束自动轮播
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(1001, AUTO_SCROLL_DELAY);
                }else {
                    handler.removeMessages(1001);
                }
            }
        }
    }
}
