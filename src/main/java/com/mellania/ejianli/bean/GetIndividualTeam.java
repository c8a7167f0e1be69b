/*
 * Wraps a list of team-member rows whose fields are all Strings, with a capitalized list field
 * name and camelCase unitName and userName beside snake_case fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndividualTeam implements Serializable {

    public List<IndividualAcceptanTeamBean> IndividualAcceptanTeam;

    public class IndividualAcceptanTeamBean implements Serializable {
        public String individual_acceptan_team_id;
        public String project_group_id;
        /**
         * is_manager and privilege are Strings, so checks compare text and null means unset.
         */
        public String is_manager;
        public String user_id;
        public String title;
        public String level;
        public String user_pic;
        public String insert_dt;
        public String updated_dt;
        public String privilege;
        public String unit_id;
        public String unitName;
        public String userName;
    }
}
