/*
 * List entry whose only data is its view type, fixed at construction and returned by getItemType
 * for multi-type adapters.
 */
package com.minotra.yunxx.ui.about.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem1 implements MultiItemEntity {

    public static final int ADD_TOP = 1;
    public static final int CONTENT = 3;
    private int itemType;

    public MultipleItem1(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
