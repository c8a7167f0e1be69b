/*
 * Models the reward wallet response: an errcode plus a msg holding one wallet with its on/off
 * flag, ids, balance and names. Instances are filled from JSON through the setters or fields,
 * whose underscore names match the keys in the sample JSON above. GetRewordWalletNet reads the
 * balance, the wallet id and reword_on_off from it.
 */
package com.mellania.ejianli.ui.topupaward.entity;

public class RewordWalletEntity {

    /**
     * msg : {"wallet":{"reword_on_off":1,"reword_wallet_id":2,"unit_id":3,"project_group_id":3,"balance":670}}
     * errcode : 0
     */

    private int errcode;
    /**
     * Stays null until the response is mapped, because an unassigned reference field defaults to
     * null, so getMsg() returns null when the key is absent.
     */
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

    /**
     * Static, so it can be created without an enclosing RewordWalletEntity instance, as reflective
     * JSON mapping needs; the same holds for WalletBean.
     */
    public static class MsgBean {
        /**
         * wallet : {"reword_on_off":1,"reword_wallet_id":2,"unit_id":3,"project_group_id":3,"balance":670}
         */

        private WalletBean wallet;

        public WalletBean getWallet() {
            return wallet;
        }

        public void setWallet(WalletBean wallet) {
            this.wallet = wallet;
        }

        public static class WalletBean {
            /**
             * reword_on_off : 1
             * reword_wallet_id : 2
             * unit_id : 3
             * project_group_id : 3
             * balance : 670
             */

            private int reword_on_off;
            private int reword_wallet_id;
            private int unit_id;
            private int project_group_id;
            /**
             * Stored as a float so fractional balances survive; GetRewordWalletNet passes it on
             * unchanged to getBalanceAndId.
             */
            private float balance;
            /**
             * Not in the sample JSON above, so it stays null when the response omits it, as does
             * project_group_name.
             */
            private String unit_name;
            private String project_group_name;

            public float getBalance() {
                return balance;
            }

            public void setBalance(int balance) {
                this.balance = balance;
            }

            /**
             * GetRewordWalletNet treats 1 as enabled and every other value as disabled.
             */
            public int getReword_on_off() {
                return reword_on_off;
            }

            public void setReword_on_off(int reword_on_off) {
                this.reword_on_off = reword_on_off;
            }

            public int getReword_wallet_id() {
                return reword_wallet_id;
            }

            public void setReword_wallet_id(int reword_wallet_id) {
                this.reword_wallet_id = reword_wallet_id;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public int getProject_group_id() {
                return project_group_id;
            }

            public void setProject_group_id(int project_group_id) {
                this.project_group_id = project_group_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public String getProject_group_name() {
                return project_group_name;
            }

            public void setProject_group_name(String project_group_name) {
                this.project_group_name = project_group_name;
            }
        }
    }
}
