/*
 * Hands prebuilt page views to a ViewPager, loading each page's picture through FrescoLoader when
 * the pager instantiates it and taking the view out of the container when the pager destroys it.
 * The page count comes from viewList, and photos is read by the same index, so photos needs an
 * entry for every page. saveImage works apart from paging: it copies a picture to a file on a new
 * thread and posts the outcome through mainHandler, where the file is then scanned and a toast
 * shown, or the file deleted.
 */
package com.lorretia.zjz.module.adapter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.picture.FkPhotosBean;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.fresco.FrescoLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of PicShowDialog: page i is viewList's view i showing photos' picture i. A long press on
 * a picture asks the listener for the save bar.
 */
public class PicPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<FkPhotosBean> photos;
    private List<View> viewList;
    private PicPagerListener listener;
    /**
     * Bound to the main looper so saveImage's worker thread can post the media scan and the toast
     * back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface PicPagerListener {
        void showBottomBar();
    }

    /**
     * The two lists are kept by reference; position i in viewList pairs with position i in photos.
     */
    public PicPagerAdapter(Context context, ArrayList<FkPhotosBean> photos, List<View> viewList, PicPagerListener listener) {
        this.context = context;
        this.photos = photos;
        this.viewList = viewList;
        this.listener = listener;
    }

    /**
     * The long-press handlers read this field when the press happens, so pictures already shown
     * use the new listener as well.
     */
    public void setListener(PicPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = viewList.get(position);
        SimpleDraweeView image = page.findViewById(R.id.fb_pic_image);
        // photos must have an entry at this position, since it is read with the same index as
        // viewList.
        FrescoLoader.getInstance().display(image, photos.get(position).getImage());
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.showBottomBar();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        // The same view object comes back each time its page is needed, so destroyItem must remove
        // it before it can be added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies the picture (a web address, a file path or another URI) into the device's pictures
     * folder off the main thread, has the media scanner list it, and toasts the result.
     */
    public void saveImage(final int index, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String name = Uri.parse(url).getLastPathSegment();
                // The file keeps the source's extension: a last segment b.png gives .png, while a
                // segment without a dot, or no segment at all, falls back to .jpg.
                String suffix = (name != null && name.lastIndexOf('.') >= 0) ? name.substring(name.lastIndexOf('.')) : ".jpg";
                // Millisecond time and index make up the name; index 2 with a .png source gives
                // feedback_<millis>_2.png.
                final File file = new File(dir, "feedback_" + System.currentTimeMillis() + "_" + index + suffix);
                boolean saved;
                InputStream in = null;
                OutputStream out = null;
                try {
                    // The mkdirs result is ignored; if the folder cannot be made, opening the
                    // output stream fails and the save counts as failed.
                    dir.mkdirs();
                    // The source kind is chosen by prefix: http (which also covers https) is
                    // downloaded, a leading slash is read as a file path, and anything else goes
                    // to the content resolver as a URI.
                    if (url.startsWith("http")) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        in = connection.getInputStream();
                    } else if (url.startsWith("/")) {
                        in = new FileInputStream(url);
                    } else {
                        in = context.getContentResolver().openInputStream(Uri.parse(url));
                    }
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    saved = true;
                } catch (IOException e) {
                    // An IOException at any step marks the save failed, and the main-thread step
                    // then deletes what was written.
                    saved = false;
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final boolean success = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The scan makes the new file known to the media store; the toast
                            // names the folder the file went into.
                            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                            ToastUtils.showToast(context.getString(R.string.fb_pic_saved, file.getParent()));
                        } else {
                            // Removes any partly written file before the failure toast.
                            file.delete();
                            ToastUtils.showToast(context.getString(R.string.fb_pic_save_failed));
                        }
                    }
                });
            }
        }).start();
    }
}
