/*
 * Parses the bidding config JSON. unMarshal reads the global dsp_switch through toStringList and
 * builds one SlotIDConfigEntity per key of slotid_map; SlotIDConfigEntity reuses toStringList for
 * its own switch list. A missing array or object leaves the matching field null, so either getter
 * can return null.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 竞价的配置: the DSPs switched on globally, and each ad slot's config by our slot id.
 */
public class BidddingConfigEntity {

    private List<String> dspSwitch;

    /**
     * Keyed by our slot id as written in the JSON, e.g. "1001"; it is a HashMap, so slot order
     * isn't kept.
     */
    private Map<String, SlotIDConfigEntity> slotidMap;

    public void unMarshal(JSONObject jsonObject) {
        dspSwitch = toStringList(jsonObject.optJSONArray("dsp_switch"));
        JSONObject jsonObjectSlotIDs = jsonObject.optJSONObject("slotid_map");
        if (jsonObjectSlotIDs != null) {
            slotidMap = new HashMap<>();
            Iterator<String> keys = jsonObjectSlotIDs.keys();
            while (keys.hasNext()) {
                String adSlotID = keys.next();
                SlotIDConfigEntity mSlotIDConfigEntity = new SlotIDConfigEntity();
                mSlotIDConfigEntity.unMarshal(jsonObjectSlotIDs.optJSONObject(adSlotID));
                slotidMap.put(adSlotID, mSlotIDConfigEntity);
            }
        }
    }

    /**
     * @return the array's strings, or null for no array
     */
    static List<String> toStringList(JSONArray jsonArray) {
        // Returns null rather than an empty list, so an absent key and an empty array stay apart.
        if (jsonArray == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    public List<String> getDspSwitch() {
        return dspSwitch;
    }

    public Map<String, SlotIDConfigEntity> getSlotidMap() {
        return slotidMap;
    }
}
