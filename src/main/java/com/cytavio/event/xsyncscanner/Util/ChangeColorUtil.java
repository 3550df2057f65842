/*
 * Tints drawable resources for tab icons. The singleton's two methods load the icon, convert it to
 * a Bitmap, recolor it with ImageUtil and wrap it back as a Drawable, using either the active or
 * the inactive tab color.
 */
package com.cytavio.event.xsyncscanner.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.cytavio.event.xsyncscanner.R;

public class ChangeColorUtil {

    /**
     * Created lazily on the first getInstance; the object holds no state, so every call behaves
     * the same.
     */
    private static ChangeColorUtil instance;

    public static ChangeColorUtil getInstance() {
        if(instance == null) {
            instance = new ChangeColorUtil();
        }
        return instance;
    }

    public Drawable changeIconActive(Context context, int iconResource) {

        // The color is resolved on each call from the given context's resources, so it follows
        // that context's configuration.
        int tabActiveColor = context.getResources().getColor(R.color.tab_active_color);
        Drawable drawable       = context.getResources().getDrawable(iconResource);
        Bitmap  icon            = ImageUtil.convertDrawableToBitmap(drawable);
        Bitmap  newIcon         = ImageUtil.changeImageColor(icon, tabActiveColor);

        return ImageUtil.convertBitmapToDrawable(context, newIcon);

    }

    public Drawable changeIconInactive(Context context, int iconResource) {

        int tabInactiveColor = context.getResources().getColor(R.color.tab_inactive_color);
        Drawable drawable       = context.getResources().getDrawable(iconResource);
        Bitmap  icon            = ImageUtil.convertDrawableToBitmap(drawable);
        Bitmap  newIcon         = ImageUtil.changeImageColor(icon, tabInactiveColor);

        return ImageUtil.convertBitmapToDrawable(context, newIcon);

    }

}
