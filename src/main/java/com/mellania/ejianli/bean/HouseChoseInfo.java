/*
 * Describes the rooms of one project as a tree running from project to units to floors to rooms,
 * with each level a nested class holding a name and a list of the next level down. Walking it
 * takes three nested loops: getLists, then getFloors, then getRooms.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class HouseChoseInfo {
    private String project_id;
    /**
     * Null until setLists is called, as are floors and rooms at the lower levels, so every step of
     * a walk needs a null check.
     */
    private List<ListsEntity> lists;

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setLists(List<ListsEntity> lists) {
        this.lists = lists;
    }

    public String getProject_id() {
        return project_id;
    }

    public List<ListsEntity> getLists() {
        return lists;
    }

    public static class ListsEntity {
        private String unitName;
        private List<FloorsEntity> floors;

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setFloors(List<FloorsEntity> floors) {
            this.floors = floors;
        }

        public String getUnitName() {
            return unitName;
        }

        public List<FloorsEntity> getFloors() {
            return floors;
        }

        public static class FloorsEntity {
            private String floorName;
            private List<RoomsEntity> rooms;

            public void setFloorName(String floorName) {
                this.floorName = floorName;
            }

            public void setRooms(List<RoomsEntity> rooms) {
                this.rooms = rooms;
            }

            public String getFloorName() {
                return floorName;
            }

            public List<RoomsEntity> getRooms() {
                return rooms;
            }

            /**
             * Leaf of the tree: a room carries only its name and no id.
             */
            public static class RoomsEntity {
                private String roomName;

                public void setRoomName(String roomName) {
                    this.roomName = roomName;
                }

                public String getRoomName() {
                    return roomName;
                }
            }
        }
    }
}
