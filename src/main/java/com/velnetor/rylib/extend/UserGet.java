/*
 * Static helpers that read the current user's id from the RongIM client and look up names and
 * portrait URIs in the RongContext user-info cache, returning an empty string when the cache has
 * no entry or the field is null.
 */
package com.velnetor.rylib.extend;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * @描述: 方便获取用户的信息的类
 */

public class UserGet {

    public static String getUserId(){
        return RongIMClient.getInstance().getCurrentUserId();

    }

    public static String getName(String userid){
        String name = "" ;
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(userid);
        if(info != null){
            if(info.getName() != null){
                name = info.getName();
            }
        }
        return name ;

    }

    public static String getUserIcon(){
        String icon = "" ;
        // The lookup key is getUserId(), so this gives only the current user's portrait, never
        // another user's.
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(getUserId());
        if(info != null){
            if(info.getPortraitUri() != null && info.getPortraitUri().toString() != null){
                icon = info.getPortraitUri().toString();
            }
        }

        return icon ;
    }

}
