package com.cytavio.event.xsyncscanner.Util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 管理画像
 */
public final class MyAppGlideModule extends AppGlideModule {
}
