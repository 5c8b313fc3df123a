/*
 * start fetches the wall from BrandApi and passes the brands to rows, which sorts and groups them
 * for the list; the whole entity also goes to showHotBands. rows is static and works on a copy, so
 * the entity's own list keeps its order.
 */
package com.renletra.geekbuying.contract.presenter;

import lib.base.app.contract.WallPresenter;
import lib.base.app.contract.WallView;
import lib.shop.app.net.api.BrandApi;
import lib.shop.app.net.callback.JsonCallback;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.response.BandBean;
import com.renletra.geekbuying.entities.response.BandWallBean;
import com.renletra.geekbuying.entities.response.BandWallEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The brand wall: every brand in A-Z order, in rows of up to three brands of one first letter
 * ("#" for names that don't start with a letter), and the hot brands.
 */
public class BandWallPresenter implements WallPresenter {

    private WallView view;

    public BandWallPresenter(WallView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        BrandApi.getWall(new JsonCallback<InfoBaseJson<BandWallEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<BandWallEntity> answer) {
                if (view == null) {
                    return;
                }
                BandWallEntity entity = answer.getData();
                view.showBandList(rows(entity == null ? null : entity.getItems()));
                view.showHotBands(entity);
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    static List<BandWallBean> rows(List<BandBean> brands) {
        // A copy is sorted, so the caller's list is left as it is; null gives no rows.
        List<BandBean> sorted = brands == null ? new ArrayList<>() : new ArrayList<>(brands);
        // The case-insensitive sort keeps "acer" and "Asus" together under A.
        Collections.sort(sorted, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<BandWallBean> rows = new ArrayList<>();
        BandWallBean row = null;
        for (BandBean brand : sorted) {
            String letter = letter(brand.getName());
            // A new row starts when there is none yet, when the current one holds three brands, or
            // when the letter changes. Example: Acer, Aoc, Apple, Asus, Bose give A[Acer, Aoc,
            // Apple], A[Asus], B[Bose].
            if (row == null || row.size() == 3 || !row.getTitle().equals(letter)) {
                row = new BandWallBean();
                row.setTitle(letter);
                rows.add(row);
            }
            row.add(brand);
        }
        return rows;
    }

    private static String letter(String name) {
        // An empty name goes under "#". Locale.ROOT keeps the uppercasing the same on every
        // device; under a Turkish locale "i" would become a dotted capital I.
        String first = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
        // Only ASCII A to Z count as letters, so "3M" or "Électro" go under "#".
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    @Override
    public void detachView() {
        // Later wall answers are dropped once the view is cleared.
        view = null;
    }
}
