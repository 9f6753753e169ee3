package cn.com.jalvetix.constants;

/**
 * Tags with no fields, so each constant carries only its identity. Adding, removing or reordering
 * constants shifts ordinal() and compareTo results, so anything that stores or compares ordinals
 * would read a different event. Renaming changes name() and breaks valueOf on any stored name.
 */
public enum  Event {



    // 登录
    NET_LOGIN_SUCCESS_200,
    /**
     * The login result is split into four success constants plus one failure, so a handler that
     * matches only one of them misses the rest.
     */
    NET_LOGIN_SUCCESS_201,
    NET_LOGIN_SUCCESS_202,
    NET_LOGIN_SUCCESS_408,
    NET_LOGIN_FAILURE,


    NET_RESET_PWD_SUCCESS,  // 忘记密码成功后，修改成功

    // 修改头像
    UPDATE_SELECT_PIC_HEADER,

    // 修改密码成功
    NET_CHANGE_PWD_SUCCESS,
    NET_CHANGE_PWD_FAILURE,


    //获取购买产品列表-肿瘤
    NET_PRODUCT_LIST_ZHONGLIU_SUCCESS,
    NET_PRODUCT_LIST_YICHUAN_SUCCESS,
    NET_PRODUCT_LIST_JIANKANG_SUCCESS,
    NET_PRODUCT_LIST_KEJI_SUCCESS,
    /**
     * This is the only failure tag in the product-list group; no category has a failure tag of its
     * own.
     */
    NET_PRODUCT_ZHONGLIU_LIST_FAILURE,
    /**
     * An empty list has its own constant, separate from the category success tags, and list
     * completion has a further FINISH constant.
     */
    NET_PRODUCT_LIST_EMPTY_SUCCESS,
    NET_PRODUCT_LIST_FINISH,


    //获取商品详情--肿瘤
    NET_PRODUCT_DETAIL_SUCCESS,
    NET_PRODUCT_DETAIL_FAILURE,

    //获取疾病详情信息
    NET_DISEASE_DETAIL_SUCCESS,
    NET_DISEASE_DETAIL_FAILURE,

    //添加购物车
    NET_ADD_PRODUCT_CART_SUCCESS,
    NET_ADD_PRODUCT_CART_FAILURE,

    //获取购物车列表
    NET_SHOPPING_CART_SUCCESS,
    NET_SHOPPING_CART_FAILURE,

    // 获取购物车删除订单列表---取样使用
    NET_DELETE_PRODUCT_CART_SUCCESS,
    /**
     * Cart deletion has two separate success/failure pairs. The comment ties this pair to the
     * sampling flow, so pick the pair that matches the flow when raising or handling.
     */
    NET_DELETE_PRODUCT_CART_FAILURE,

    //获取购物车删除订单列表
    NET_SHOPPING_CART_DELETE_SUCCESS,
    NET_SHOPPING_CART_DELETE_FAILURE,


    // 添加删除产品列表项成功 (肿瘤，易传，健康设备，科技服务每日一测)
    ADD_PRODUCT_ITEM_SUCCESS,
    /**
     * Add and delete are separate constants, so a listener keeping a list in step has to handle
     * both. The same holds for the disease-ID pair below.
     */
    DELETE_PRODUCT_ITEM_SUCCESS,


    //获取产品数量
    NET_PRODUCT_COUNT_SUCCESS,
    NET_PRODUCT_COUNT_FAILURE,

    //删除地址
    NET_USERINFO_RECIPIENT_DELETE_SUCCESS,

    // 监护人列表
    NET_USERINFO_LISTMYATTACHUSER_SUCCESS,

    //全局配置
    NET_GLOBAL_CONFIG_SUCCESS,

    // 根据名字查询公司
    NET_COMPANY_SEARCH_SUCCESS,

    // 个人信息详情
    NET_USERINFO_GETUSERDETAIL_SUCCESS,

    //修改个人信息
    NET_USERINFO_UPDATE_SUCCESS,

    //身份切换成功
    SWITCH_ROLE_FOR_MAIN,

    //获取验证码
    NET_GET_REGISTER_CODE_SUCCESS,

    // 添加监护人成功
    NET_ADD_ATTACH_USER_SUCCESS,


    //获取收件人列表
    NET_USERINFO_RECIPIENT_LIST_SUCCESS,
    /**
     * Like most entries from here on, address add and list declare only a success tag, so no
     * failure event exists for them.
     */
    NET_USERINFO_RECIPIENT_ADD_SUCCESS,

    //获取我的业务列表
    NET_USERINFO_LISTMYBUSINESS_SUCCESS,

    //添加意见反馈
    NET_USERINFO_FEEDBACK_SUCCESS,

    // 删除个人信息
    NET_DELETE_USER_INFO_SUCCESS,

    //忘记密码--获取验证码成功
    NET_FORGET_PWD_SUCCESS,


    // 上传图片成功
    UPLOAD_PICTURE_SUCCESS,


    // 添加收件人成功后设置默认收件人成功
    NET_USERINFO_RECIPIENT_DEFAULT_SUCCESS,


    //  订单-填写信息 -判断当前登录身份 可以预约本人 & 监护人
    NET_USERINFO_GETACTIVEUSERS_SUCCESS,
    /**
     * Active and inactive user lookups report under separate tags.
     */
    NET_USERINFO_GETUNACTIVEUSERS_SUCCESS,

    // 注册时 填写密码成功
    NET_REGISTER_PWD_SUCCESS,

    NET_USERINFO_ADDUSER_SUCCESS, // 添加任务购买人成功

    //获取疾病列表
    NET_DISEASE_LIST_SUCCESS,

    // 获取订单详情
    NET_ORDER_DETAIL_SUCCESS,


    // 取样目的流程
    NET_ORDER_SAMPLE_PURPOSE_SUCCESS,
    // 取样产品流程
    NET_ORDER_PRODUCT_CONFIG_SUCCESS,
    // 大区查询医院订单详情
    NET_REGION_ORDER_DETAIL_SUCCESS,

    // 快照 流程1 ，流程2 ，流程3， 添加地址 成功
    NET_ORDER_SNAPSHOT_SUCCESS,

    // 草稿流程1 ，流程2 ，流程3 ， 删除 成功
    NET_ORDER_DELETE_SUCCESS,



    //订单 详情后回退 刷新列表订单列表
    NET_ORDER_LIST_SUCCESS,

    // 获取我的预约订单列表
    NET_MY_ORDER_LIST_SUCCESS,

    // 根据订单状态 筛选订单列表
    NET_FILTER_ORDER_LIST_SUCCESS,

    //根据预约类型，预约状态,查询订单列表
    NET_SEARCH_ORDER_LIST_SUCCESS,

    NET_ORDER_SEARCH_LIST_SUCCESS, // 有纸化订单->根据订单编号查询

    // 有纸化流程优化  -添加采样类别 t1/t3 成功
    NET_ORDER_SAMPLETYPE_SUCCESS,

    // 查询医疗机构
    NET_COMPANY_SUCCESS,

    // 任务信息-添加疾病ID成功
    ADD_DISEASE_ID_SUCCESS,
    DELETE_DISEASE_ID_SUCCESS,


    //信息采集-流程1 & 流程2 新增模板图片
    UPLOAD_PICTURE_RECORD_SUCCESS,

    // 信息采集-流程2 新模板图片
    UPLOAD_PICTURE_FAMILY_SUCCESS,


    // 信息采集-流程1 & 流程2  更新图片地址
    UPDATE_SELECT_PIC_AGREEMENT,// 医学科技服务协议
    /**
     * There is one tag per picture slot, so adding a slot means adding a tag here.
     */
    UPDATE_SELECT_PIC_DISEASE, //疾病记录/体检报告/临床诊断证明
    UPDATE_SELECT_PIC_FAMILY,// 有效家系图
    UPDATE_SELECT_PIC_POS_PAY, //  POS刷卡凭条
    UPDATE_SELECT_PIC_TRANSFER_PAY, //  银行转账凭条


    //  获取我的联系人列表
    NET_MY_USER_LIST_SUCCESS,


    // 提交订单
    NET_ORDER_SUBMIT_SUCCESS,

    // 草稿流程2
    NET_ORDER_DRAFT_STEP_TWO_SUCCESS,




    // 报告下载中间件
    NET_PRODUCT_RELATION_SUCCESS,
    /**
     * The relation lookup and the verify token both sit under report download, each with its own
     * tag.
     */
    NET_GET_VERIFY_TOKEN_SUCCESS,


    // 样本追踪- 获取快递
    NET_SAMPLE_SNAPSHOT_SUCCESS,


    // 订单-申请折扣申请提交成功
    NET_ORDER_ORDERREDUCE_APPLYCOMMIT_SUCCESS,
    NET_ORDER_PAY_OFFLINE_SUCCESS,// 线下转账支付
    NET_ORDER_PAY_FULLCOUNPON_SUCCESS, // 全卡支付成功
    NET_ORDER_ORDERDELAY_APPLYCOMMIT_SUCCESS, // 订单-申请延期申请提交成功
    NET_ORDER_DRAFT_SUCCESS,// 草稿流程1-> 创建-> (订单证件照)


    // 样本追踪  根据样本编号查询
    NET_SAMPLE_LOOKUP_SUCCESS,
    //样本追踪 二维码扫描后请求
    NET_SAMPLE_SCAN_SUCCESS,


    // 订单详情->退款->退款选择产品
    NET_ORDER_REFUND_PRODUCTLIST_SUCCESS,
    NET_ORDER_ORDERREFUND_APPLYCOMMIT_SUCCESS,// 申请提交成功
    NET_ORDER_ORDERREFUND_APPLYCANCEL_SUCCESS, // 取消退单成功->返回订单详情
    NET_ORDER_REFUNDAPPLY_APPLYCANCEL_SUCCESS, // 退单取消成功(刷新页面)
    NET_GET_ORDER_REFUNDAPPLY_DETAIL_SUCCESS, // 退款(查看申请详情) 退款进度查看
    NET_EDIT_ORDER_REFUNDAPPLY_DETAIL_SUCCESS, // 退款申请详情请求->编辑模式
    NET_ORDER_REDUCE_SUCCESS, // 监听 申请 折扣 成功 （页面保留推出刷新）
    /**
     * FINISH here marks the cancel outcome, not completion of the apply request above.
     */
    NET_ORDER_REDUCE_FINISH, // 监听 申请 折扣取消 成功 （页面保留推出刷新）
    NET_ORDER_REFUNDAPPLY_APPLYCANCEL_FINISH, // 监听 申请 退款取消 成功 （页面保留推出刷新）


    //阶段开单 --快照
    NET_PRODUCT_SNAPSHOT_SUCCESS,

    // 获取产品列表 -- 已使用xx
    NET_PRODUCT_LIST_SUCCESS,


    // 阶段开单--> 拍训监委会同意函 -->提交
    NET_SAMPLE_SUBMIT_PHOTO,


    // 订单延期申请 ->  延期申请查看
    NET_ORDER_DELAYAPLYVIEW_SUCCESS,
    // 订单折扣申请 ->  折扣申请查看
    NET_ORDER_REDUCEAPLYVIEW_SUCCESS,
    // 打包列表
    NET_SAMPLE_PACK_LIST_SUCCESS,

    // 添加打包成功
    NET_PACK_SUBMIT_SUCCESS,

    //样本回寄 -->订单打包详情
    NET_SAMPLE_PACK_DETAIL_SUCCESS,

    // 样本回寄 -->样本编号查询
    NET_SAMPLE_RETURN_SUCCESS,

    // 样本回寄-->提交回寄
    NET_SAMPLE_RETURN_SUBMIT_SUCCESS,

    // 订单-打包信息-添加回寄样本
    ADD_RETURN_SAMPLE,


    // 样本回寄-> 根据物流单号查询 && 继续根据订单编号查询
    NET_SAMPLE_PACK_DETAIL_LIST_SUCCESS,

    // 样本回寄列表
    NET_SAMPLE_RETURN_LIST_SUCCESS,

    // 回寄详情
    NET_SAMPLE_RETURN_DETAIL_SUCCESS,

    // 获取回寄物单号记录列表
    NET_RETURN_RECORD_LIST_SUCCESS,


    //搜索产品

    NET_PRODUCT_SEARCH_SUCCESS,


    //快照审核 -> 查看详情(合同信息)
    NET_CHECK_SNAPSHOT_SUCCESS,
    // 慢审核类别列表
    NET_CHECK_CATEGORY_LIST_SUCCESS,


    // 退款申请详情显示(刷新页面)
    NET_CHECK_REFUNDAPPLY_DETAIL_SUCCESS,

    // 折扣申请详情显示(刷新页面)
    NET_CHECK_REDUCEAPPLY_DETAIL_SUCCESS,

    // 延期申请详情显示(刷新页面)
    NET_CHECK_DELAYAPPLY_DETAIL_SUCCESS,

    // 退款申请审核
    NET_CHECK_REFUNDCHECK_SUCCESS,

    // 折扣申请审核
    NET_CHECK_REDUCECHECK_SUCCESS,

    // 延期申请审核
    NET_CHECK_DELAYCHECK_SUCCESS,

    // 慢审核 --> 营销总监和大区经理财务审核(刷新列表-》 回退)
    NET_CHECK_MEETINGCHECK_SUCCESS,

    // 刷新列表 -> 操作后回退
    // 易传 -> 上传报告 -> 提交成功 ( 完成任务,移除待分析列表-> 回退)
    NET_PRODUCT_REPORT_SUCCESS,

    // 取样产品 -> 医院信息[提交产品] && 根据流程号 && 根据编码 查询
    NET_REGION_ORDER_SUCCESS,

    // 猜你想要搜索列表
    NET_REGION_ORDER_LIST_SUCCESS,



    /** 更新操作 **/
    POP_WINDOW_DISMISS, // 销毁选择页面转态


    /** 取样产品修改地址**/
    NET_USERINFO_RECIPIENT_DEFAULT_ADDRESS_SUCCESS, // 获取取样默认地址


    // 已取样列表搜索成功
    NET_SAMPLE_SEARCH_SUCCESS,

    // 查询快递信息成功
    NET_MY_SAMPLE_EXPRESS_INFO_SUCCESS,

    // 订单预支付成功
    NET_ORDER_PAY_ALIPAY_SIGN_SUCCESS,

    //新增任务化验单查询成功
    NET_SAMPLE_ADD_NEW_SUCCESS,



    // 合同首页
    NET_CONTRACT_MYLIST_SUCCESS,
    // o 生成合同 --> 原样模板
    NET_CONTRACT_ORIGINAL_SUCCESS,
    // 获取合同模板类型
    NET_CONTRACT_TYPELIST_SUCCESS,
    //合同详情
    NET_CONTRACT_DETAIL_SUCCESS,
    //删除合同
    NET_CONTRACT_DELETE_SUCCESS,
    // 草稿合同
    NET_CONTRACT_DRAFT_SUCCESS,
    // 提交合同
    NET_CONTRACT_SUBMIT_SUCCESS,
    // 获取合同列表成功
    NET_CONTRACT_MYLIST_FINISH,
    // 刷新query
    REFRESH_LIST_SAMPLE, REFRESH_LIST_PRODUCT,

    // 科研订单-详情
    NET_ORDER_RESEARCH_DETAIL_SUCCESS,
    // 科研订单-草稿成功
    NET_ORDER_RESEARCH_DRAFT_SUCCESS,
    // 科研订单-提交成功
    NET_ORDER_RESEARCH_SUBMIT_SUCCESS,

    // 合同乙方列表
    NET_CONTRACT_PARTYB_SUCCESS,
    // 合同全部详情
    NET_CONTRACT_FULL_DETAIL_SUCCESS,

    // 用户留号列表
    NET_USER_VOUCHER_SUCCESS,


    // 订单合同列表
    NET_ORDER_CONTRACTLIST_SUCCESS,


    //---------------------------------------我的---------------------------------------------------
    // 获取我的基因列表
    NET_GENE_LIST_SUCCESS,
    // 获取基因详情
    NET_GENE_DETAIL_SUCCESS,
    // 获取疾病列表
    NET_KNOWLEDGE_DISEASE_LIST_SUCCESS,
    // 疾病详情
    NET_KNOWLEDGE_DISEASE_DETAIL_SUCCESS,
    //精准用药列表
    NET_PHENOTYPE_LIST_SUCCESS,
    // 精准用药详情
    NET_KNOWLEDGE_PHENOTYPE_DETAIL_SUCCESS,
    // 文献列表
    NET_DOCUMENT_LIST_SUCCESS,

    //取样产品列表
    NET_KNOWLEDGE_PRODUCT_SUCCESS,

    // 文献详情
    NET_KNOWLEDGE_DOCUMENT_DETAIL_SUCCESS,

    //证件下拉查询
    NET_KEYWORDS_LIST,

    //快递下拉查询
    NET_EXPRESS_SEARCH_SUCCESS,

    //申请发票成功
    NET_APPLY_INVOICE_SUCCESS,

    //发票详情成功
    NET_APPLY_INVOICE_DETAIL_SUCCESS,

    //发票列表成功
    NET_APPLY_INVOICE_LIST_SUCCESS,

    //获取未开发票列表成功
    NET_ORDER_LIST_UNINVOICE_SUCCESS,

    //申请材料成功
    NET_APPLY_MATERIALSAPPLY_SUCCESS,

    //获取材料详情
    NET_APPLY_GETMATERIALSDETAIL_SUCCESS,

    //获取材料类型
    NET_APPLY_GETMATERIALSTYPE_SUCCESS,

    // 添加材料类型
    ADD_MATERIALS_TYPE_NAME,

    // 删除材料类型
    DELETE_MATERIALS_TYPE_NAME,

    //获取申请列表
    NET_APPLY_LISTMATERIALSAPPLY_SUCCESS,

    //创建会议成功
    NET_MEETING_APPLYSUBMIT_SUCCESS,

    //会议详情成功
    NET_MEETING_DETAIL_SUCCESS,

    //参会类型成功
    NET_MEETING_CATEGORYLIST_SUCCESS,

    //参会部门成功
    NET_DEPARTMENT_LIST_SUCCESS,

    // 会议反馈成功
    NET_MEETING_FEEDBACKCONTENT_SUCCESS,

    //获取物流列表成功
    NET_LOGISTICS_INFORMATION_LIST_SUCCESS,

    //会议反馈提交数据
    NET_MEETING_FEEDBACK_SUCCESS,

    //获取快递和创建时间成功
    NET_SAMPLE_UNSENDING_SUCCESS,

    //获取合同开票列表成功
    NET_CONTRACT_UNINVOICE_SUCCESS,

    //获取合同开票列表完成
    NET_CONTRACT_UNINVOICE_FINISH,

    // 刪除图片成功
    DELETE_IMAGE_SUCCESS,

    // 获取支付宝当面付二维码
    NET_ORDER_PAY_ALIPAY_PRECREATE_SIGN_SUCCESS,

    // 获取支付状态
    NET_ORDER_PAY_STATUS_SUCCESS,

    //获取消息列表
    NET_GET_MESSAGENOTICE_LIST_SUCCESS,

    //读取消息列表
    NET_GET_ALL_MESSAGENOTICE_LIST_SUCCESS,

    //获得消息详情
    NET_GET_NOTICE_DETAIL_SUCCESS,

    //单个寄件人投递
    NET_ORDER_POST_ONE_SUCCESS,

    //  发票抬头模糊匹配成功
    NET_INVOICE_DUTY_FUZZY_SUCCESS,

    //  发票抬头精确匹配成功
    NET_INVOICE_DUTY_EXACT_SUCCESS,

    NET_ORDER_MULTICENTER_SUCCESS,

    //报告下载成功
    NET_PRODUCT_REPORT_DOWNLOAD_SUCCESS,

    // 反馈提交图片
    NET_FEEDBACK_SUBMIT_PHOTO,

    //  订单->评价提交成功
    NET_ORDER_FEEDBACK_SUCCESS,


}
