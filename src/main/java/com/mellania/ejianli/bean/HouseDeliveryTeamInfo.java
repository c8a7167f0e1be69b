/*
 * Carries a list of team members, where each HouseDeliveryTeamEntity is one person with their
 * name, title, level, unit, picture, ids and insert and update stamps. Values are stored and
 * returned unchanged through setter and getter pairs. Apart from privilege, every member value is
 * a String, including the ids and is_manager, so any comparison or arithmetic on them needs
 * parsing first.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class HouseDeliveryTeamInfo {
    /**
     * The field name starts with a capital letter, unlike the bean property implied by its
     * accessors; any code that maps values by field name will see HouseDeliveryTeam, not
     * houseDeliveryTeam.
     */
    private List<HouseDeliveryTeamEntity> HouseDeliveryTeam;

    public void setHouseDeliveryTeam(List<HouseDeliveryTeamEntity> HouseDeliveryTeam) {
        this.HouseDeliveryTeam = HouseDeliveryTeam;
    }

    public List<HouseDeliveryTeamEntity> getHouseDeliveryTeam() {
        return HouseDeliveryTeam;
    }

    /**
     * One team member; there is only the default constructor, so instances are filled field by
     * field through the setters.
     */
    public static class HouseDeliveryTeamEntity {
        private String title;
        private String level;
        private String unitName;
        /**
         * The only primitive field: it reads 0 until setPrivilege is called, while the String
         * fields read null.
         */
        private int privilege;
        private String userName;
        private String updated_by;
        private String project_group_id;
        private String user_id;
        private String unit_id;
        private String house_delivery_team_id;
        private String updated_dt;
        private String user_pic;
        private String insert_dt;
        /**
         * Held as a String rather than a boolean, so checks against it must compare text; a
         * missing value is null, not false.
         */
        private String is_manager;
         
         

		/**
		 * These two accessors come before the others but behave the same way, storing and
		 * returning the field with no conversion.
		 */
		public String getIs_manager() {
			return is_manager;
		}

		public void setIs_manager(String is_manager) {
			this.is_manager = is_manager;
		}

		public void setTitle(String title) {
            this.title = title;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUpdated_by(String updated_by) {
            this.updated_by = updated_by;
        }

        public void setProject_group_id(String project_group_id) {
            this.project_group_id = project_group_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public void setHouse_delivery_team_id(String house_delivery_team_id) {
            this.house_delivery_team_id = house_delivery_team_id;
        }

        public void setUpdated_dt(String updated_dt) {
            this.updated_dt = updated_dt;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public void setInsert_dt(String insert_dt) {
            this.insert_dt = insert_dt;
        }

        public String getTitle() {
            return title;
        }

        public String getLevel() {
            return level;
        }

        public String getUnitName() {
            return unitName;
        }

        public int getPrivilege() {
            return privilege;
        }

        public String getUserName() {
            return userName;
        }

        public String getUpdated_by() {
            return updated_by;
        }

        public String getProject_group_id() {
            return project_group_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getHouse_delivery_team_id() {
            return house_delivery_team_id;
        }

        public String getUpdated_dt() {
            return updated_dt;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public String getInsert_dt() {
            return insert_dt;
        }
    }
}
