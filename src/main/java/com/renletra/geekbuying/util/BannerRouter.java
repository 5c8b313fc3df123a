/*
 * Maps a server type code to a screen launch; the value string is parsed to a number only for
 * goods and category targets.
 */
package com.renletra.geekbuying.util;

import android.content.Context;

import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;

/**
 * Opens what a banner or a message points at. The server's types are those of push messages and
 * search words: 1 a web page (value = URL), 2 a goods page (value = goods id), 3 a category's goods
 * list (value = category id), 4 a warehouse's goods list (value = warehouse id); name is the
 * page title. Any other type opens nothing.
 */
public class BannerRouter {

    public static void route(Context context, int type, String name, String value) {
        // Unknown types fall to default and open nothing, so a new server type needs a new case
        // here.
        switch (type) {
            case 1:
                BrowseActivity.startBrowse(context, name, value, true);
                break;
            case 2:
                // Goods ids are parsed as long and category ids as int through EmailUtils, while
                // warehouse ids stay strings.
                GoodsDetailsActivity.start(context, EmailUtils.parseLong(value), false);
                break;
            case 3:
                GoodsListActivity.startCategory(context, EmailUtils.parseInt(value), name);
                break;
            case 4:
                GoodsListActivity.startWarehouse(context, value, name);
                break;
            default:
                break;
        }
    }
}
