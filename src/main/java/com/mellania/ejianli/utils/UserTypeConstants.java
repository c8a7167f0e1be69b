package com.mellania.ejianli.utils;

/**
 * 对应后台的userType
 */

public class UserTypeConstants {
    // 最外一层，对应position，等级
    public static int LEVEL_JINGLI = 1; //经理为1
    public static int LEVEL_ZONGJIAN = 2;   //总监为2
    public static int LEVEL_GONGCHENGSHI = 3;   //工程师为3
    public static int LEVEL_ZILIAOYUAN = 4; //资料员为4
    /**
     * Developer companies are 10, not the next level 5, so a check for levels 1 to 4 leaves them
     * out.
     */
    public static int LEVEL_DEVELOPER_COMPANY = 10; //开发商公司为10

    // 第二层，对应组织架构中的tierId，层级
    public static int DEVELOPER_GROUP_COMPANY = 1;  //集团公司为 1
    /**
     * tierIds are declared out of numeric order and skip 10 to 16, so the position of a line here
     * says nothing about its value.
     */
    public static int SUPERVISION_COMPANY = 4;  //监理公司为 4
    public static int CONSTRUCTION_CONTRACTOR = 2;  //施工总承包为 2
    public static int QUALITY_SUPERVISION_STATION = 5;  //质量监督站为 5
    public static int DESIGN_INSTITUTE = 6; //设计院为 6
    public static int CONSTRUCTION_SUBCONTRACT = 3; //施工分包为3
    public static int DEVELOPER_CITY_COMPANY = 7;   //地级公司为 7
    public static int DEVELOPER_PROJECT_COMPANY = 8;    //项目公司为 8
    public static int GEOLOGICAL_PROSPECTING_INSTITUTE = 9; //地质勘察院为 9
    /**
     * Tiers 17 and 18 have no templateID block below, so no 17xx or 18xx role values exist here.
     */
    public static int CONSTRUCTION_DEPARTMENT = 17; //建设单位 17
    public static int GONGYINGSHANG = 18; //供应商 18
    // 第三层，对应技术文档templateID,templateID

    //集团
    public static int GROUP_DONGSHIZHANG = 101; //集团单位：系统平台 -【董事长】
    public static int GROUP_ZONGJINGLI = 102; //集团单位：系统平台 -【总经理】
    public static int GROUP_FUZONG = 103; //集团单位：系统平台 -【副总】
    public static int GROUP_GCFUZEREN = 104; //集团单位：系统平台 -【工程部负责人】
    public static int GROUP_GCGUANLIYUAN = 105; //集团单位：系统平台 -【工程部管理员】
    public static int GROUP_CBFUZEREN = 106; //集团单位：系统平台 - 【成本部负责人】
    public static int GROUP_CBGUANLIYUAN = 107; //集团单位：系统平台 - 【成本部管理员】
    public static int GROUP_SJFUZEREN = 108; //集团单位：系统平台 -【设计部负责人】
    public static int GROUP_SJGUANLIYUAN = 109; //集团单位：系统平台 -【设计部管理员】
    public static int GROUP_ZILIAOYUAN = 110; //集团单位：系统平台 -【资料员】
    public static int GROUP_KFFUZEREN = 111; //集团单位：系统平台 -【开发部负责人】
    public static int GROUP_KFZHUANYUAN = 112; //集团单位：系统平台 -【开发部专员】
    public static int GROUP_CBZHUANYUAN = 113; //集团单位：系统平台 -【成本部专员】
    public static int GROUP_SGZHUANYUAN = 114; //集团单位：系统平台 -【施工专员】
    public static int GROUP_GCZHUANYUAN = 115; //集团单位：系统平台 -【工程部专员】
    //地级公司

    public static int CITY_ZONGJINGLI = 701; //地级单位：系统平台 -【总经理】
    public static int CITY_FUZONG = 702; //地级单位：系统平台 -【副总】
    public static int CITY_GCZONGJIAN = 703; //地级单位：系统平台 -【工程总监】
    public static int CITY_CBZONGJIAN = 704; //地级单位：系统平台 -【成本总监】
    public static int CITY_SJZONGJIAN = 705; //地级单位：系统平台 -【设计总监】
    public static int CITY_GCGUANLIRENYUAN = 706; //地级单位：系统平台 -【工程管理人员】
    public static int CITY_CBGUANLIRENYUAN = 707; //地级单位：系统平台 -【成本管理人员】
    public static int CITY_SJGUANLIRENYUAN = 708; //地级单位：系统平台 -【设计管理人员】
    public static int CITY_ZILIAOYUAN = 709; //地级单位：系统平台 -【资料员】
    public static int CITY_KFJINGLI = 710; //地级单位：系统平台 -【开发经理】
    public static int CITY_KFZHUANYUAN = 711; //地级单位：系统平台 -【开发部专员】
    //项目公司
    public static int PROJECT_ZONGJINGLI = 801; //项目单位：系统平台 -【总经理】
    public static int PROJECT_FUZONG = 802; //项目单位：系统平台-【副总】
    public static int PROJECT_XMZONGGONG = 803; //项目单位：系统平台 -【项目总工】
    public static int PROJECT_XMSHEJIZHUGUAN = 804; //项目单位：系统平台 -【项目设计主管】
    public static int PROJECT_XMQIANQIZHUGUAN = 805; //项目单位：系统平台 -【项目前期主管】
    public static int PROJECT_XMSHIZHENGZHUGUAN = 806; //项目单位：系统平台 -【项目市政主管】
    public static int PROJECT_GCBJINGLI = 807; //项目单位：系统平台 -【工程部经理】
    public static int PROJECT_GCBZHUGUANGONGCHENGSHI = 808; //项目单位：系统平台 -【工程部主管工程师】
    public static int PROJECT_YUSUANJINGLI = 809; //项目单位：系统平台 -【预算经理】
    public static int PROJECT_YUSUANZHUGUAN = 810; //项目单位：系统平台 -【预算主管】
    public static int PROJECT_HETONGZHUGUAN = 811; //项目单位：系统平台 -【合同主管】
    public static int PROJECT_GONGCHENGSHI = 812; //项目单位：系统平台 -【工程师】
    public static int PROJECT_YINGXIAOYUAN = 813; //项目单位：系统平台 -【营销员】
    public static int PROJECT_ZILIAOYUAN = 814; //项目单位：系统平台 -【资料员】

    /**
     * Supervision roles use 403 and 404 from tier 4, but no 401 or 402 is defined.
     */
    public static int SUPERVISION_ZILIAOYUAN = 404; // 监理单位：系统平台 -【资料员】
    /**
     * 1 and 2 break the tierId × 100 pattern and equal LEVEL_JINGLI/LEVEL_ZONGJIAN and the tierIds
     * DEVELOPER_GROUP_COMPANY/CONSTRUCTION_CONTRACTOR, so a value only identifies a role when read
     * together with the field it came from.
     */
    public static int SUPERVISION_XMZONGJIAN = 1;   // 监理单位：系统平台 -【项目总监】
    public static int SUPERVISION_JIANLIGONGCHENGSHI = 2;   // 监理单位：系统平台 -【监理工程师】
    public static int SUPERVISION_XMZHUGUANLIDAO = 403; // 监理单位：系统平台 -【项目主管领导】
    public static int CONTRACTOR_ZHUGUANLINGDAO = 201;  // 施工单位：系统平台 -【主管领导】
    public static int CONTRACTOR_XMJINGLI = 202;    // 施工单位：系统平台 -【项目经理】
    public static int CONTRACTOR_XMZONGGONG = 203;  // 施工单位：系统平台 -【项目总工】
    public static int CONTRACTOR_SHENGCHANJINGLI = 204; // 施工单位：系统平台 -【生产经理】
    public static int CONTRACTOR_SHANGWUJINGLI = 205;   // 施工单位：系统平台 -【商务经理】
    public static int CONTRACTOR_ZHUGUANGONGCHENGSHI = 206; // 施工单位：系统平台 -【主管工程师】
    public static int CONTRACTOR_ZILIAOYUAN = 207;  // 施工单位：系统平台 -【资料员】
    public static int QUALITY_LINGDAO = 501;    // 质量监督站：系统平台 -【领导】
    public static int QUALITY_ZHUGUANZHIJIANYUAN = 502; // 质量监督站：系统平台 -【主管质检员】
    public static int QUALITY_ZILIAOYUAN = 503; // 质量监督站：系统平台 -【资料员】
    public static int DESIGN_LINGDAO = 601; // 设计单位：系统平台 -【领导】
    public static int DESIGN_XMJINGLI = 602;    // 设计单位：系统平台 -【项目经理】
    public static int DESIGN_ZHUGUANGONGCHENGSHI = 603; // 设计单位：系统平台 -【主管工程师】
    public static int DESIGN_ZILIAOYUAN = 604;  // 设计单位：系统平台 -【资料员】
    public static int SUBCONTRACT_LINGDAO = 301;    // 施工分包：系统平台 -【领导】
    public static int SUBCONTRACT_JINGLI = 302; // 施工分包：系统平台 -【经理】
    public static int SUBCONTRACT_ZONGGONG = 303;   // 施工分包：系统平台 -【总工】
    public static int SUBCONTRACT_SHENGCHANJINGLI = 304;    // 施工分包：系统平台 -【生产经理】
    public static int SUBCONTRACT_SHANGWUJINGLI = 305;  // 施工分包：系统平台 -【商务经理】
    public static int SUBCONTRACT_ZHUGUANGONGCHENGSHI = 306;    // 施工分包：系统平台 -【主管工程师】
    public static int SUBCONTRACT_ZILIAOYUAN = 307; // 施工分包：系统平台 -【资料员】
}
