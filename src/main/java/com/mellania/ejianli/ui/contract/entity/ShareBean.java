/*
 * A Serializable holder of six String fields, including contract_id, with no behavior.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.io.Serializable;

public class ShareBean  implements Serializable {
    public String contract_id;
    public String id;
    public String name;
    public String number;
    public String time;
    public String type;
}
