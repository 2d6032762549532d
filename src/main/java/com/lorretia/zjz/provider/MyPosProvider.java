package com.lorretia.zjz.provider;

import android.support.v4.content.FileProvider;

/**
 * 自定义FileProvider
 */
public class MyPosProvider extends FileProvider {

}
