/*
 * Drives a product detail screen: it sends the user's actions (detail load, add to cart, buy now,
 * wishlist, stock notice, shipping, recommendations) to network APIs tagged with the view's tag,
 * and hands each result back to the view only while one is attached. start() calls fetchDetail,
 * which reads the goodsId and skuCode stored by setGoods, so setGoods must come first;
 * loadGoodsByProperty reloads the same goodsId with property params. Both load paths end in
 * onDetailsLoaded, which tracks a Branch view-item event, fills the URLs, records gift ids in the
 * shared GoodsDetailsData, writes a history row on a background thread and then notifies the view.
 * After destroy() the callbacks skip the view.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.GoodsDetailsData;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.GiftProductEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.ShippingMethodEntity;
import com.renletra.geekbuying.entities.db.HistoryEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.AddCartEntity;
import com.renletra.geekbuying.entities.response.BaseListRes;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.CacheCleaner;

import app.date.time.util.AppVersion;
import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import lib.base.biz.contract.GoodsDetailsPresenterContract;
import lib.base.biz.contract.GoodsDetailsView;
import lib.shop.app.net.api.CartApi;
import lib.shop.app.net.api.GoodsApi;
import lib.shop.app.net.api.ProductNotifyApi;
import lib.shop.app.net.callback.JsonCallback;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailsPresenter2 implements GoodsDetailsPresenterContract {

    /**
     * Set to null by destroy(); every callback checks it before touching the view, because
     * responses can arrive after the screen is gone.
     */
    private GoodsDetailsView view;
    /**
     * Read once from the view in the constructor and passed to every API call this presenter
     * makes.
     */
    private String tag;

    /**
     * Stays -1 until setGoods; loadShippingMethods skips its request only when this equals 0.
     */
    private int goodsId = -1;
    private String skuCode;
    /**
     * Holds the gift ids and the hasGifts flag; clearSelection replaces the whole object rather
     * than resetting its fields.
     */
    private GoodsDetailsData detailsData;
    /**
     * Only ever set to true, on the first detail response that carries data; loadRecommendedGoods
     * uses it to pick which view callback gets the results.
     */
    private boolean dataLoaded;

    /**
     * Registers itself with the view through setPresenter, so the view can call back into it as
     * soon as construction finishes.
     */
    public GoodsDetailsPresenter2(GoodsDetailsView view) {
        this.view = view;
        this.tag = view.getTag();
        view.setPresenter(this);
        detailsData = new GoodsDetailsData();
    }

    /**
     * hasParams is true for a property reload and false for the first fetch, and is passed
     * unchanged to the view; a null view or null body returns with no callback at all, while a
     * body with null data reports onGoodsDetailsFailed.
     */
    private void onDetailsLoaded(InfoBaseJson<BaseListRes> detailJson, boolean hasParams) {
        if (view == null || detailJson == null) {
            return;
        }
        // The product name is the Branch title and its numeric id, as a string, is the SKU, so
        // product 123 is tracked with SKU "123".
        if (detailJson.getData() != null) {
            BranchUniversalObject buo = new BranchUniversalObject()
                    .setTitle(detailJson.getData().getName())
                    .setContentMetadata(new ContentMetadata()
                            .setSku(String.valueOf(detailJson.getData().getId()))
                            .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT));
            BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.VIEW_ITEM.getName(), buo);
        }

        BaseListRes entity = detailJson.getData();
        if (entity != null) {
            dataLoaded = true;
            // The description URL is the base URL, then descriptionPath, then the id; for id 123
            // it ends in "123" right after the path.
            entity.setDescriptionUrl(ApiUrls.getBaseUrl().concat(ApiUrls.descriptionPath).concat(String.valueOf(entity.getId())));
            // The first image is preferred, then the first thumbnail; when both lists are empty
            // imgUrl keeps whatever the response had.
            if (!CollectionUtils.isEmpty(entity.getImages())) {
                entity.setImgUrl(entity.getImages().get(0));
            } else if (!CollectionUtils.isEmpty(entity.getThumbnail())) {
                entity.setImgUrl(entity.getThumbnail().get(0));
            }
            // Runs after imgUrl is set, so the history row built next stores the chosen image.
            extractGiftIds(entity);
            saveToHistory(entity);
            view.onGoodsDetailsLoaded(entity, hasParams);
        } else {
            view.onGoodsDetailsFailed();
        }
    }

    /**
     * Records one browsing entry per product per day: strId is productId plus the day, and the
     * table makes STR_ID unique, so a second visit on the same day replaces that day's row instead
     * of adding a row.
     */
    private void saveToHistory(BaseListRes entity) {
        HistoryEntity historyEntity = new HistoryEntity();
        historyEntity.setProductId(entity.getId());
        historyEntity.setImgUrl(entity.getImgUrl());
        historyEntity.setName(entity.getName());
        historyEntity.setPrice(entity.getPriceDisplay());
        // One Date feeds both the millisecond time and the day string, so the two fields always
        // agree.
        final Date now = new Date();
        historyEntity.setTime(now.getTime());
        // For product 42 the strId becomes "42_" followed by this formatted day, which is what
        // makes the per-day row unique.
        final String showTime = AppVersion.formatDate(now, "yyyy-MM-dd");
        historyEntity.setShowTime(showTime);
        historyEntity.setStrId(entity.getId() + "_" + showTime);
        // The insert runs on a new thread that is started and never joined, so neither its result
        // nor its failure reaches the presenter or the view.
        new Thread() {
            @Override
            public void run() {
                DaoManager.getInstance().getDaoSession().getHistoryEntityDao().insertOrReplace(historyEntity);
            }
        }.start();
    }

    /**
     * Only a non-empty gift list changes detailsData; a null or empty list keeps the earlier ids
     * and flag, so clearSelection is what resets them.
     */
    private void extractGiftIds(BaseListRes entity) {
        List<GiftProductEntity> giftProductList = entity.getGifts();
        if (!CollectionUtils.isEmpty(giftProductList)) {
            List<String> ids = new ArrayList<>();
            for (GiftProductEntity giftProductEntity : giftProductList) {
                ids.add(String.valueOf(giftProductEntity.getId()));
            }
            detailsData.setGiftProductIds(ids);
            detailsData.setHasGifts(true);
        }
    }

    @Override
    public void setGoods(int goodsId, String skuCode) {
        this.goodsId = goodsId;
        this.skuCode = skuCode;
    }

    @Override
    public void buyNow(AddCartItem item) {
        // Uses CartApi.addItem, not the quantity variant used by addToCart, and reports success
        // without reading the response body.
        CartApi.addItem(tag, item, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                if (view != null) {
                    view.onBuyNowSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onOperationFailed(message);
                }
            }
        });
    }

    @Override
    public void setGiftSelected(boolean has) {
        detailsData.setHasGifts(has);
    }

    @Override
    public boolean hasGifts() {
        return detailsData.isHasGifts();
    }

    @Override
    public void loadRecommendedGoods(List<Integer> postExposureIds) {
        if (view == null) {
            return;
        }
        if (CollectionUtils.isEmpty(postExposureIds)) {
            if (dataLoaded) {
                view.onLoadComplete();
            }
            return;
        }
        GoodsApi.getRecommendedGoods(tag, postExposureIds, new JsonCallback<ArrayBaseJson<GoodsEntity2>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<GoodsEntity2> data) {
                if (view == null) {
                    return;
                }
                if (data == null || data.getData() == null) {
                    view.onLoadComplete();
                } else {
                    if (dataLoaded) {
                        view.onRecommendGoodsLoaded(data.getData());
                    } else {
                        view.setRecommendGoods(data.getData());
                    }
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void loadGoodsByProperty(Map<String, String> params) {
        if (view != null) {
            GoodsApi.getDetailWithParams(tag, goodsId, params, new JsonCallback<InfoBaseJson<BaseListRes>>() {
                @Override
                protected void onSuccess(InfoBaseJson<BaseListRes> data) {
                    onDetailsLoaded(data, true);
                }

                @Override
                protected void onFailure(String message) {
                    if (view != null) {
                        view.onGoodsDetailsFailed();
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        this.view = null;
    }

    @Override
    public List<String> getGiftIds() {
        return detailsData.getGiftProductIds();
    }

    @Override
    public void addWishlist(int productId) {
        ProductNotifyApi.addToWishlist(tag, productId, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                if (view != null) {
                    view.onAddWishlistSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onAddWishlistFailed(message);
                }
            }
        });
    }

    /**
     * Called from start(); sends goodsId and skuCode as last set by setGoods.
     */
    public void fetchDetail() {
        if (view != null) {
            GoodsApi.getDetail(tag, goodsId, skuCode, new JsonCallback<InfoBaseJson<BaseListRes>>() {
                @Override
                protected void onSuccess(InfoBaseJson<BaseListRes> data) {
                    onDetailsLoaded(data, false);
                }

                @Override
                protected void onFailure(String message) {
                    if (view != null) {
                        view.onGoodsDetailsFailed();
                    }
                }
            });
        }
    }

    @Override
    public void removeWishlist(int productId) {
        ProductNotifyApi.removeFromWishlist(tag, productId, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                if (view == null) {
                    return;
                }
                view.onRemoveWishlistSuccess();
            }

            @Override
            protected void onFailure(String message) {
                if (view == null) {
                    return;
                }
            }
        });
    }

    @Override
    public void loadShippingMethods(int countryId, int quantity) {
        if (goodsId == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("countryId", String.valueOf(countryId));
        params.put("quantity", String.valueOf(quantity));
        GoodsApi.getShippingMethods(tag, goodsId, params, new JsonCallback<ArrayBaseJson<ShippingMethodEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<ShippingMethodEntity> data) {
                if (view == null) {
                    return;
                }
                if (data == null || CollectionUtils.isEmpty(data.getData())) {
                    view.onShippingUnavailable();
                } else {
                    view.onShippingMethodsLoaded(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view == null) {
                    return;
                }
                view.onShippingUnavailable();
            }
        });
    }

    @Override
    public void addToCart(AddCartItem item) {
        CartApi.addItemWithQty(tag, item, new JsonCallback<InfoBaseJson<AddCartEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddCartEntity> data) {
                CacheCleaner.clean();
                if (view == null || data == null) {
                    return;
                }
                // A body without a data payload still ends the add; the cart count is left as it
                // is.
                view.onAddCartSuccess(data.getData() == null ? null : data.getData().getQty());
            }

            @Override
            protected void onFailure(String message) {
                if (view == null) {
                    return;
                }
                view.onRequestFailed(message);
            }
        });
    }

    @Override
    public void start() {
        fetchDetail();
    }

    /** Clears the gift selection before the detail is reloaded for other properties. */
    @Override
    public void clearSelection() {
        // Drops the gift ids and the hasGifts flag together, since extractGiftIds never clears
        // them by itself.
        detailsData = new GoodsDetailsData();
    }

    public void onDestroy() {

    }

    @Override
    public void subscribeStockNotice(int productId, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + productId);
        params.put("email", email);
        ProductNotifyApi.subscribeStock(tag, productId, params, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                if (view != null) {
                    view.onStockNoticeSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onStockNoticeFailed(message);
                }
            }
        });
    }
}
