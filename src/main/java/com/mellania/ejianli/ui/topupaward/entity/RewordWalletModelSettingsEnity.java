/*
 * Models the reward-module settings response: an errcode plus a msg holding a list of per-module
 * settings, each with an on/off flag, a reward amount, a maximum and ids.
 * GetRewordWalletModelSettingsNet hands the whole object to its subclass. A setting's
 * reword_wallet_model_setting_id and model_on_off are the values UpdateRewordWalletModelSettingNet
 * sends back to change one module.
 */
package com.mellania.ejianli.ui.topupaward.entity;

import java.util.List;

public class RewordWalletModelSettingsEnity {


    /**
     * msg : {"settings":[{"model_on_off":0,"reword_model_id":2,"reword_money":20,"reword_max_money":100,"reword_wallet_model_setting_id":1,"model_name":"图片"}]}
     * errcode : 0
     */

    private int errcode;
    private MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {
        /**
         * Null, not empty, when the response has no settings key, since an unassigned reference
         * field defaults to null; code that iterates it has to allow for that.
         */
        private List<SettingsBean> settings;

        public List<SettingsBean> getSettings() {
            return settings;
        }

        public void setSettings(List<SettingsBean> settings) {
            this.settings = settings;
        }

        /**
         * Static so it can be built without an enclosing MsgBean, as reflective JSON mapping
         * requires; its field names follow the JSON keys.
         */
        public static class SettingsBean {
            /**
             * model_on_off : 0
             * reword_model_id : 2
             * reword_money : 20
             * reword_max_money : 100
             * reword_wallet_model_setting_id : 1
             * model_name : 图片
             */

            private String model;
            /**
             * model, reword_wallet_id and update_time do not appear in the sample JSON above, so
             * they keep their defaults (null or 0) when a response omits them.
             */
            private int reword_wallet_id;
            private int update_time;
            /**
             * An int switch rather than a boolean; the sample shows 0, and the update request
             * sends the chosen value as its decimal text.
             */
            private int model_on_off;
            private int reword_model_id;
            /**
             * Doubles, so amounts such as the sample's 20 and its maximum of 100 arrive as 20.0
             * and 100.0.
             */
            private double reword_money;
            private double reword_max_money;
            private int reword_wallet_model_setting_id;
            private String model_name;

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public int getReword_wallet_id() {
                return reword_wallet_id;
            }

            public void setReword_wallet_id(int reword_wallet_id) {
                this.reword_wallet_id = reword_wallet_id;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }

            public int getModel_on_off() {
                return model_on_off;
            }

            public void setModel_on_off(int model_on_off) {
                this.model_on_off = model_on_off;
            }

            public int getReword_model_id() {
                return reword_model_id;
            }

            public void setReword_model_id(int reword_model_id) {
                this.reword_model_id = reword_model_id;
            }

            public double getReword_money() {
                return reword_money;
            }

            public void setReword_money(double reword_money) {
                this.reword_money = reword_money;
            }

            public double getReword_max_money() {
                return reword_max_money;
            }

            public void setReword_max_money(double reword_max_money) {
                this.reword_max_money = reword_max_money;
            }

            public int getReword_wallet_model_setting_id() {
                return reword_wallet_model_setting_id;
            }

            public void setReword_wallet_model_setting_id(int reword_wallet_model_setting_id) {
                this.reword_wallet_model_setting_id = reword_wallet_model_setting_id;
            }

            public String getModel_name() {
                return model_name;
            }

            public void setModel_name(String model_name) {
                this.model_name = model_name;
            }
        }
    }
}
