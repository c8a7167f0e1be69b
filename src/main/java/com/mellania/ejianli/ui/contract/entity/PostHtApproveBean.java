/*
 * Collects a payment request's fields and checks them before posting. Callers build it with a
 * Context, fill the public fields, then call canPost; the Context serves only the toasts that
 * canPost shows. toString renders the fields in declaration order.
 */
package com.mellania.ejianli.ui.contract.entity;

import android.content.Context;
import android.text.TextUtils;

import com.mellania.ejianli.utils.ToastUtils;

public class PostHtApproveBean {
    /**
     * Held only for the ToastUtils calls in canPost, for as long as this instance lives.
     */
    private Context context;//不需要填写

    public PostHtApproveBean(Context context) {
        this.context = context;
    }

    /**
     * -1 marks both ids as unset; canPost rejects -1 but accepts any other value, including 0.
     */
    public int contract_id = -1;///合同id
    public int pay_method_id = -1;//付款方式
    public String pay_date;//支付日期
    public String pay_money;//付款金额
    public String reason;//付款事由
    public String pay_condition_summary;//付款条件+
    public String pay_acceptor;//支付对象+
    public String opening_account;//开户行+
    public String bank_account;//银行账号+

    @Override
    public String toString() {
        // Only the fields from reason on are wrapped in single quotes; unset Strings print as
        // null.
        return "{" +
                "contract_id=" + contract_id +
                ", pay_method_id=" + pay_method_id +
                ", pay_date=" + pay_date +
                ", pay_money=" + pay_money +
                ", reason='" + reason + '\'' +
                ", pay_condition_summary='" + pay_condition_summary + '\'' +
                ", pay_acceptor='" + pay_acceptor + '\'' +
                ", opening_account='" + opening_account + '\'' +
                ", bank_account='" + bank_account + '\'' +
                '}';
    }

    // Shows a toast for the first missing field; true only when all are filled
    public boolean canPost() {
        // Checks run in declaration order and stop at the first failure, so at most one toast
        // appears per call; with contract_id set and pay_method_id still -1, only the second
        // message shows and false is returned.
        boolean can_post = false;
        if (contract_id == -1) {
            ToastUtils.shortgmsg(context, "请选择合同类型");
        } else if (pay_method_id == -1) {
            ToastUtils.shortgmsg(context, "请选择付款方式 ");
        } else if (TextUtils.isEmpty(pay_date)) {
            // TextUtils.isEmpty treats null and "" as empty but counts " " as filled; money is
            // only checked for emptiness, so "0" passes.
            ToastUtils.shortgmsg(context, "请选择支付日期 ");
        } else if (TextUtils.isEmpty(pay_money)) {
            ToastUtils.shortgmsg(context, "请选择付款金额 ");
        } else if (TextUtils.isEmpty(reason)) {
            ToastUtils.shortgmsg(context, "请填写付款事由 ");
        } else if (TextUtils.isEmpty(pay_condition_summary)) {
            ToastUtils.shortgmsg(context, "请填写付款条件简述 ");
        } else if (TextUtils.isEmpty(pay_acceptor)) {
            ToastUtils.shortgmsg(context, "请填写支付对象 ");
        } else if (TextUtils.isEmpty(opening_account)) {
            ToastUtils.shortgmsg(context, "请填写开户行 ");
        } else if (TextUtils.isEmpty(bank_account)) {
            ToastUtils.shortgmsg(context, "请填写银行账户 ");
        } else {
            can_post = true;
        }
        return can_post;
    }
}
