/*
 * Sends the net package's request classes to the shop server and checks their parameters, cursor
 * paging and parsed answers. Every request goes through send, which waits on the main looper
 * through settle. send returns the parsed response or rethrows an Error raised inside the
 * callbacks. The last test covers the JsonCallback path, which enqueues raw service calls
 * directly.
 */
package com.renletra.geekbuying.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.entities.common.GoodsEntity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import com.renletra.geekbuying.host.PageTest;

/** The net/ requests' parameters and parsing against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends PageTest {

    /**
     * Shares its name with PageTest's method, so JUnit runs only this one: token is not cleared
     * before these tests.
     */
    @Before
    public void pointAtServer() throws Exception {
        ApiUrls.host = server.url();
        settle();
    }

    static <R> R send(API request, Class<R> type) throws Exception {
        // A one-element array because the lambdas cannot assign a local variable.
        Object[] out = new Object[1];
        request.send().then((Promise.Task<API, Void>) api -> {
            out[0] = api.getResponse(type);
            return Promise.resolve();
        }).caught(error -> {
            out[0] = error;
            return Promise.resolve();
        });
        settle();
        // Only an Error, such as a failed assertion in parsing, is rethrown; anything else stored
        // reaches type.cast, and if nothing arrived the method returns null.
        if (out[0] instanceof Error) {
            throw (Error) out[0];
        }
        return type.cast(out[0]);
    }

    /**
     * The cursor is the last item's id and sort, and lastId 0 with lastSort 0 asks for the first
     * page; size 4 keeps the pages small, so paging is exercised.
     */
    static FlashDeals.Response flash(long lastId, int lastSort) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("flashType", "0");
        params.put("lastId", String.valueOf(lastId));
        params.put("lastSort", String.valueOf(lastSort));
        params.put("size", "4");
        return send(new FlashDeals(new FlashDeals.Request(params)), FlashDeals.Response.class);
    }

    @Test
    public void flashDealsPageByTheLastItemsCursorUntilNoMore() throws Exception {
        List<Long> seen = new ArrayList<>();
        FlashDeals.Response page = flash(0, 0);
        assertTrue(page.stopTime.compareTo(page.startTime) > 0);
        while (true) {
            for (GoodsEntity2 goods : page.items) {
                // A goods seen on two pages means the cursor overlapped.
                assertFalse(seen.contains(goods.getId()));
                seen.add(goods.getId());
            }
            if (!page.hasMore) {
                break;
            }
            // Nine deals at size 4 arrive as pages of 4, 4 and 1, each next request taking the
            // last item of the page before as its cursor.
            GoodsEntity2 last = page.items.get(page.items.size() - 1);
            page = flash(last.getId(), last.getSort());
        }
        // today's session holds 9 deals, in order of (sort, id)
        assertEquals(Arrays.asList(1014L, 1023L, 1001L, 1006L, 1012L, 1026L, 1030L, 1010L, 1018L), seen);
    }

    @Test
    public void aWishIsAddedOnceAndDeletedByTheIdInThePath() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("productId", "1003");
        assertTrue(send(new AddWish(new AddWish.Request(params)), AddWish.Response.class).isSuccess);
        // Adding the same product twice fails the second time.
        assertFalse(send(new AddWish(new AddWish.Request(params)), AddWish.Response.class).isSuccess);
        assertTrue(send(new DeleteWish(1003), DeleteWish.Response.class).isSuccess);
        // The last request the store recorded shows that the id travels in the path, not as a
        // parameter.
        assertTrue(server.store.requests.get(server.store.requests.size() - 1).uri.endsWith("/api/wish/delete/1003"));
        // Deleting again fails, because the first delete removed the wish.
        assertFalse(send(new DeleteWish(1003), DeleteWish.Response.class).isSuccess);
    }

    @Test
    public void newUserCouponsAreReceivedOncePerAccount() throws Exception {
        ReceviceNewUserCoupons.Request req = new ReceviceNewUserCoupons.Request();
        req.Coupons = Arrays.asList("301", "303");
        req.email = "new@shop.example";
        ReceviceNewUserCoupons.Response first = send(new ReceviceNewUserCoupons(req), ReceviceNewUserCoupons.Response.class);
        assertTrue(first.message, first.isSuccess);
        assertEquals("2 coupons received", first.data);
        ReceviceNewUserCoupons.Response again = send(new ReceviceNewUserCoupons(req), ReceviceNewUserCoupons.Response.class);
        // The same email cannot receive the coupons a second time.
        assertFalse(again.isSuccess);
    }

    @Test
    public void subscribingTurnsTheAccountsStatusOn() throws Exception {
        // data is false before the subscription and true after it.
        assertFalse(send(new Subscribed(), Subscribed.Response.class).data);
        Map<String, String> params = new HashMap<>();
        params.put("email", "news@shop.example");
        assertTrue(send(new Subscriber(new Subscriber.Request(params)), Subscriber.Response.class).isSuccess);
        assertTrue(send(new Subscribed(), Subscribed.Response.class).data);
    }

    @Test
    public void jsonCallbackParsesTheNamedTypeAndReportsFailures() throws Exception {
        List<Object> got = new ArrayList<>();
        // The empty bodies further down make anonymous subclasses, whose class records the type
        // argument they name.
        class Callback<T> extends JsonCallback<T> {
            @Override
            protected void onSuccess(T data) {
                got.add(data);
            }

            @Override
            protected void onFailure(String message) {
                got.add("failed: " + message);
            }
        }
        Map<String, String> bad = new HashMap<>();
        bad.put("email", "not-an-address");
        // An invalid address makes the server fail the subscription, and the callback gets its
        // message.
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.SUBSCRIBER_URL, bad, RequestHeaders.commonHeaders()),
                new Callback<Subscriber.Response>() {
                });
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.SUBSCRIBED_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new Callback<Subscribed.Response>() {
                });
        settle();
        assertTrue(got.contains("failed: Please enter a valid email address"));
        // The two calls may complete in either order, so the parsed Subscribed.Response can be
        // first or second.
        assertTrue(got.get(0) instanceof Subscribed.Response || got.get(1) instanceof Subscribed.Response);
    }
}
