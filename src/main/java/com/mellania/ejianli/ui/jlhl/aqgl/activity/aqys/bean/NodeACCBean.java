/*
 * Models a response listing nodes, each with a list of check items that carry input content, level
 * data and a selection status. Every level, from the outer bean down to the check items,
 * implements Serializable, so the whole tree can be written with standard Java serialization as
 * long as the concrete list types are serializable too. Check items expose status and input_result
 * through getters only.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.io.Serializable;
import java.util.List;

public class NodeACCBean implements Serializable{

    private int errcode;
    private MsgBean msg;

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

    /**
     * Must implement Serializable too, because writing the outer bean reaches this object through
     * msg, and a non-serializable object there makes serialization throw NotSerializableException.
     */
    public static class MsgBean implements Serializable{
        /**
         * Null until set, because nothing here creates an empty list.
         */
        private List<NodeListsBean> nodeLists;

        public List<NodeListsBean> getNodeLists() {
            return nodeLists;
        }

        public void setNodeLists(List<NodeListsBean> nodeLists) {
            this.nodeLists = nodeLists;
        }

        /**
         * One node with its name, its id and the check items under it.
         */
        public static class NodeListsBean implements Serializable{
            private String node_name;
            private int node_id;

            public String getNode_name() {
                return node_name;
            }

            public void setNode_name(String node_name) {
                this.node_name = node_name;
            }

            public int getNode_id() {
                return node_id;
            }

            public void setNode_id(int node_id) {
                this.node_id = node_id;
            }

            /**
             * Declared after the name and id accessors but part of the same node; it stays null
             * until set.
             */
            private List<CheckListsBean> checkLists;

            public List<CheckListsBean> getCheckLists() {
                return checkLists;
            }

            public void setCheckLists(List<CheckListsBean> checkLists) {
                this.checkLists = checkLists;
            }

            /**
             * One check item; apart from status and input_result, every field has a getter and
             * setter pair.
             */
            public static class CheckListsBean implements Serializable{
                //选择状态，默认 -1
                private int status = -1;

                /**
                 * Returns -1 until the field changes, and no setter is declared here, so the value
                 * can change only through direct field access such as Java deserialization of a
                 * stream that carries another value.
                 */
                public int getStatus() {
                    return status;
                }

                /**
                 * Has no matching setter, so it stays null unless deserialization or other direct
                 * field access fills it.
                 */
                public String getInput_result() {
                    return input_result;
                }

                private String input_result;

                private int node_level;

                public int getNode_level() {
                    return node_level;
                }

                public void setNode_level(int node_level) {
                    this.node_level = node_level;
                }

                /**
                 * The ints here default to 0 when never set, so a stored 0 cannot be told apart
                 * from a value that was never given.
                 */
                private int safety_acceptance_node_id;
                private String input_content;
                /**
                 * An int code kept beside the input_content string; this class never checks which
                 * codes are valid.
                 */
                private int input_content_type;
                private int in_use;
                private int node_parent_id;
                private String parent_name_str;
                private String node_id_str;
                private String node_name;
                private int is_end;

                public int getSafety_acceptance_node_id() {
                    return safety_acceptance_node_id;
                }

                public void setSafety_acceptance_node_id(int safety_acceptance_node_id) {
                    this.safety_acceptance_node_id = safety_acceptance_node_id;
                }

                public String getInput_content() {
                    return input_content;
                }

                public void setInput_content(String input_content) {
                    this.input_content = input_content;
                }

                public int getInput_content_type() {
                    return input_content_type;
                }

                public void setInput_content_type(int input_content_type) {
                    this.input_content_type = input_content_type;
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

                public String getParent_name_str() {
                    return parent_name_str;
                }

                public void setParent_name_str(String parent_name_str) {
                    this.parent_name_str = parent_name_str;
                }

                public String getNode_id_str() {
                    return node_id_str;
                }

                public void setNode_id_str(String node_id_str) {
                    this.node_id_str = node_id_str;
                }

                public String getNode_name() {
                    return node_name;
                }

                public void setNode_name(String node_name) {
                    this.node_name = node_name;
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
}
