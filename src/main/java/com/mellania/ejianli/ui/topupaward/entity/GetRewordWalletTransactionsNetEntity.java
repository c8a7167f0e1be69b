/*
 * Read-only holder for one page of wallet income and expense records, filled from the reply's JSON
 * by matching field names. MsgBean carries the paging counters next to the page's transactions,
 * and each TransactionsBean is one row.
 */
package com.mellania.ejianli.ui.topupaward.entity;

import java.util.List;

/**
 * 钱包收支记录（分页，每页10条）{"errcode":200,"msg":{"totalRecorder":n,"totalPage":n,"curPage":n,"total":"","transactions":[...]}}
 */
public class GetRewordWalletTransactionsNetEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int totalRecorder;
        private int totalPage;
        /**
         * Compare curPage with totalPage to decide whether another page can be requested.
         */
        private int curPage;
        private String total;// 收入或支出总计
        private List<TransactionsBean> transactions;

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurPage() {
            return curPage;
        }

        public String getTotal() {
            return total;
        }

        public List<TransactionsBean> getTransactions() {
            return transactions;
        }

        public static class TransactionsBean {
            private int type;// 1 充值 2 提现 3 发放奖励
            private String amount;
            private String user_name;
            /**
             * Seconds, not milliseconds: multiply as a long, e.g. time * 1000L, since 1700000000 *
             * 1000 in int math exceeds 2147483647 and overflows.
             */
            private int time;// 秒

            public int getType() {
                return type;
            }

            public String getAmount() {
                return amount;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getTime() {
                return time;
            }
        }
    }
}
