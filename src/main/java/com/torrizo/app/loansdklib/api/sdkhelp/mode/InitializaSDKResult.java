package com.torrizo.app.loansdklib.api.sdkhelp.mode;

import com.torrizo.app.loansdklib.mode.BaseHttpResult;

/**
 * The sign-in reply: code, msg and, on success, the token and the loan entry URL.
 */
public class InitializaSDKResult extends BaseHttpResult {

    /**
     * Null in a failed reply, so check code first.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * Field names match the JSON keys, which Gson maps by name.
         */
        private String access_token;
        private String u51_entry;

        public String getAccess_token() {
            return access_token;
        }

        public String getU51_entry() {
            return u51_entry;
        }
    }
}
