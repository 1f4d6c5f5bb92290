/*
 * Checks, as a plain JUnit test, which comparator ComparatorAdapter picks for each kind of ad and
 * how each one prices it. Lambdas implement the SDK interfaces, and slot entries are built through
 * unMarshal from only a discount and a limit price. Sort prices follow price times discount over
 * 100 in integer math. A floor check is strict and is false for a null entry.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import static org.junit.Assert.*;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcPriceComparator;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTPriceComparator;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoPriceComparator;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComparatorAdapterTest {

    private final ComparatorAdapter adapter = new ComparatorAdapter();

    /** A DSP's slot entry as the bidding config carries it. */
    private static SlotIDItemConfigEntity entry(int discount, int limitPrice) throws Exception {
        SlotIDItemConfigEntity entity = new SlotIDItemConfigEntity();
        // Every other field keeps its unMarshal default, an empty string or 0.
        entity.unMarshal(new JSONObject().put("discount", discount).put("limit_price", limitPrice));
        return entity;
    }

    private static TTNativeOb touTiaoAd(Object price) {
        // Typed Object so the cases can give a Long or a String price as well as an Integer.
        Map<String, Object> extras = new HashMap<>();
        extras.put("price", price);
        return () -> extras;
    }

    private static AdsObject ownAd(int price) {
        AdsObject ad = new AdsObject();
        ad.price = price;
        return ad;
    }

    @Test
    public void picksTheComparatorForEachKindOfAd() {
        assertTrue(adapter.getCurPriceComparator(touTiaoAd(1)) instanceof TouTiaoPriceComparator);
        // The method reference implements getMediaExtraInfo by returning an empty map; only the
        // ad's type matters here.
        assertTrue(adapter.getCurPriceComparator((TTRewardVideoOb) HashMap::new) instanceof TouTiaoPriceComparator);
        assertTrue(adapter.getCurPriceComparator(ownAd(1)) instanceof CpcPriceComparator);
        assertTrue(adapter.getCurPriceComparator(new ArrayList<>(List.of(ownAd(1)))) instanceof CpcPriceComparator);
        assertTrue(adapter.getCurPriceComparator(new RewardVideoAD(1)) instanceof GDTPriceComparator);
        // Null, a non-ad object, an empty list and a list not starting with an AdsObject all get
        // no comparator.
        assertNull(adapter.getCurPriceComparator(null));
        assertNull(adapter.getCurPriceComparator("ad"));
        assertNull(adapter.getCurPriceComparator(new ArrayList<>()));
        assertNull(adapter.getCurPriceComparator(new ArrayList<>(List.of("ad"))));
    }

    @Test
    public void pricesTouTiaoAdsByTheirMediaExtras() throws Exception {
        IPriceComparator comparator = adapter.getCurPriceComparator(touTiaoAd(1000));
        assertEquals(1000, comparator.getPrice());
        // The price comes from the "price" extra: 1000 * 85 / 100 = 850, and a null entry leaves
        // it at 1000.
        assertEquals(850, comparator.getSortPrice(entry(85, 0)));
        assertEquals(1000, comparator.getSortPrice(null));
        // Equal to the limit is not lower, so 900 against 900 passes while 850 fails.
        assertTrue(comparator.isLowerThanLimitPrice(850, entry(85, 900)));
        assertFalse(comparator.isLowerThanLimitPrice(900, entry(85, 900)));
        assertFalse(comparator.isLowerThanLimitPrice(0, null));
    }

    @Test
    public void touTiaoPriceIsZeroWithoutAnIntegerPrice() {
        // Only an Integer under "price" counts. A Long, a String, a missing key or extras that
        // throw all price the ad at 0.
        assertEquals(0, adapter.getCurPriceComparator(touTiaoAd(1000L)).getPrice());
        assertEquals(0, adapter.getCurPriceComparator(touTiaoAd("1000")).getPrice());
        assertEquals(0, adapter.getCurPriceComparator((TTNativeOb) HashMap::new).getPrice());
        // getMediaExtraInfo throws here, so getPrice has to absorb the exception to return 0.
        assertEquals(0, adapter.getCurPriceComparator((TTRewardVideoOb) () -> {
            throw new IllegalStateException("extras not ready");
        }).getPrice());
    }

    @Test
    public void pricesGDTAdsByTheirECPM() throws Exception {
        assertEquals(900, adapter.getCurPriceComparator((NativeUnifiedADData) () -> 900).getPrice());
        assertEquals(800, adapter.getCurPriceComparator((NativeMediaADData) () -> 800).getPrice());
        assertEquals(700, adapter.getCurPriceComparator((NativeADDataRef) () -> 700).getPrice());
        IPriceComparator comparator = adapter.getCurPriceComparator(new RewardVideoAD(99));
        assertEquals(99, comparator.getPrice());
        // 99 * 50 = 4950, and dividing by 100 truncates to 49, which is under a limit of 50.
        assertEquals(49, comparator.getSortPrice(entry(50, 0)));
        assertTrue(comparator.isLowerThanLimitPrice(49, entry(50, 50)));
        assertFalse(comparator.isLowerThanLimitPrice(0, null));
    }

    @Test
    public void pricesOwnAdsByTheirPrice() throws Exception {
        // Only the list's first AdsObject sets the price; the second, at 5, is ignored.
        IPriceComparator comparator = adapter.getCurPriceComparator(new ArrayList<>(List.of(ownAd(800), ownAd(5))));
        assertEquals(800, comparator.getPrice());
        assertEquals(400, comparator.getSortPrice(entry(50, 0)));
        assertTrue(comparator.isLowerThanLimitPrice(400, entry(50, 500)));
        assertFalse(comparator.isLowerThanLimitPrice(0, null));
    }
}
