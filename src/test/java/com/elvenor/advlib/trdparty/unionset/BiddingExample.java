/*
 * Runs the bidding flow end to end under Robolectric. A local ConfigServer serves CONFIG under the
 * feature name, and BidddingConfig refreshes from it. The slot entries it returns then price three
 * ads through ComparatorAdapter. The ad with the highest sort price that isn't under its floor
 * wins, and the run ends by looking up a slot the config lacks.
 */
package com.elvenor.advlib.trdparty.unionset;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.common.ComparatorAdapter;
import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;
import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.ttshell.sdk.api.TTNativeOb;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The bidding flow as an app runs it, against the config server stand-in:
 * {@code mvn -q test -Dtest=BiddingExample}
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingExample {

    private static final String CONFIG = "{\"dsp_switch\":[\"toutiao\",\"gdt\"],\"slotid_map\":{\"1001\":{"
            + "\"dsp_switch\":[\"toutiao\",\"gdt\"],\"dsp_timeout\":1500,\"dsp_data\":["
            + "{\"dsp_name\":\"toutiao\",\"slot_id\":\"945\",\"retry_number\":1,\"is_on\":1,\"discount\":85,\"limit_price\":100},"
            + "{\"dsp_name\":\"gdt\",\"slot_id\":\"8020\",\"retry_number\":1,\"is_on\":1,\"discount\":90,\"limit_price\":1000}]}}}";

    @Test
    public void run() throws Exception {
        ConfigServer server = new ConfigServer(Map.of("org_robolectric_default_bidding", CONFIG), List.of("3", "7"));
        System.setProperty("bidding.server.url", server.start());

        BidddingConfig bidding = BidddingConfig.getInstance();
        bidding.refreshFromServer(RuntimeEnvironment.getApplication());
        // Polls up to 200 times 25 ms, five seconds in all, for the experiment ids, which the
        // answer stores last.
        for (int i = 0; i < 200 && bidding.getExpIds().isEmpty(); i++) {
            Thread.sleep(25);
        }
        List<SlotIDItemConfigEntity> touTiao = bidding.getTouTiaoSlotIDs("1001", 1);
        List<SlotIDItemConfigEntity> gdt = bidding.getGDTSlotIDs("1001", 1);
        System.out.println("slot 1001, retry 1: TouTiao " + touTiao.get(0).getSlotId() + ", GDT " + gdt.get(0).getSlotId()
                + ", timeout " + bidding.getSlotTimeOut("1001") + " ms, experiment ids " + bidding.getExpIds());

        // Three loaded ads, each priced with its DSP's slot entry; our own ad has none.
        TTNativeOb touTiaoAd = () -> Map.of("price", 1000);
        AdsObject ownAd = new AdsObject();
        ownAd.price = 800;
        Object[] ads = {touTiaoAd, new RewardVideoAD(900), ownAd};
        SlotIDItemConfigEntity[] entries = {touTiao.get(0), gdt.get(0), null};
        String[] names = {"TouTiao", "GDT", "own"};
        String winner = null;
        // Starting at -1 lets the first ad not under its floor win even at a sort price of 0.
        int best = -1;
        for (int i = 0; i < ads.length; i++) {
            IPriceComparator comparator = new ComparatorAdapter().getCurPriceComparator(ads[i]);
            int sortPrice = comparator.getSortPrice(entries[i]);
            // The floor is checked on the raw price, not on the sort price. GDT's 900 at discount
            // 90 sorts at 810 but is under its 1000 floor, so it drops out. TouTiao's 1000 sorts
            // at 850 and clears its floor of 100.
            boolean lower = comparator.isLowerThanLimitPrice(comparator.getPrice(), entries[i]);
            System.out.println(names[i] + ": sort price " + sortPrice + ", under its floor " + lower);
            // The own ad has no entry, so it sorts at its full 800 and is never under a floor;
            // TouTiao wins at 850 over 800.
            if (!lower && sortPrice > best) {
                best = sortPrice;
                winner = names[i];
            }
        }
        System.out.println("winner: " + winner);

        System.out.println("slot 2002, not in the config: TouTiao " + bidding.getTouTiaoSlotIDs("2002", 1)
                + ", timeout " + bidding.getSlotTimeOut("2002") + " ms");
        server.stop();
    }
}
