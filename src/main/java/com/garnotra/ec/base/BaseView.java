/*
 * View contract: accepts its presenter, sets itself up and takes a single-click listener.
 */
package com.garnotra.ec.base;

import com.garnotra.ec.utils.OnSingleClickListener;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void initView();

    void setOnSingleClickListener(OnSingleClickListener onClickListener);
}
