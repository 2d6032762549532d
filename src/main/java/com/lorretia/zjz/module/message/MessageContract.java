/*
 * Declares the package-private presenter and view interfaces of a message list: the presenter
 * loads pages and releases, and the view shows MessageListBean results.
 */
package com.lorretia.zjz.module.message;

import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.message.MessageListBean;

public class MessageContract {

    interface MessageContractPresenter {
        void loadList(int pageNo);

        void release();

    }

    interface MessageContractView extends BaseView<MessageContractPresenter> {
        void showList(MessageListBean list,String message);

        void init();
    }
}
