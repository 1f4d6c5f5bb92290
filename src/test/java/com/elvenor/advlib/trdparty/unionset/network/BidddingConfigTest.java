/*
 * Checks BidddingConfig against a local ConfigServer that serves CONFIGS under the FEATURE name
 * with experiment ids 3 and 7. Each case starts from a reset singleton, refreshes, and waits for
 * the ids to be stored. It then checks the slot entries, timeouts and ids the config serves. Cases
 * that stop the server restart it in finally, since later cases need it. The config and ids stored
 * in UniBundle outlive a reset within a case, and the cold-start case relies on this.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvenor.advlib.__remote__.framework.UniBundle;

import configserver.ConfigServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class BidddingConfigTest {

    private static final String FEATURE = "org_robolectric_default_bidding";
    /**
     * Slot 1001 lists TouTiao entries 945 and 948 for retry round 1, 946 for round 2 and 947
     * switched off, plus GDT g1. Slot 1002 switches on only GDT, yet lists a TouTiao entry.
     */
    private static final String CONFIG = "{\"dsp_switch\":[\"toutiao\",\"gdt\"],\"slotid_map\":{"
            + "\"1001\":{\"dsp_switch\":[\"toutiao\",\"gdt\"],\"dsp_timeout\":1500,\"dsp_data\":["
            + "{\"dsp_name\":\"toutiao\",\"slot_id\":\"945\",\"retry_number\":1,\"is_on\":1,\"discount\":85,\"limit_price\":100},"
            + "{\"dsp_name\":\"gdt\",\"slot_id\":\"g1\",\"retry_number\":1,\"is_on\":1},"
            + "{\"dsp_name\":\"toutiao\",\"slot_id\":\"946\",\"retry_number\":2,\"is_on\":1},"
            + "{\"dsp_name\":\"toutiao\",\"slot_id\":\"947\",\"retry_number\":1,\"is_on\":0},"
            + "{\"dsp_name\":\"toutiao\",\"slot_id\":\"948\",\"retry_number\":1,\"is_on\":1}]},"
            + "\"1002\":{\"dsp_switch\":[\"gdt\"],\"dsp_data\":["
            + "{\"dsp_name\":\"toutiao\",\"slot_id\":\"950\",\"retry_number\":1,\"is_on\":1}]}}}";
    /**
     * Concurrent because the server's handler thread reads it while the cases change it.
     */
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();
    private static ConfigServer server;

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ConfigServer(CONFIGS, List.of("3", "7"));
        // Set once for all cases, so a stopped server is started again rather than replaced; start
        // reuses the port it had.
        System.setProperty("bidding.server.url", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each case starts as a new run of the app: a new BidddingConfig, the server holding CONFIG. */
    @Before
    public void newRun() throws Exception {
        // Clearing the private singleton field makes the next getInstance build a new
        // BidddingConfig, as a fresh run of the app would.
        Field instance = BidddingConfig.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CONFIGS.put(FEATURE, CONFIG);
    }

    /** Waits, bounded, for the server's answer: the experiment ids are stored last. */
    private static void awaitAnswer() throws InterruptedException {
        // Polls up to 200 times 25 ms, five seconds in all, and the assert fails if the ids never
        // arrive or differ from 3,7.
        for (int i = 0; i < 200 && UniBundle.getString("sp_bidding_config_ids", null) == null; i++) {
            Thread.sleep(25);
        }
        assertEquals("3,7", UniBundle.getString("sp_bidding_config_ids", null));
    }

    private void refresh() throws InterruptedException {
        // Clears the stored ids first, so the wait below sees this refresh's answer and not an
        // earlier one.
        UniBundle.putString("sp_bidding_config_ids", null);
        BidddingConfig.getInstance().refreshFromServer(app);
        awaitAnswer();
    }

    private static List<String> slotIds(List<SlotIDItemConfigEntity> entries) {
        List<String> ids = new ArrayList<>();
        for (SlotIDItemConfigEntity entry : entries) {
            ids.add(entry.getSlotId());
        }
        return ids;
    }

    @Test
    public void refreshTakesAndStoresTheServersConfig() throws Exception {
        refresh();
        // The stored copy is the feature's config object itself, with slotid_map at its top.
        JSONObject stored = new JSONObject(UniBundle.getString("sp_bidding_config", ""));
        assertEquals(1500, stored.getJSONObject("slotid_map").getJSONObject("1001").getInt("dsp_timeout"));
        assertEquals(List.of("945", "948"), slotIds(BidddingConfig.getInstance().getTouTiaoSlotIDs("1001", 1)));
    }

    @Test
    public void slotIDsAreTheDspsEntriesThatAreOnForTheRetryRound() throws Exception {
        refresh();
        BidddingConfig config = BidddingConfig.getInstance();
        // Round 1 skips 946, which is for round 2, and 947, which is off, and keeps config order.
        assertEquals(List.of("945", "948"), slotIds(config.getTouTiaoSlotIDs("1001", 1)));
        assertEquals(List.of("946"), slotIds(config.getTouTiaoSlotIDs("1001", 2)));
        assertEquals(List.of("g1"), slotIds(config.getGDTSlotIDs("1001", 1)));
    }

    @Test
    public void noSlotIDsForADspSwitchedOff() throws Exception {
        refresh();
        // Slot 1002 lists a TouTiao entry, but its own switch has only gdt; 9999 isn't in the
        // config at all.
        assertTrue(BidddingConfig.getInstance().getTouTiaoSlotIDs("1002", 1).isEmpty());
        assertTrue(BidddingConfig.getInstance().getTouTiaoSlotIDs("9999", 1).isEmpty());
        // Drops gdt from the global switch only, while slot 1001's own switch still names both;
        // GDT still gets nothing there.
        CONFIGS.put(FEATURE, CONFIG.replace("\"dsp_switch\":[\"toutiao\",\"gdt\"],\"slotid_map\"",
                "\"dsp_switch\":[\"toutiao\"],\"slotid_map\""));
        refresh();
        assertTrue(BidddingConfig.getInstance().getGDTSlotIDs("1001", 1).isEmpty());
        assertEquals(List.of("945", "948"), slotIds(BidddingConfig.getInstance().getTouTiaoSlotIDs("1001", 1)));
    }

    @Test
    public void noConfigGivesNoSlotIDsAndTheDefaultTimeout() throws Exception {
        CONFIGS.clear();
        // With no config yet, lookups give an empty list and the default timeout. The wait then
        // lets the answer, which carries ids but no feature, land before the case ends.
        assertTrue(BidddingConfig.getInstance().getTouTiaoSlotIDs("1001", 1).isEmpty());
        assertEquals(BidddingConfig.DEFAULT_TIMEOUT, BidddingConfig.getInstance().getSlotTimeOut("1001"));
        awaitAnswer();
    }

    @Test
    public void slotTimeOutIsTheSlotsDspTimeout() throws Exception {
        refresh();
        assertEquals(1500, BidddingConfig.getInstance().getSlotTimeOut("1001"));
        assertEquals(BidddingConfig.DEFAULT_TIMEOUT, BidddingConfig.getInstance().getSlotTimeOut("9999"));
    }

    @Test
    public void expIdsAreTheTestIdsJoined() throws Exception {
        refresh();
        assertEquals("3,7", BidddingConfig.getInstance().getExpIds());
    }

    @Test
    public void aColdStartUsesTheStoredConfigAndExpIds() throws Exception {
        refresh();
        // A new instance with the server down has to serve the stored config and ids. Any request
        // it starts fails, and the wait lets that failure finish before the server comes back.
        newRun();
        server.stop();
        try {
            assertEquals(List.of("945", "948"), slotIds(BidddingConfig.getInstance().getTouTiaoSlotIDs("1001", 1)));
            assertEquals("3,7", BidddingConfig.getInstance().getExpIds());
            awaitNoRequest();
        } finally {
            server.start();
        }
    }

    @Test
    public void aResponseWithoutTheFeatureKeepsTheEarlierConfig() throws Exception {
        refresh();
        // The server now answers with ids but without the feature.
        CONFIGS.clear();
        refresh();
        assertEquals(List.of("945", "948"), slotIds(BidddingConfig.getInstance().getTouTiaoSlotIDs("1001", 1)));
    }

    @Test
    public void aFailedRequestLetsALaterRefreshRun() throws Exception {
        server.stop();
        try {
            BidddingConfig.getInstance().refreshFromServer(app);
            // Waits for the failed request's in-flight flag to clear; the refresh after it still
            // has to reach the restarted server.
            awaitNoRequest();
        } finally {
            server.start();
        }
        refresh();
        assertEquals(1500, BidddingConfig.getInstance().getSlotTimeOut("1001"));
    }

    /** Waits, bounded, until no config request is in flight. */
    private static void awaitNoRequest() throws Exception {
        Field isRefresh = BidddingConfig.class.getDeclaredField("isRefresh");
        isRefresh.setAccessible(true);
        for (int i = 0; i < 200 && isRefresh.getBoolean(BidddingConfig.getInstance()); i++) {
            Thread.sleep(25);
        }
        assertTrue(!isRefresh.getBoolean(BidddingConfig.getInstance()));
    }
}
