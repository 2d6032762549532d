package com.lorretia.zjz.bean.message;

/**
 * A list of messages for MessageContract. No caller reads a member yet.
 */
public class MessageListBean {
}
