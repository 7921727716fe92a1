/*
 * Tests HTTPQueue's retries against StubServer's /queryorder. The callback reads the code from
 * each answer and asks for a retry unless it is 200, and UniSdkRoutes.pay turns an order's answer
 * from 202 to 200. Closing and re-initialising the queue, calling checkResend, and adding items
 * with 3 or 0 retries show which items are sent again.
 */
package com.netease.ntunisdk.base.utils;

import static com.example.host.A13LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.UniSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class HTTPQueueTest {

    @Test
    public void retriesWhileTheCallbackAsksAndRetriesAreLeft() throws Exception {
        StubServer.start();
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        HTTPQueue queue = HTTPQueue.getInstance("retry-test");
        HTTPCallback callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                // The regex keeps only the digits after "code":, a null result counts as -1, and
                // returning true asks the queue to send the item again.
                int code = result == null ? -1 : Integer.parseInt(result.replaceAll(".*\"code\":(\\d+).*", "$1"));
                codes.add(code);
                return code != 200;
            }
        };
        queue.init(RuntimeEnvironment.getApplication(), callback);
        // A unique order number, so the count of /queryorder requests below sees only this run's
        // queries.
        String sn = "retry-" + System.nanoTime();
        queue.addItem(item(sn, 3));
        await(codes, 1);
        // Closed and started again, as by exit and the next ntInit: what was left is sent.
        queue.close();
        queue.init(RuntimeEnvironment.getApplication(), callback);
        await(codes, 2);
        // From here, queries of sn answer 200, so the next resend finishes it.
        UniSdkRoutes.pay(sn, "gold6");
        queue.checkResend();
        await(codes, 3);
        // Items go in turn on the queue's thread, so an item answered after checkResend shows
        // what checkResend sent before it: here nothing, the paid order is done.
        queue.checkResend();
        queue.addItem(item("unpaid-" + System.nanoTime(), 0));
        await(codes, 4);
        // The codes are 202 at first, 202 after the restart, 200 once paid, then 202 for the new
        // unpaid item; sn was queried three times.
        assertEquals("[202, 202, 200, 202]", codes.toString());
        assertEquals(3, StubServer.received("/queryorder").stream().filter(r -> sn.equals(r.param("sn"))).count());

        // Out of retries: the unpaid order is not sent again.
        String paid = "paid-" + System.nanoTime();
        UniSdkRoutes.pay(paid, "gold6");
        // Had this checkResend sent the unpaid order again, its 202 would arrive before the paid
        // order's 200.
        queue.checkResend();
        queue.addItem(item(paid, 0));
        await(codes, 5);
        assertEquals("[202, 202, 200, 202, 200]", codes.toString());
        queue.close();
    }

    /** An order query of sn, sent in turn. */
    private static HTTPQueue.QueueItem item(String sn, int leftRetry) {
        TreeMap<String, String> body = new TreeMap<String, String>();
        body.put("sn", sn);
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = "https://sdk.example/queryorder";
        item.bSync = true;
        item.leftRetry = leftRetry;
        item.setBody(body);
        return item;
    }

    /**
     * Waits for at least size answers, then requires exactly that many, so an extra answer fails
     * the step.
     */
    private static void await(List<Integer> codes, int size) {
        waitFor(() -> codes.size() >= size);
        assertEquals(size, codes.size());
    }
}
