/*
 * Gathers a label's text fields, attachment paths and chosen item.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessLabelBean implements Serializable {

    public String label_type_name;
    public String theme_name;
    public String content;

    /**
     * 附件
     */
    public List<String> photoPaths = new ArrayList<String>();
    /**
     * Both path lists start empty rather than null, so callers can add without a null check.
     */
    public List<String> moviePaths = new ArrayList<String>();

    public LabelItemListBean.LabelItemBean labelItemBean;
}
