/*
 * Holds the process-wide bidding configuration, fetched from a remote flag service and mirrored
 * into UniBundle storage so it can be parsed before the network answers. Readers go through
 * getCurBidddingConfigEntity, which uses the in-memory entity or else starts a refresh and parses
 * the stored JSON. From that config it decides whether a DSP is enabled for an ad slot. It also
 * lists the slot IDs to try for a DSP at a given retry number and gives each slot's timeout.
 * Experiment IDs from the same response are kept as a comma-separated string.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.qukan.KeyAccountLibUser;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.trdparty.unionset.utils.DspReflectSupportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示竟价的配置对象类
 */
public class BidddingConfig {
    /**
     * Created lazily by getInstance. It is volatile so that double-checked locking never publishes
     * a half-built instance.
     */
    private static volatile BidddingConfig sInstance;

    public static final String DSP_TOUTIAO = "toutiao";
    public static final String DSP_GDT = "gdt";

    /**
     * The fallback returned by getSlotTimeOut when there is no config, or no entry for the slot.
     */
    public static final int DEFAULT_TIMEOUT = 2000;

    //正式的服务器地址
    private static final String BIDDING_SERVER_URL = System.getProperty("bidding.server.url", "https://config-flag.example/v1/getFlags");

    /**
     * Replaced as a whole only after a response parses. It stays null until then, which sends
     * readers to the stored copy.
     */
    private BidddingConfigEntity mBidddingConfigEntity;

    //实验ID，以逗号分隔
    private volatile String mExpIds;

    /**
     * This keeps only one config request in flight. Both callbacks reset it so that a later call
     * can request again. refreshFromServer is synchronized so that concurrent callers check and set
     * it as one step.
     */
    private volatile boolean isRefresh = false;

    private BidddingConfig() {

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static BidddingConfig getInstance() {
        if (sInstance == null) {
            synchronized (BidddingConfig.class) {
                if (sInstance == null) {
                    sInstance = new BidddingConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 刷新竞价的信息
     *
     * @param context
     */
    public synchronized void refreshFromServer(Context context) {
        // If a request is already in flight, this call does nothing; that request's callback will
        // fill the config.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // The config key is the package name with dots replaced, so package a.b.c gives
        // a_b_c_bidding. The same key is looked up under data.features in the response.
        final String configName = (context.getPackageName() + "_bidding").replace(".", "_");
        // The query parameters describe the user, the device, the app build and the caller, plus
        // the config name to fetch.
        Map paramMaps = new ICliUtils.MapFactory<>().append("member_id", new KeyAccountLibUser(context).member_id)
                .append("os", "android")
                .append("tkid", CoreConstant.QUKANTKID)
                .append("version", ICliUtils.APKUtils.getAppVersionCode(context))
                .append("version_name", ICliUtils.APKUtils.getAppVersionName(context))
                .append("device_code", CoreConstant.DEVIMEI)
                .append("dtu", CoreConstant.QKDTUID)
                .append("caller", context.getPackageName())
                .append("name", configName)
                .append("tuid", CoreConstant.QUKANTUID)
                .append("use_ab", 1)
                .append("department_id", 1)
                .getMap();
        // The result arrives asynchronously. Until then, readers see the previous in-memory config
        // or the stored copy.
        HttpLite.get().doGet(BIDDING_SERVER_URL, paramMaps, new HttpLite.HttpCallback<String>() {
            @Override
            public void onSuccess(String jsonstring) {
                // Cleared before parsing, so a malformed body or a non-zero code still lets the
                // next call retry.
                isRefresh = false;
                if (!TextUtils.isEmpty(jsonstring)) {
                    //成功再更新
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            if (jsonObjectData != null) {
                                JSONObject jsonObjectFeature = jsonObjectData.optJSONObject("features");
                                if (jsonObjectFeature != null) {
                                    JSONObject jsonObjectFeatureChild = jsonObjectFeature.optJSONObject(configName);
                                    if (jsonObjectFeatureChild != null) {
                                        JSONObject jsonObjectFeatureConfig = jsonObjectFeatureChild.optJSONObject("config");
                                        if (jsonObjectFeatureConfig != null) {
                                            // Parsed into a new entity that replaces the field
                                            // only once unMarshal returns, so a failure leaves the
                                            // old config in place. The raw JSON is stored for
                                            // later parsing when no in-memory config exists.
                                            BidddingConfigEntity mBidddingConfigEntity = new BidddingConfigEntity();
                                            mBidddingConfigEntity.unMarshal(jsonObjectFeatureConfig);
                                            BidddingConfig.this.mBidddingConfigEntity = mBidddingConfigEntity;
                                            UniBundle.putString("sp_bidding_config", jsonObjectFeatureConfig.toString());
                                        }
                                    }
                                }
                                //实验的信息
                                JSONObject jsonObjectAbTest = jsonObjectData.optJSONObject("ab_result");
                                // Handled separately from the config block, so experiment IDs
                                // update even when features is missing.
                                if (jsonObjectAbTest != null) {
                                    JSONArray jsonArrayTestIds = jsonObjectAbTest.optJSONArray("test_ids");
                                    if (jsonArrayTestIds != null && jsonArrayTestIds.length() >= 0) {
                                        // IDs are joined with a trailing comma that is then cut,
                                        // so ["7","9"] becomes "7,9," and then "7,9". An empty
                                        // array stores an empty string.
                                        StringBuilder sBuilder = new StringBuilder();
                                        for (int i = 0; i < jsonArrayTestIds.length(); i++) {
                                            String value = jsonArrayTestIds.optString(i);
                                            sBuilder.append(value).append(",");
                                        }
                                        String testIds = sBuilder.toString();
                                        if (testIds.endsWith(","))
                                            testIds = testIds.substring(0, testIds.length() - 1);
                                        mExpIds = testIds;
                                        UniBundle.putString("sp_bidding_config_ids", testIds);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // Clears the guard so a later call can retry. The old config stays in place.
                super.onFail(e);
                isRefresh = false;
            }
        });
    }

    /**
     * 判断当前的slodid是否有dsp的开关
     *
     * @param adSlotID
     * @param dspName
     * @return
     */
    private boolean isDspOpen(String adSlotID, String dspName) {
        // With no config at all, every DSP counts as open. With a config, the DSP must appear in
        // the global switch, the slot must be in the map, and the DSP must also appear in that
        // slot's own switch.
        boolean isDspOpen = true;
        BidddingConfigEntity configEntity = getCurBidddingConfigEntity();
        //处于开机的信息
        if (configEntity != null) {
            //判断dsp的开关
            isDspOpen = configEntity.getDspSwitch() != null && configEntity.getDspSwitch().contains(dspName) &&
                    //判断具体广告位ID的dsp的开关
                    configEntity.getSlotidMap() != null && configEntity.getSlotidMap().containsKey(adSlotID) &&
                    configEntity.getSlotidMap().get(adSlotID).getDspSwitch() != null &&
                    configEntity.getSlotidMap().get(adSlotID).getDspSwitch().contains(dspName);
        }
        return isDspOpen;
    }

    /**
     * 获取广点通的slotID
     *
     * @param adSlotID
     * @param retryNumber
     * @return
     */
    @NonNull
    public List<SlotIDItemConfigEntity> getGDTSlotIDs(String adSlotID, int retryNumber) {
        return getDspSlotIDs(adSlotID, retryNumber, DSP_GDT);
    }

    /**
     * 获取穿山甲的slotID
     *
     * @param adSlotID
     * @param retryNumber
     * @return
     */
    @NonNull
    public List<SlotIDItemConfigEntity> getTouTiaoSlotIDs(String adSlotID, int retryNumber) {
        return getDspSlotIDs(adSlotID, retryNumber, DSP_TOUTIAO);
    }

    /**
     * 获取热备的信息slotID
     *
     * @param adSlotID
     * @param retryNumber
     * @param dspName
     * @return
     */
    @NonNull
    private List<SlotIDItemConfigEntity> getDspSlotIDs(String adSlotID, int retryNumber, String dspName) {
        List<SlotIDItemConfigEntity> mSlotIDItemConfigEntity = new ArrayList<>();
        // An unsupported DSP or a closed switch gives an empty list, never null.
        if (DspReflectSupportUtils.isSupportDsp(dspName)) {
            //根据dsp的开关
            if (!isDspOpen(adSlotID, dspName)) {
                return mSlotIDItemConfigEntity;
            }
            // With no config available, isDspOpen returns true but this block is skipped, so the
            // list is still empty.
            BidddingConfigEntity configEntity = getCurBidddingConfigEntity();
            //处于开机的信息
            if (configEntity != null) {
                // Relies on isDspOpen having confirmed that this slot is in the map.
                List<SlotIDItemConfigEntity> mSlotIDItemConfigEntityList = configEntity.getSlotidMap().get(adSlotID).getDspData();
                if (mSlotIDItemConfigEntityList != null) {
                    for (SlotIDItemConfigEntity mSlotIDItemConfig : mSlotIDItemConfigEntityList) {
                        //如果符合当前的渠道的id和重试的次数
                        if (TextUtils.equals(mSlotIDItemConfig.getDspName(), dspName) && retryNumber == mSlotIDItemConfig.getRetryNumber()
                                && mSlotIDItemConfig.getIsOn() == 1) {
                            mSlotIDItemConfigEntity.add(mSlotIDItemConfig);
                        }
                    }
                }
            }
        }
        return mSlotIDItemConfigEntity;
    }

    /**
     * 配置的超时的时间
     *
     * @return
     */
    public long getSlotTimeOut(String adslotID) {
        BidddingConfigEntity configEntity = getCurBidddingConfigEntity();
        // A missing config, a missing slot or a null entry all fall back to DEFAULT_TIMEOUT.
        // Otherwise the slot's DSP timeout is returned as configured.
        if (configEntity != null && configEntity.getSlotidMap() != null && configEntity.getSlotidMap().containsKey(adslotID)) {
            SlotIDConfigEntity mSlotIDConfigEntity = configEntity.getSlotidMap().get(adslotID);
            if (mSlotIDConfigEntity != null) {
                return mSlotIDConfigEntity.getDspTimeout();
            }
        }
        return DEFAULT_TIMEOUT;
    }

    /**
     * 根据配置的文件来获取配置的信息
     * @return
     */
    private BidddingConfigEntity getCurBidddingConfigEntity() {
        // A local copy, so the null check and the return use the same reference even if a callback
        // replaces the field meanwhile.
        BidddingConfigEntity configEntity = mBidddingConfigEntity;
        if (configEntity == null) {
            //刷新全局的信息
            refreshFromServer(ICliUtils.ContextUtil.getAppContext());
            //从sp的文件中加载,获取配置的实体类
            String configJson = UniBundle.getString("sp_bidding_config", "");
            // The parsed fallback is not cached in the field, so each read re-parses the stored
            // JSON until a server response arrives.
            configEntity = parseJson2BidddingConfigEntity(configJson);
        }
        return configEntity;
    }

    /**
     * 获取实验的ID
     *
     * @return
     */
    public String getExpIds() {
        // Set from the last successful response. Before that, the stored value is returned, and a
        // refresh starts only if no config has loaded either.
        if (mExpIds != null) {
            return mExpIds;
        }
        if (mBidddingConfigEntity == null) {
            refreshFromServer(ICliUtils.ContextUtil.getAppContext());
        }
        return UniBundle.getString("sp_bidding_config_ids", "");
    }

    /**
     * @param configJson 配置的json信息
     * @return
     */
    private BidddingConfigEntity parseJson2BidddingConfigEntity(String configJson) {
        BidddingConfigEntity configEntity = null;
        // Empty or absent JSON gives null. Parse errors are printed rather than thrown.
        if (!TextUtils.isEmpty(configJson)) {
            try {
                configEntity = new BidddingConfigEntity();
                configEntity.unMarshal(new JSONObject(configJson));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return configEntity;
    }

}
