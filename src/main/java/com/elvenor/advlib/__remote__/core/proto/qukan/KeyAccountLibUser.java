package com.elvenor.advlib.__remote__.core.proto.qukan;

import android.content.Context;

import com.elvenor.advlib.__remote__.framework.UniBundle;

/**
 * 当前登录的用户
 */
public class KeyAccountLibUser {
    /**
     * The signed-in member's id; empty when nobody signed in.
     */
    public String member_id;

    public KeyAccountLibUser(Context context) {
        member_id = UniBundle.getString("member_id", "");
    }
}
