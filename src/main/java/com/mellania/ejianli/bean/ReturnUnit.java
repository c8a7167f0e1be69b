/*
 * Serializable pair of public Strings naming one unit by id and name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ReturnUnit implements Serializable{

    public String unit_id;
    public String unit_name;
}
