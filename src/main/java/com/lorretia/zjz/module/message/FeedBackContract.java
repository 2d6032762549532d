/*
 * Pairs the feedback presenter's operations (load a page, send text or an image path with a type,
 * release) with the view callbacks that receive list results and send outcomes.
 */
package com.lorretia.zjz.module.message;

import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.message.FeedBackListBean;

public class FeedBackContract {

    public interface FeedBackPresenterContract {
        void loadList(int page);

        void sendFeedback(String content,String filePath, int feedbackType);

        void release();

    }

    public interface FeedBackViewContract extends BaseView<FeedBackPresenterContract> {
        void showList(FeedBackListBean list,String message);

        void onSendFinished(boolean isSuccess);

        void init();
    }

}
