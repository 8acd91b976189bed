/*
 * Lists purchased offerings as text showing the name, the quantity and a use state chosen by type.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.app.Activity;

import com.xc.app.two_two_two.db.HasPaidShopInfoTable;

import java.util.List;

/**
 * 已购买的贡品，type 0 未使用，1 已使用
 */
public class ShopInfoAndPlayerAdapter extends TextListAdapter<HasPaidShopInfoTable> {

    private final int type;

    public ShopInfoAndPlayerAdapter(Activity context, List<HasPaidShopInfoTable> mData, int type) {
        super(context, mData);
        this.type = type;
    }

    @Override
    protected String getText(HasPaidShopInfoTable item) {
        // A type of 0 adds "未使用" and any other value adds "已使用", so name A, quantity 3 and type 0
        // read "A ×3  未使用".
        return item.getName() + " ×" + item.getNumb() + (type == 0 ? "  未使用" : "  已使用");
    }
}
