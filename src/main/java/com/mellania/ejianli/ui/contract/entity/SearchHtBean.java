/*
 * A Serializable holder of contract search filters, whose isSearch reports whether any filter is
 * set.
 */
package com.mellania.ejianli.ui.contract.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class SearchHtBean  implements Serializable{

    public String confirm_time_pre;
    public String confirm_time_suf;
    public String contract_name;
    public String contract_number;
    public String contract_total_price_pre;
    public String contract_total_price_suf;
    public String contract_type_id;
    /**
     * Uses TextUtils.isEmpty, so null and "" both count as unset; with every field null the result
     * is false, while contract_number "A1" alone gives true.
     */
    public boolean isSearch() {
        return !TextUtils.isEmpty(contract_name) ||
                !TextUtils.isEmpty(this.contract_name) ||
                !TextUtils.isEmpty(this.contract_type_id) ||
                !TextUtils.isEmpty(this.contract_number) ||
                !TextUtils.isEmpty(this.contract_total_price_pre) ||
                !TextUtils.isEmpty(this.contract_total_price_suf) ||
                !TextUtils.isEmpty(this.confirm_time_pre) ||
                !TextUtils.isEmpty(this.confirm_time_suf);
    }
}
