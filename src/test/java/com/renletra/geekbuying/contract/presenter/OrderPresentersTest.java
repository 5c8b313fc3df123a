/*
 * Drives the order list, cancel, review and address presenters against per-account data on the
 * server. Orders are seeded straight into the account's JSON lists, and the tests read back both
 * the view callbacks and the stored JSON. The views share this test's events and shown lists.
 * account() first runs a probe list request so that the account named by the app's requests can be
 * found from the last recorded request and emptied. Order ids are 1000 plus the list size at
 * creation, so seeding order is also id order.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.entities.common.OrderListEntity;
import com.renletra.geekbuying.entities.common.ShowReviewEntity;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.entities.request.MultipartFormFile;
import com.renletra.geekbuying.entities.request.WriteReviewEntity;
import com.renletra.geekbuying.entities.response.ReasonsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.shared.mvp.contract.CancelMessageView;
import core.shared.mvp.contract.CancelPresenter;
import framework.core.app.contract.ReviewPresenter;
import framework.core.app.contract.ReviewView;
import lib.common.app.contract.ShowReviewPresenter;
import lib.common.app.contract.ShowReviewView;
import lib.core.app.constant.ApiUrls;
import lib.core.mvp.contract.OrderListContract;
import lib.core.mvp.contract.OrderListView;
import com.renletra.geekbuying.host.PageTest;
import shopserver.Store;

/** The order list's paging by tab, the cancel rules and the review of a shipped order, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderPresentersTest extends PageTest {

    /**
     * Collects view callbacks in the order they arrive; JUnit builds a new test instance per test,
     * so each test starts it empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Mirrors what the Orders view displays: showOrders replaces it and onMoreOrdersLoaded appends
     * to it.
     */
    private final List<OrderListEntity> shown = new ArrayList<>();

    @Before
    public void pointAtServer() {
        // Runs before every test, so every presenter a test builds talks to this server.
        ApiUrls.host = server.url();
    }

    /** The app's account on the server (the one its requests name), emptied of orders. */
    private Store.Account account() throws InterruptedException {
        // Cleared first, because the probe's own showOrders fills it.
        shown.clear();
        OrderListPresenter probe = new OrderListPresenter(new Orders());
        probe.start();
        settle();
        // The probe's request must be recorded before this read, which is why settle() comes
        // first; the last request names the app's session account.
        Store.Account account = server.store.requests.get(server.store.requests.size() - 1).account();
        // Emptying orders makes seeded ids start at 1000 and keeps the page counts exact.
        // Addresses are not cleared here; the address test clears them itself.
        account.list("orders").clear();
        account.list("reviews").clear();
        return account;
    }

    private static JsonObject order(Store.Account account, int status) {
        JsonObject order = new JsonObject();
        // With an empty list the first order gets 1000; after eleven more, the twelfth gets 1011.
        order.addProperty("id", 1000 + account.list("orders").size());
        order.addProperty("status", status);
        order.addProperty("createTime", System.currentTimeMillis());
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        // Every order holds two of product 1001, the product the review test reviews.
        item.addProperty("productId", 1001);
        item.addProperty("qty", 2);
        items.add(item);
        order.add("items", items);
        account.list("orders").add(order);
        return order;
    }

    /**
     * Inner, not static, so it writes to this test's shown and events. The tests read presenter
     * right after constructing OrderListPresenter, which relies on the constructor calling
     * setPresenter.
     */
    class Orders implements OrderListView {
        OrderListContract presenter;

        @Override
        public void setPresenter(OrderListContract presenter) {
            this.presenter = presenter;
        }

        @Override
        public void showOrders(List<OrderListEntity> orders) {
            shown.clear();
            shown.addAll(orders);
        }

        @Override
        public void onMoreOrdersLoaded(List<OrderListEntity> orders) {
            shown.addAll(orders);
        }

        @Override
        public void showOrdersError() {
            events.add("error");
        }

        @Override
        public void onOrdersLoadComplete() {
            events.add("complete");
        }

        @Override
        public void onPresenterReleased() {
        }
    }

    @Test
    public void unpaidTabPagesNewestFirstByTheLastId() throws Exception {
        Store.Account account = account();
        // Twelve unpaid orders (status 1, ids 1000 to 1011) and one of status 4 (id 1012), which
        // the unpaid tab must leave out.
        for (int i = 0; i < 12; i++) {
            order(account, 1);
        }
        order(account, 4);
        Orders view = new Orders();
        new OrderListPresenter(view).setOrderType(1);
        view.presenter.start();
        settle();
        // A page holds 10 orders, with the highest unpaid id, 1011, first.
        assertEquals(10, shown.size());
        assertEquals(1011, shown.get(0).getId());
        assertTrue(view.presenter.hasMoreOrders());
        assertTrue(shown.get(0).getCountdown() > 0 && shown.get(0).isCanCancel());
        // Page 2 appends the remaining two, so the list reaches 12 and ends at 1000; the status-4
        // order never appears.
        view.presenter.loadOrders(2);
        settle();
        assertEquals(12, shown.size());
        assertEquals(1000, shown.get(11).getId());
        assertFalse(view.presenter.hasMoreOrders());
    }

    @Test
    public void cancelTakesAReasonAndOnlyAnOpenOrder() throws Exception {
        Store.Account account = account();
        JsonObject unpaid = order(account, 1);
        JsonObject shipped = order(account, 4);
        // A one-element array lets the anonymous view hand the presenter back out of setPresenter.
        final CancelPresenter[] presenter = new CancelPresenter[1];
        CancelMessageView view = new CancelMessageView() {
            public void setPresenter(CancelPresenter p) {
                presenter[0] = p;
            }

            public void showReasons(List<ReasonsEntity> reasons) {
                events.add("reasons " + reasons.size());
            }

            public void showLoadError() {
                events.add("load error");
            }

            // The view reports a refused cancel through hideLoading, so "failed" is the refusal
            // signal here.
            public void hideLoading() {
                events.add("failed");
            }

            public void onCancelSuccess() {
                events.add("cancelled");
            }
        };
        new CancelMessagePresenterImpl(view).start();
        settle();
        // The first submit carries no reason code and must be refused.
        presenter[0].setOrderId(unpaid.get("id").getAsInt());
        presenter[0].submit();
        settle();
        // With a reason from the loaded list, the unpaid order cancels and its status becomes 5.
        presenter[0].setReasonCode(presenter[0].getReasons().get(0).getCode());
        presenter[0].submit();
        settle();
        // The reason code is still set, so refusing the shipped order comes from its status, which
        // stays 4.
        presenter[0].setOrderId(shipped.get("id").getAsInt());
        presenter[0].submit();
        settle();
        assertEquals(java.util.Arrays.asList("reasons 5", "failed", "cancelled", "failed"), events);
        assertEquals(5, unpaid.get("status").getAsInt());
        assertEquals(4, shipped.get("status").getAsInt());
    }

    @Test
    public void aShippedOrderIsReviewedOnceAndItsReviewShown() throws Exception {
        Store.Account account = account();
        JsonObject shipped = order(account, 4);
        final ReviewPresenter[] writer = new ReviewPresenter[1];
        ReviewView view = new ReviewView() {
            public void setPresenter(ReviewPresenter p) {
                writer[0] = p;
            }

            public void onImagesSelected(List<String> paths) {
                events.add(paths.size() + " uploaded");
            }

            public void showUploadFailed() {
            }

            public void showReviewSuccess() {
                events.add("reviewed");
            }

            public void showReviewFailed() {
                events.add("refused");
            }
        };
        // The presenter is not kept: the view's setPresenter stores it in writer, and all later
        // calls go through that.
        new WriteReviewPresenter(view).setOrderId(shipped.get("id").getAsInt());
        List<FormFileEntity> files = new ArrayList<>();
        // Two parts under the form field "files", each backed by a real temp file so the upload
        // has something to read.
        for (int i = 0; i < 2; i++) {
            MultipartFormFile file = new MultipartFormFile();
            file.setName("files");
            file.setFileName("commnent_" + i + ".jpg");
            file.setFilePath(File.createTempFile("review", ".jpg").getPath());
            files.add(file);
        }
        writer[0].setFormFiles(files);
        writer[0].uploadImages();
        settle();
        WriteReviewEntity review = new WriteReviewEntity();
        review.setProductId(1001);
        review.setStarRate(4);
        review.setMessage("Works well");
        writer[0].setReviewItems(Collections.singletonList(review));
        // Submitted twice for the same order: the first is accepted, the second refused because
        // the order already has a review.
        writer[0].submitReview();
        settle();
        writer[0].submitReview();
        settle();
        assertEquals(java.util.Arrays.asList("2 uploaded", "reviewed", "refused"), events);

        final List<ShowReviewEntity> reviews = new ArrayList<>();
        final ShowReviewPresenter[] reader = new ShowReviewPresenter[1];
        // Reads the review back for the same order; the message comes back through getOther and
        // the star rate as 4.
        new ShowReviewPresenterImpl(new ShowReviewView() {
            public void setPresenter(ShowReviewPresenter p) {
                reader[0] = p;
            }

            public void showReviews(List<ShowReviewEntity> list) {
                reviews.addAll(list);
            }

            public void showError() {
            }
        }).setOrder(shipped.get("id").getAsInt());
        reader[0].start();
        settle();
        assertEquals(1, reviews.size());
        assertEquals("Works well", reviews.get(0).getOther());
        assertEquals(4f, reviews.get(0).getStarRate(), 0f);
    }

    /** A view that records each call as "method arg". */
    private <V> V recorder(Class<V> type) {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (!method.getName().equals("setPresenter") && !method.getName().equals("hideLoading")) {
                        events.add(method.getName() + (args == null ? "" : " " + args[0]));
                    }
                    return null;
                }));
    }

    @Test
    public void atMostSixAddressesAndTheFirstIsTheDefault() throws Exception {
        // The address list is emptied so the limit counts only this test's saves.
        account().list("addresses").clear();
        AddressDataPresenter form = new AddressDataPresenter(recorder(core.module.app.contract.AddressView.class));
        java.util.Map<String, String> params = new java.util.HashMap<>();
        // Fills each required field with "x" plus its name; isDefault is sent as false on every
        // save.
        for (String field : new String[]{"firstName", "lastName", "streetAddr1", "city", "telPhone", "zip"}) {
            params.put(field, "x" + field);
        }
        params.put("countryId", "43");
        params.put("isDefault", "false");
        form.setParams(params);
        // Seven saves: the first six are accepted and the seventh is answered with onError 0, so
        // the account keeps at most six.
        for (int i = 0; i < 7; i++) {
            form.saveAddress();
            settle();
        }
        assertEquals(7, events.size());
        assertTrue(events.get(5).startsWith("onAddressSaved "));
        assertEquals("onError 0", events.get(6));
        Store.Account account = server.store.requests.get(server.store.requests.size() - 1).account();
        // Although every save sent isDefault false, the server marks the first stored address as
        // default and leaves the second as not.
        assertTrue(account.list("addresses").get(0).get("isDefault").getAsBoolean());
        assertFalse(account.list("addresses").get(1).get("isDefault").getAsBoolean());
    }
}
