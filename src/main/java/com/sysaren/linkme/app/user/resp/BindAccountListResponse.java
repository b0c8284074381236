/*
 * Wraps the server's third-party account binding list: callers get it through getAccounts, and
 * each ThirdAccount reports whether it is bound and which account kind it is.
 */
package com.sysaren.linkme.app.user.resp;

import com.sysaren.linkme.lib.bisauth.entity.ThirdType;
import com.sysaren.linkme.lib.bisnet.PAResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方绑定结果
 */
public class BindAccountListResponse extends PAResponse {
    Data data;

    public List<ThirdAccount> getAccounts(){
        // Returns null rather than an empty list when the data block is absent, so callers must
        // null-check.
        return data != null ? data.list : null;
    }

    class Data {
        /**
         * 第三方账号列表
         */
        public ArrayList<ThirdAccount> list;
    }

    public class ThirdAccount {
        /**
         * 第三方账号类型
         */
        String thirdAppType;
        /**
         * 是否绑定："1" 表示已绑定
         */
        String bindStatus;

        /**
         * 是否绑定
         */
        public boolean isBind(){
            // Only the exact string "1" counts as bound, so null, "0" or any other value gives
            // false.
            return bindStatus != null && bindStatus.equals("1");
        }

        /**
         * 是否为微信
         */
        public boolean isWXType(){
            return ThirdType.isWX(thirdAppType);
        }

        /**
         * 是否为 YZT 类型
         */
        public boolean isYZTType(){
            return ThirdType.isYZT(thirdAppType);
        }
    }



}
