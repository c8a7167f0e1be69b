/*
 * Holds a list of types, each pairing a party_info_type_id string with a name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class PartyInfoType implements Serializable {

	public List<Type> type;

	public class Type implements Serializable {
		public String party_info_type_id;
		public String name;
	}
}
