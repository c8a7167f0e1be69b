/*
 * Holds a flat list of check nodes as Serializable data: an error code beside a MsgBean whose
 * nodeLists gives each node's level, parent id, name, in-use flag, id and end flag. Each node
 * refers to its parent by int id rather than by reference, so any tree must be built by matching
 * ids. Nothing here links, sorts or validates the nodes. The toString methods on the outer class
 * and on each node give a text dump of their fields.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.io.Serializable;
import java.util.List;

public class SccNodeNameEntity implements Serializable {

    private int errcode;
    private MsgBean msg;

    @Override
    public String toString() {
        // msg is appended through MsgBean's toString, which is not overridden, so the output shows
        // a class name and hash code rather than the nodes. It prints null when msg is unset.
        return "SccNodeNameEntity{" +
                "errcode=" + errcode +
                ", msg=" + msg +
                '}';
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean implements Serializable{

        /**
         * Null when not set; the getter returns this same list, not a copy.
         */
        private List<NodeListsBean> nodeLists;

        public List<NodeListsBean> getNodeLists() {
            return nodeLists;
        }

        public void setNodeLists(List<NodeListsBean> nodeLists) {
            this.nodeLists = nodeLists;
        }

        /**
         * One node; its ints default to 0 and node_name to null.
         */
        public static class NodeListsBean implements Serializable{
            private int node_level;
            private int in_use;
            /**
             * An int id, not a reference; to find the parent, search nodeLists for the node whose
             * safety_common_check_node_id matches.
             */
            private int node_parent_id;
            private String node_name;
            /**
             * Reached through getSafety_common_check_code_id and setSafety_common_check_code_id,
             * whose names say code_id while the field says node_id. The toString label also uses
             * code_id.
             */
            private int safety_common_check_node_id;
            private int is_end;

            @Override
            public String toString() {
                // Wraps node_name in single quotes, so a null name shows as 'null'.
                return  "NodeListsBean{" +
                        "node_level=" + node_level +
                        ", in_use=" + in_use +
                        ", node_parent_id=" + node_parent_id +
                        ", node_name='" + node_name + '\'' +
                        ", safety_common_check_code_id=" + safety_common_check_node_id +
                        ", is_end=" + is_end +
                        '}';
            }

            public int getNode_level() {
                return node_level;
            }

            public void setNode_level(int node_level) {
                this.node_level = node_level;
            }

            public int getIn_use() {
                return in_use;
            }

            public void setIn_use(int in_use) {
                this.in_use = in_use;
            }

            public int getNode_parent_id() {
                return node_parent_id;
            }

            public void setNode_parent_id(int node_parent_id) {
                this.node_parent_id = node_parent_id;
            }

            public String getNode_name() {
                return node_name;
            }

            public void setNode_name(String node_name) {
                this.node_name = node_name;
            }

            /**
             * Returns safety_common_check_node_id despite the code_id in its name.
             */
            public int getSafety_common_check_code_id() {
                return safety_common_check_node_id;
            }

            public void setSafety_common_check_code_id(int safety_common_check_code_id) {
                this.safety_common_check_node_id = safety_common_check_code_id;
            }

            public int getIs_end() {
                return is_end;
            }

            public void setIs_end(int is_end) {
                this.is_end = is_end;
            }
        }
    }
}
