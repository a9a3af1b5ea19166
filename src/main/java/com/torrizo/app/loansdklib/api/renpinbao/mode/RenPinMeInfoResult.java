/*
 * Maps a server JSON reply into a tree of plain objects with Gson. The top level holds a "cmd"
 * string and a "result" object. Result holds a name, a headpic string, a double rp and five nested
 * objects (Txl, Cl, Wb, Wx, Expert), each under its own JSON key. parseGson is the entry point: it
 * builds a fresh Gson per call and returns null instead of throwing when parsing fails.
 */
package com.torrizo.app.loansdklib.api.renpinbao.mode;

import com.torrizo.app.loansdklib.mode.BaseHttpResult;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RenPinMeInfoResult extends BaseHttpResult {
    @SerializedName("result")
    private Result result;
    @SerializedName("cmd")
    private String cmd;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Groups the per-section objects. Each object reference is null when its key is absent, while
     * the primitive rp falls back to 0.0.
     */
    public static class Result {

        @SerializedName("name")
        private String name;
        @SerializedName("headpic")
        private String headpic;
        @SerializedName("rp")
        private double rp;
        @SerializedName("txl")
        private Txl txl;
        @SerializedName("cl")
        private Cl cl;
        @SerializedName("wb")
        private Wb wb;
        @SerializedName("wx")
        private Wx wx;
        @SerializedName("expert")
        private Expert expert;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public double getRp() {
            return rp;
        }

        public void setRp(double rp) {
            this.rp = rp;
        }

        public Txl getTxl() {
            return txl;
        }

        public void setTxl(Txl txl) {
            this.txl = txl;
        }

        public Cl getCl() {
            return cl;
        }

        public void setCl(Cl cl) {
            this.cl = cl;
        }

        public Wb getWb() {
            return wb;
        }

        public void setWb(Wb wb) {
            this.wb = wb;
        }

        public Wx getWx() {
            return wx;
        }

        public void setWx(Wx wx) {
            this.wx = wx;
        }

        public Expert getExpert() {
            return expert;
        }

        public void setExpert(Expert expert) {
            this.expert = expert;
        }
    }

    /**
     * Both fields are primitives, so a missing key leaves exist false and expAllAmount 0.0. Absent
     * data cannot be told apart from an explicit false or zero.
     */
    public static class Expert {
        @SerializedName("exist")
        private boolean exist;
        @SerializedName("expAllAmount")
        private double expAllAmount;

        public boolean isExist() {
            return exist;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        public double getExpAllAmount() {
            return expAllAmount;
        }

        public void setExpAllAmount(double expAllAmount) {
            this.expAllAmount = expAllAmount;
        }

    }

    /**
     * Fields are declared after their accessors. Gson finds fields by reflection, so their
     * position in the class has no effect on parsing; a missing key leaves each int at 0.
     */
    public static class Wx {

        public int getWeixinassist() {
            return weixinassist;
        }

        public void setWeixinassist(int weixinassist) {
            this.weixinassist = weixinassist;
        }

        public int getWeixinrp() {
            return weixinrp;
        }

        public void setWeixinrp(int weixinrp) {
            this.weixinrp = weixinrp;
        }

        @SerializedName("weixinassist")
        private int weixinassist;
        @SerializedName("weixinrp")
        private int weixinrp;
    }

    /**
     * wbuid is a String, so the JSON string passes through unchanged. rp and fnum are ints and
     * default to 0 when absent.
     */
    public static class Wb {

        @SerializedName("wbuid")
        private String wbuid;
        @SerializedName("rp")
        private int rp;
        @SerializedName("fnum")
        private int fnum;

        public String getWbuid() {
            return wbuid;
        }

        public void setWbuid(String wbuid) {
            this.wbuid = wbuid;
        }

        public int getRp() {
            return rp;
        }

        public void setRp(int rp) {
            this.rp = rp;
        }

        public int getFnum() {
            return fnum;
        }

        public void setFnum(int fnum) {
            this.fnum = fnum;
        }

    }

    /**
     * Holds two ints, fnum and rp, both 0 when their keys are missing. Unlike Txl, rp here cannot
     * carry a fractional value.
     */
    public static class Cl {

        @SerializedName("fnum")
        private int fnum;
        @SerializedName("rp")
        private int rp;

        public int getFnum() {
            return fnum;
        }

        public void setFnum(int fnum) {
            this.fnum = fnum;
        }

        public int getRp() {
            return rp;
        }

        public void setRp(int rp) {
            this.rp = rp;
        }

    }


    /**
     * rp is a double here, unlike the int rp in Cl and Wb. A reply with a fraction under txl
     * therefore parses, but the same value under cl would not.
     */
    public static class Txl {
        @SerializedName("rp")
        private double rp;
        @SerializedName("fnum")
        private int fnum;

        public double getRp() {
            return rp;
        }

        public void setRp(double rp) {
            this.rp = rp;
        }


        public int getFnum() {
            return fnum;
        }

        public void setFnum(int fnum) {
            this.fnum = fnum;
        }
    }

    /**
     * Any exception from Gson, such as malformed JSON or a type mismatch, is printed and
     * swallowed, leaving details null. Gson also returns null for null or empty input, so a null
     * result covers every failure case and callers must check it.
     */
    public static RenPinMeInfoResult parseGson(String json) {
        Gson gson;
        RenPinMeInfoResult details = null;
        try {
            gson = new Gson();
            details = gson.fromJson(json, RenPinMeInfoResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }
}
