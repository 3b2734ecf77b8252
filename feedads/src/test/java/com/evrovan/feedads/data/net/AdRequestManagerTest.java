/*
 * Tests of multi-ad loading through getAd(limit, listener). The listener writes each callback into
 * calls, in order. The checks pin down which callback comes first: onAllSuccess when every request
 * returns an ad, onPartSuccess when only some do, and onFail when none does. onComplete always
 * follows with the number of ads received. The number of requests is capped at 10.
 */
package com.evrovan.feedads.data.net;

import static com.evrovan.feedads.LocalAdServer.ad;
import static com.evrovan.feedads.LocalAdServer.waitFor;
import static org.junit.Assert.assertEquals;

import com.evrovan.feedads.SdkTestBase;
import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.AdMutiRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdRequestManagerTest extends SdkTestBase {
    /**
     * Callback names with their list sizes, in arrival order, so each test can compare the whole
     * sequence as one string.
     */
    private final List<String> calls = new ArrayList<>();

    private final AdMutiRequestListener multiListener = new AdMutiRequestListener() {
        @Override
        public void onAllSuccess(List<AdData> adDataList) {
            calls.add("all " + adDataList.size());
        }

        @Override
        public void onPartSuccess(List<AdData> adDataList) {
            calls.add("part " + adDataList.size());
        }

        @Override
        public void onFail(Exception e) {
            calls.add("fail");
        }

        @Override
        public void onComplete(List<AdData> adDataList) {
            calls.add("complete " + adDataList.size());
        }
    };

    /**
     * Queues one answer per request, asks for limit ads, and waits for any of the onComplete sizes
     * the tests expect.
     */
    private List<String> loadSeveral(int limit, String... answers) throws Exception {
        server.answer(answers);
        AdClient client = client();
        client.with(activity()).getAd(limit, multiListener);
        waitFor(() -> calls.contains("complete 0") || calls.contains("complete 1") || calls.contains("complete 2")
                || calls.contains("complete 10"));
        return calls;
    }

    @Test
    public void allAnsweredGivesAllSuccessThenComplete() throws Exception {
        assertEquals("[all 2, complete 2]", loadSeveral(2, ad(101, "a"), ad(101, "b")).toString());
    }

    @Test
    public void someFailingGivesPartSuccessWhicheverAnswersLast() throws Exception {
        // One ad and one status 1 answer give part 1 and then complete 1, whichever request is
        // answered last.
        assertEquals("[part 1, complete 1]", loadSeveral(2, ad(101, "a"), "{\"status\":1}").toString());
    }

    @Test
    public void allFailingGivesFailThenCompleteWithNone() throws Exception {
        // With no ads at all, onFail comes first and onComplete follows with an empty list.
        assertEquals("[fail, complete 0]", loadSeveral(2, "{\"status\":1}", "{\"status\":1}").toString());
    }

    @Test
    public void asksForTenAtMost() throws Exception {
        // Twelve answers are queued, but only ten requests reach the server and all ten return
        // ads.
        String[] answers = new String[12];
        for (int i = 0; i < answers.length; i++) answers[i] = ad(101, "ad " + i);
        assertEquals("[all 10, complete 10]", loadSeveral(12, answers).toString());
        assertEquals(10, server.server.getRequestCount());
    }
}
