/*
 * LinearLayoutManager whose vertical scrolling can be switched off at runtime through a single
 * flag checked on every scroll query.
 */
package com.cytavio.event.xsyncscanner.Util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that scrolls only while scrolling is enabled.
 */
public class CustomRecyclerLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so a new list scrolls until setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;

    public CustomRecyclerLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so disabling always wins and enabling cannot make a horizontal layout
        // scroll vertically.
        return isScrollEnabled && super.canScrollVertically();
    }
}
