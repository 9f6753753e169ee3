/*
 * Holds the server base address and the request paths that the app's network calls use, as string
 * constants in one interface. Interface fields are implicitly public, static and final, so there
 * is no shared state and no order of use. NET_ROOT_DOMAIN and NET_ROOT_URL form the base,
 * Common_About_Index is a full absolute address, and every other field is a path starting with "/"
 * that gets joined to NET_ROOT_URL. Each field is a compile-time constant, so its value is copied
 * into the classes that use it, and changing a value means recompiling those classes.
 */
package cn.com.jalvetix.constants;

/**
 * 网络接口集合
 */
public interface Urls {
    /**
     * Scheme and host with no trailing slash. The same host is written out again as literals in
     * NET_ROOT_URL and Common_About_Index, so changing the host means editing all three.
     */
    String NET_ROOT_DOMAIN = "https://app.jalvetix.cn";
    /**
     * The base for every relative path below. It ends without "/" and each path begins with "/",
     * so plain concatenation gives exactly one separator. For example, NET_ROOT_URL + Net_Login
     * ends in "/jalvetix-api/login".
     */
    String NET_ROOT_URL = "https://app.jalvetix.cn/jalvetix-api";

    /**
     * Server paths are matched by exact spelling. Keep the case of each segment as written, such
     * as "getVerifyToken" here and "dynamic_code" below.
     */
    String Net_GetVerifyToken = "/getVerifyToken";
    String Net_Login = "/login";
    String Net_UserActivate = "/userActivate";
    String Net_ResetPwd = "/resetPwd";
    String Net_Change_Pwd = "/changePwd";
    String NET_DYNAMIC_CODE = "/dynamic_code";

    /**
     * These three order-list paths differ: "/order/orderList", "/order/list" and
     * "/order/listMyOrder". They are not interchangeable, despite their similar constant names.
     */
    String Net_My_Order_List = "/order/orderList";
    String Net_Order_List = "/order/list";
    String Net_Order_ListMyOrder = "/order/listMyOrder";
    String Net_Order_Search_List = "/order/search";
    String Net_Order_CountOrder = "/order/countOrder";

    /**
     * This is already absolute and is served from NET_ROOT_DOMAIN outside the "/jalvetix-api"
     * prefix. Prefixing it with NET_ROOT_URL would produce a string containing the scheme and host
     * twice.
     */
    String Common_About_Index = "https://app.jalvetix.cn/common/about/index.html";

    String Net_Order_Snapshot = "/order/snapshot";
    String Net_Order_Delete = "/order/delete";
    String Net_Order_Detail = "/order/detail";
    String Net_Order_Feedback = "/order/feedback";
    String Net_Order_Draft = "/order/draft";
    String Net_Order_Submit = "/order/submit";
    String Net_Order_Submit_Modify = "/order/modify";
    /**
     * The path sent is "/order/nativeSubmit". The "StepTwo" in the name does not appear anywhere
     * in the request.
     */
    String Net_Order_Draft_StepTwo = "/order/nativeSubmit";
    String Net_Order_Submit_Quick = "/order/submitQuick";

    String Net_Order_SampleType = "/order/sampleType";
    String Net_Order_SampleType_By_ProductIds = "/order/sampleTypeByProductIds";
    String Net_Order_SamplePurpose = "/order/samplePurpose";
    String Net_Order_SamplePurpose_By_ProductIds = "/order/samplePurposeByProductIds";

    String Net_UserInfo_ListCoupon = "/userInfo/listCoupon";
    String Net_UserInfo_OverdueCoupon = "/userInfo/overdueCoupon";
    //关键字
    String Net_Knowledge_Keywords_List="/knowledge/keywords/list";
    //疾病
    String Net_Knowledge_Disease="/knowledge/disease";
    //表型
    String Net_Knowledge_Phenotype="/knowledge/phenotype";
    //基因
    String Net_Knowledge_Gene="/knowledge/gene";
    //疾病详情
    String Net_Knowledge_Disease_Detail="/knowledge/disease/detail";
    //表型详情
    String Net_Knowledge_Phenotype_Detail="/knowledge/phenotype/detail";
    //基因详情
    String Net_Knowledge_Gene_Detail="/knowledge/gene/detail";
    //知识库文档
    String Net_Knowledge_Document="/knowledge/document";
    //知识库文档详情
    String Net_Knowledge_Document_Detail="/knowledge/document/detail";
    //订单疾病列表
    String Net_Order_Disease_List="/order/disease/list";
    //订单表型列表
    String Net_Order_Phenotype_List="/order/phenotype/list";
    //订单基因列表
    String Net_Order_Gene_List="/order/gene/list";


    /**
     * Unlike every other path, this one ends with "/", so text appended to it follows directly
     * with no extra separator. Adding a leading "/" to that text would produce "//".
     */
    String REPORT_CONTENT_PATH = "/report/content/";
    
    /**
     * NET_ALL_MESSAGE_NOTICE and NET_MESSAGE_NOTICE call two different endpoints, "getMsgList" and
     * "getMsgNotReadList".
     */
    String NET_ALL_MESSAGE_NOTICE = "/message/getMsgList";
    String NET_MESSAGE_NOTICE = "/message/getMsgNotReadList";
    String NET_MESSAGE_DETAIL = "/message/detail";

    //advisory 公共的
    String NET_DICT = "/dict";
    String NET_COMPANY = "/company";
    String NET_REGION = "/region";
    String NET_DEPARTMENT_LIST = "/department/list";
    String NET_COMPANY_SEARCH = "/company/search";

    //userinfo 个人account相关
    String NET_USERINFO_UPDATE = "/userInfo/update";
    /**
     * This path sits under "/business", not "/userInfo", even though it is grouped with the
     * account paths.
     */
    String NET_BUSINESS_UPDATE = "/business/info/update";
    String NET_USERINFO_DELETE = "/userInfo/delete";
    String NET_USERINFO_GETUSERDETAIL = "/userInfo/getUserDetail";
    String NET_USERINFO_GETMYUSERDETAIL = "/userInfo/getMyUserDetail";
    String NET_USERINFO_ADDUSER = "/userInfo/addUser";
    String NET_USERINFO_ADDATTACHUSER = "/userInfo/addAttachUser";
    String NET_USERINFO_LISTMYATTACHUSER = "/userInfo/listMyAttachUser";
    String NET_USERINFO_GETUNACTIVEUSERS = "/userInfo/getUnActiveUsers";
    String NET_USERINFO_GETACTIVEUSERS = "/userInfo/getActiveUsers";
    String NET_USERINFO_LISTMYBUSINESS = "/userInfo/listMyBusiness";
    String NET_USERINFO_GETMYUSERSORDERBYKEY = "/userInfo/getMyUsersOrderByKey";

    //snapshot
    String NET_CHECK_SNAPSHOT = "/check/snapshot";
    /**
     * Two separate report endpoints share the same note: "/product/reportPdf" and
     * "/product/reportByDataUrl".
     */
    String NET_PRODUCT_PDF_REPORT = "/product/reportPdf";//产品组合报告
    String NET_PRODUCT_REPORT = "/product/reportByDataUrl";//产品组合报告

    String Net_Order_Research_Snapshot = "/order/research/snapshot";
    String Net_Order_Research_Detail = "/order/research/detail";
    String Net_Order_Research_Draft = "/order/research/draft";
    String Net_Order_Research_Submit = "/order/research/submit";

    String Net_Product_Product_relation = "/product/product_relation";
    String Net_Order_MultiCenter = "/order/productInfo/multicenter";
    /**
     * The request goes to "/order/getAmountRulesByProductIds", which the constant name does not
     * show.
     */
    String Net_Order_SamplePurpose_Check = "/order/getAmountRulesByProductIds";

    //my_sample
    String Net_My_sample_Lookup = "/my_sample/lookup";
    String Net_My_sample_Add_new_sample = "/my_sample/add_new_sample";
    String Net_My_sample_Back_detail = "/my_sample/back_detail";
    String Net_My_sample_Back_sample_detail = "/my_sample/back_sample_detail";
    String Net_My_sample_Dealed_error_sample = "/my_sample/dealed_error_sample";
    String Net_My_sample_Package_detail = "/my_sample/package_detail";
    String Net_My_sample_Package_record = "/my_sample/package_record";
    String Net_My_sample_Package_sample_detail = "/my_sample/package_sample_detail";
    String Net_My_sample_Package_transport_submit = "/my_sample/package_transport_submit";
    String Net_My_sample_Sample_back_record = "/my_sample/sample_back_record";
    String Net_My_sample_Sample_back_submit = "/my_sample/sample_back_submit";
    String Net_My_sample_Scan_sample = "/my_sample/scan_sample";
    String Net_My_sample_Search_by_sample_code = "/my_sample/search_by_sample_code";
    String Net_My_sample_Snap_shot = "/my_sample/snap_shot";
    String Net_My_sample_Unback_apply_sample = "/my_sample/unback_apply_sample";
    String Net_My_sample_express_info = "/my_sample/express_info";
    /**
     * This constant lacks the My_sample prefix, but its path is still under "/my_sample/".
     */
    String Net_No_new_sample_remark = "/my_sample/no_new_sample_remark";

    String Net_Cart = "/cart";
    String Net_Cart_Item = "/cart/item";
    String Net_Cart_ProductCount = "/cart/productCount";

    //CheckCenter
    String NET_CHECK_CATEGORY_LIST = "/check/category/list";
    String NET_CHECK_DELAYAPPLY_DETAIL = "/check/delayApply/detail";
    String NET_CHECK_DELAYCHECK = "/check/delayCheck";
    String NET_CHECK_MEETINGCHECK = "/check/meetingCheck";
    /**
     * NET_ORDER_REDUCEAPLYVIEW further down holds this same "/check/reduceApply/detail" string.
     */
    String NET_CHECK_REDUCEAPPLY_DETAIL = "/check/reduceApply/detail";
    String NET_CHECK_REDUCECHECK = "/check/reduceCheck";
    String NET_CHECK_REFUNDAPPLY_DETAIL = "/check/refundApply/detail";
    String NET_CHECK_REFUNDCHECK = "/check/refundCheck";
    String NET_GLOBAL_CONFIG = "/global/config";

    //userinfo
    String NET_USERINFO_RECIPIENT_LIST = "/userInfo/recipient/list";
    /**
     * NET_USERINFO_RECIPIENT_DEFAULT, declared further down, has the identical value
     * "/userInfo/recipient/default". Both are constant literals, so they compare equal with equals
     * and also with ==.
     */
    String NET_USERINFO_RECIPIENT_DEFAULT_ADDRESS = "/userInfo/recipient/default";
    String NET_USERINFO_RECIPIENT_DELETE = "/userInfo/recipient/delete";
    String NET_USERINFO_RECIPIENT_MODIFY = "/userInfo/recipient/modify";
    String NET_USERINFO_RECIPIENT_DETAIL = "/userInfo/recipient/detail";
    String NET_USERINFO_RECIPIENT_ADD = "/userInfo/recipient/add";
    String NET_PRODUCT_LIST = "/product/list";
    String NET_ADD_PRODUCT_LIST = "/product/add_product_list";
    /**
     * The path is "/product/search", even though the constant is named after the knowledge
     * section.
     */
    String NET_KNOWLEDGE_PRODUCT_LIST = "/product/search";//产品辨别
    String Product_Disease_Detail = "/product/disease/detail";//产品疾病
    String NET_PRODUCT_DETAIL = "/product/detail";
    //productcenter
    String NET_PRODUCT_BUSINESS_LIST = "/product/business/list";
    String NET_PRODUCT_BUSINESS_SEARCH = "/product/business/search";
    String NET_PRODUCT_BUSINESS_SNAPSHOT = "/product/business/snapshot";
    String NET_PRODUCT_CLIENT_LIST = "/product/client/list";
    String NET_PRODUCT_CLIENT_SEARCH = "/product/client/search";
    String NET_PRODUCT_CLIENT_SNAPSHOT = "/product/client/snapshot";
    //userinfo
    String NET_USERINFO_RECIPIENT_DEFAULT = "/userInfo/recipient/default";
    String NET_USERINFO_FEEDBACK = "/userInfo/feedback";

    //合规接口通知
    String NET_MEDIA_TOKEN = "/media/token";

    //订单补充信息
    String NET_ORDER_SAMPLECONFIG = "/order/sampleConfig";

    //订单变更
    String NET_ORDER_DELAYLIST = "/order/delayList";
    String NET_ORDER_DELAYAPLYVIEW = "/order/delayAplyView";
    String NET_ORDER_ORDERDELAY_APPLYCOMMIT = "/order/orderDelay/applyCommit";
    String NET_ORDER_REDUCELIST = "/order/reduceApply/history";
    /**
     * Although it is grouped with the order-change paths, this resolves to
     * "/check/reduceApply/detail", the same string as NET_CHECK_REDUCEAPPLY_DETAIL.
     */
    String NET_ORDER_REDUCEAPLYVIEW = "/check/reduceApply/detail";
    String NET_ORDER_ORDERREDUCE_APPLYCOMMIT = "/order/orderReduce/applyCommit";
    /**
     * The value is the refund history path "/order/refundApply/history", while the actual cancel
     * request uses NET_ORDER_ORDERREFUND_APPLYCANCEL.
     */
    String NET_ORDER_REFUNDAPPLY_APPLYCANCEL = "/order/refundApply/history";
    String NET_ORDER_ORDERREFUND_APPLYCOMMIT = "/order/orderRefund/applyCommit";
    String NET_ORDER_ORDERREFUND_APPLYCANCEL = "/order/orderRefund/applyCancel";
    /**
     * Sends to "/order/orderRefund/updateRefundById", which the constant name does not show.
     */
    String NET_ORDER_ORDERREFUND_APPLYCHANGE = "/order/orderRefund/updateRefundById";
    String NET_ORDER_PAY_ALIPAY_PRECREATE_SIGN = "/order/pay/alipayPrecreate/sign";
    String NET_ORDER_PAY_ALIPAY_SIGN = "/order/pay/alipay/sign";
    String NET_ORDER_PAY_STATUS = "/order/pay/status";
    String NET_ORDER_LIST_UNINVOICE = "/order/list/unInvoice";
    String NET_APPLY_INVOICE = "/apply/invoice";
    String NET_APPLY_INVOICE_LIST = "/apply/invoice/list";
    //获取公司兑抬头
    String NET_INVOICE_FUZZY_QUERY = "/order/companyInfo/getName";
    String NET_INVOICE_EXACT_QUERY = "/order/companyInfo/getNameDetail";
    String NET_ORDER_CONTRACTLIST = "/order/contractList";
    /**
     * The only contract path outside the electronic-seal group below. It still sits under
     * "/contract/".
     */
    String Net_contract_PartyBList = "/contract/partyBList";

    //预算退款申请
    String NET_GET_ORDER_REFUNDAPPLY_DETAIL = "/order/refundApply/detail";
    //产品退款的产品清单
    String NET_ORDER_REFUND_PRODUCTLIST = "/order/refund/productList";

    //我的会议
    String NET_MEETING_CATEGORYLIST = "/meeting/categoryList";
    String NET_MEETING_APPLYSUBMIT = "/meeting/applySubmit";
    String NET_MEETING_DETAIL = "/meeting/detail";
    String NET_MEETING_FEEDBACK = "/meeting/feedback";
    String NET_MEETING_FEEDBACKCONTENT = "/meeting/feedbackContent";

    //支付状态
    String NET_PAY_FULLCOUPON = "/order/pay/fullCouponPay";
    /**
     * Sits under "/order/pay/", like NET_PAY_FULLCOUPON above, even though the group label is
     * about payment status.
     */
    String NET_ORDER_PAY_OFFLINE = "/order/pay/offline";

    //电子印章
    String NET_CONTRACT_TYPELIST = "/contract/typeList";
    String NET_CONTRACT_MYLIST = "/contract/myList";
    String NET_CONTRACT_SUBMIT = "/contract/submit";
    String NET_CONTRACT_DETAIL = "/contract/detail";
    String NET_CONTRACT_DRAFT = "/contract/draft";
    String NET_CONTRACT_DELETE = "/contract/delete";
    /**
     * The path segment is "original", the same for every contract and not tied to a particular
     * record.
     */
    String NET_CONTRACT_ORIGINAL = "/contract/original";
    String NET_CONTRACT_UNINVOICE = "/contract/unInvoice";
    String NET_Contract_FullDetail = "/contract/fullDetail";

    /**
     * The only shipment-tracking path, and it sits outside any group.
     */
    String NET_EXPRESS_SEARCH = "/express/search";


    //耗材领用
    String NET_MATERIAL_CATEGORYLIST = "/material/categoryList";
    String NET_APPLY_LISTMATERIALSAPPLY = "/apply/listMaterialsApply";
    String NET_APPLY_MATERIALSAPPLY = "/apply/materialsApply";
    String NET_APPLY_GETMATERIALSDETAIL = "/apply/getMaterialsDetail";
    /**
     * Under "/apply/" with the material-request paths, but with a different constant style,
     * starting with "Net_" and in mixed case.
     */
    String Net_apply_GetTransportInformation = "/apply/getTransportInformation";

}
