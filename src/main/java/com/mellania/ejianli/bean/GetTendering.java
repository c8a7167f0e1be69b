/*
 * Describes one tendering record: its own fields, a single bid_unit, and lists of auditor entries,
 * situations and units, plus two attachment lists typed separately as TenderingMine and Mime. Each
 * Unit carries its own attachment list plus isexpand and is_selected flags. No method links the
 * parts; they are filled and read directly through public fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetTendering implements Serializable {

    public String tendering_id;
    public String pretrial_id;
    public String type;
    public String unit_id;
    public String content;
    public String tender_announcement_name;
    public String pretrial_name;
    public String status;
    public String complete_time;
    public String reject_time;
    public String tender_situation;
    public String tender_announcement_id;
    public String insert_time;
    public String zgtj_time;
    public String dyjz_time;
    public String dytjjz_time;
    public String open_time;
    public String auditor_time;
    public String auditor_user;
    public String bid_unit_id;
    public String title;
    /**
     * A single object, while auditor below is a list whose entries repeat the same bid fields and
     * add names and bid_time.
     */
    public BidUnit bid_unit;
    public List<Auditor> auditor;
    /**
     * TenderCondition is not declared in this class; with no import naming it, it resolves from
     * this package.
     */
    public List<TenderCondition> situations;
    /**
     * TenderingMine and Mime have identical fields but are different types, so entries cannot move
     * between tendering_mime and mime without copying.
     */
    public List<TenderingMine> tendering_mime;
    public List<Mime> mime;
    public List<Unit> units;

    public class Unit implements Serializable {
        public String unit_id;
        public String name;
        public String responsible_person;
        public String unit_telphone;
        public List<UnitMime> unit_mimes;
        /**
         * Both flags are plain booleans that default to false, so a new Unit starts collapsed and
         * unselected.
         */
        public boolean isexpand;
        public boolean is_selected;

        /**
         * Inner class of Unit, so each UnitMime keeps a reference to its Unit and, through it, to
         * the tendering object.
         */
        public class UnitMime implements Serializable {
            public String tendering_bid_mime_id;
            public String tendering_id;
            public String unit_id;
            public String mime;
            public String name;
            public String mime_type;
            public String insert_time;
        }
    }

    public class TenderingMine implements Serializable {
        public String tendering_mime_id;
        public String tendering_id;
        public String mime;
        public String name;
        public String type;
        public String mime_type;
        public String insert_time;
    }

    public class Auditor implements Serializable {
        public String tendering_bid_id;
        public String tendering_id;
        public String bid_unit_id;
        public String bid_unit_name;
        public String bid_opinion;
        public String status;
        public String auditor_user;
        public String auditor_user_name;
        public String auditor_time;
        public String auditor_opinion;
        public String insert_time;
        public String bid_time;
    }

    public class BidUnit implements Serializable {
        public String tendering_bid_id;
        public String tendering_id;
        public String bid_unit_id;
        public String bid_unit_name;
        public String bid_opinion;
        public String bid_time;
        public String status;
        public String auditor_user;
        public String auditor_time;
        public String auditor_opinion;
        public String insert_time;
    }

    public class Mime implements Serializable {
        public String tendering_mime_id;
        public String tendering_id;
        public String mime;
        public String name;
        public String type;
        public String mime_type;
        public String insert_time;
    }
}
