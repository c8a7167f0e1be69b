/*
 * Wraps a list of floors with an error code and an is_floor value. The outer object holds errcode
 * and a MsgEntity, which holds is_floor and the floors, and each FloorsEntity is one floor record.
 * All access goes through plain setters and getters with no checks.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ImpListInfo {
  private MsgEntity msg;
  private int errcode;

  public void setMsg(MsgEntity msg){
    this.msg=msg;
  }
  public void setErrcode(int errcode){
    this.errcode=errcode;
  }
  public MsgEntity getMsg(){
    return msg;
  }
  public int getErrcode(){
    return errcode;
  }

  public static class MsgEntity {
    /**
     * Stored as an int and not interpreted here; nothing ties its value to whether floors is null
     * or empty.
     */
    private int is_floor;
    private List<FloorsEntity> floors;

    public void setIs_floor(int is_floor) {
      this.is_floor = is_floor;
    }

    public void setFloors(List<FloorsEntity> floors) {
      this.floors = floors;
    }

    public int getIs_floor() {
      return is_floor;
    }

    public List<FloorsEntity> getFloors() {
      return floors;
    }

    public static class FloorsEntity {
      private int floor_num;
      /**
       * floor_id is a String though floor_num and project_id are ints, so ids of the two kinds
       * must be converted before they are compared.
       */
      private String floor_id;
      /**
       * end_time is a String while start_time below is an int, so the two cannot be compared or
       * subtracted without converting one of them first.
       */
      private String end_time;
      private int status;
      private int project_id;
      private String name;
      private int start_time;
      private String code_tree_id;

      public void setFloor_num(int floor_num) {
        this.floor_num = floor_num;
      }

      public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
      }

      public void setEnd_time(String end_time) {
        this.end_time = end_time;
      }

      public void setStatus(int status) {
        this.status = status;
      }

      public void setProject_id(int project_id) {
        this.project_id = project_id;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setStart_time(int start_time) {
        this.start_time = start_time;
      }

      public void setCode_tree_id(String code_tree_id) {
        this.code_tree_id = code_tree_id;
      }

      public int getFloor_num() {
        return floor_num;
      }

      public String getFloor_id() {
        return floor_id;
      }

      public String getEnd_time() {
        return end_time;
      }

      public int getStatus() {
        return status;
      }

      public int getProject_id() {
        return project_id;
      }

      public String getName() {
        return name;
      }

      public int getStart_time() {
        return start_time;
      }

      public String getCode_tree_id() {
        return code_tree_id;
      }
    }
  }

}
