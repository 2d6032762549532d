package com.lorretia.zjz.bean.picture;

/**
 * The answer of util/upload (ApiService.uploadImage). Nothing in the app uploads, so no member is
 * read.
 */
public class ImageUrlBean {
}
