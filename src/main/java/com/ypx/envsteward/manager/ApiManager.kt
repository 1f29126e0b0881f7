/*
 * Collects the server endpoints the app calls as strings, each made by joining one of two base
 * constants with a path. Most fields use host(), which returns DEBUG_EPX, while the
 * outlet-of-river fields use hostZeng(), which returns DEBUG_EPX_ZENG. The fields are evaluated
 * once, when the object is first accessed, so later reads get the stored strings rather than
 * re-running the base functions. Two helpers pick between private endpoints or expose the bases,
 * and a few fields hold only a path with no base.
 */
package com.ypx.envsteward.manager

/**
 * As a Kotlin object it has a single instance whose property initializers run in declaration order
 * on first use; because host() and hostZeng() only return const values, no field depends on that
 * order.
 */
object ApiManager {

    /**
     * Compile-time constant inlined at each use; it is the base behind host() and fileHost().
     */
    const val DEBUG_EPX = "https://service.example"
    /**
     * Base behind hostZeng() and fileHostZeng(), and used only by the outlet-of-river endpoints.
     */
    const val DEBUG_EPX_ZENG = "https://outlet-service.example"
    /**
     * Unlike the endpoint fields, this and TAX are complete literals, so editing DEBUG_EPX does
     * not move them.
     */
    const val PRIVACY = "https://service.example/privacy.html"
    const val TAX = "https://service.example/apps/env/envtax.html"

    /**
     * Declared var, so any caller can reassign it, and the new value replaces the string built
     * from host() without any check.
     */
    var POST_EXCEPTION_LOG = host() + "/api/logs"


    var POST_APK_PROPOSAL = host() + "/api/apk/proposal"
    /**
     * This and APPLOG put their paths straight after the base, without the "/api" segment that
     * most other endpoints carry.
     */
    var DEVICEINFO = host() + "/deviceInfo"
    var APPLOG = host() + "/appLog"

    //登录接口
    var POST_LOGIN = host() + "/api/login"
    //修改头像、机构、用户名接口
    var POST_USERS_MODIFY = host() + "/api/users/modify"
    // APK升级接口
    var GET_APK = host() + "/api/apk/0"
    // 获取流域Token和user名
    var POST_GET_TOKEN = host() + "/token"
    // 重新获取流域token
    var POST_REFRESH_TOKEN = host() + "/rftoken"
    //获取清理整治下载文件
    var GET_RULE_FILE = "/api/files/"

    //获取清理整治文件
    var GET_RULE = host() + "/api/files"
    //获取清理整治案例
    var GET_DEMO = host() + "/api/punishcases"

    //获取项目列表（乡镇、村）接口
    var GET_PROJECT = host() + "/api/projects"
    //提交项目
    var POST_ADD_PROJECT = host() + "/api/projects"
    //删除项目
    var DELETE_PROJECT = host() + "/api/projects/"
    //获取基础信息接口
    var GET_PROJECT_INFO = host() + "/api/basic_contents/"
    //获取基础数据接口
    var GET_PROJECT_DATA = host() + "/api/data_contents/"
    //获取诊断对照项
    var GET_DiagnosticCheck = host() + "/api/items"
    //获取基础信息自定义内容和一般三级问题
    var GET_EDIT_CHECK = host() + "/api/projects/basic_items"
    //提交基础信息自定义内容和一般三级问题
    var POST_EDIT_CHECK = host() + "/api/projects/basic_items"
    //获取巡检任务列表
    var GET_PATROLS = host() + "/api/Patrols"
    //获取模块列表
    var GET_MODELS = host() + "/api/projects/models/"
    //创建巡检
    var GET_PATROLS_MODELS = host() + "/api/Patrols/models"
    //滞留项目
    var GET_PATROLS_CONTENTS = host() + "/api/Patrols/contents"
    //诊断对照项列表
    var GET_PATROLS_ITEMS = host() + "/api/Patrols/items"
    //巡检细则内容列表,提交巡检任务
    var GET_PATROLS_ITEMS_EDIT = host() + "/api/patrolItems"
    //编辑巡检任务
    var POST_PATROLS_ITEMS_EDIT = host() + "/api/patrolItems"
    //上传月抽查、月巡查数据
    var POST_UP_PATROL_REPORT = host() + "/api/patrols/reports"
    //删除巡检任务
    var DELETE_PATROLS = host() + "/api/Patrols"
    //查看图片
    var GET_PATROL_PIC = host() + "/api/attachmentfiles/"
    //查看问题列表
    var GET_POST_PATROL_PROBLEMS = host() + "/api/patrols/problems"
    //获取签字列表
    var GET_POST_PATROLS_SIGNS = host() + "/api/patrols/signs"
    //上传伪PDF
    var POST_PATROL_REPORT = host() + "/api/patrols/pdf_reports"
    //上传图片
    var POST_ATTACHMENTFILES = host() + "/api/attachmentfiles"
    // 查看入河排污口-参数列表
    var GET_OUTLET_RIVERS_PARAMS = hostZeng() + "/api/outletOfRivers/params"
    // 查看入河排污口-列表
    var GET_RIVER_OUTLET = hostZeng() + "/api/outletOfRivers/"
    // 查看入河排污口-状态列表
    var GET_RIVER_OUTLET_STATUS = hostZeng() + "/api/outletOfRivers/map"
    // 查看入河排污口-详情
    var GET_RIVER_OUTLET_DETAIL = hostZeng() + "/api/outletOfRivers/"
    // 创建入河排污口
    var POST_RIVER_OUTLET = hostZeng() + "/api/outletOfRivers"
    // 删除入河排污口
    var DELETE_RIVER_OUTLET = hostZeng() + "/api/outletOfRivers/"
    // 更改入河排污口状态
    var POST_RIVER_OUTLET_STATUS = hostZeng() + "/api/outletOfRivers/status"
    // 获取地图
    var GET_OUTLET_RIVERS_MAP = hostZeng() + "/api/outletOfRivers/map"
    // 获取入河排污口信息
    var GET_OUTLET_RIVERS_ID = hostZeng() + "/api/outletOfRivers"
    //编辑入河排污口
    var POST_OUTLET_RIVER = hostZeng() + "/api/outletOfRivers"
    // 删除入河排污口
    var DELETE_OUTLET_RIVER = hostZeng() + "/api/outletOfRivers"
    // 获取企业列表
    var GET_PWXKZ_COMPANIES = host() + "/api/pwxkz/companies"
    // 行业列表
    var GET_INDUSTRIES = host() + "/api/industries"
    // 许可证列表
    var GET_PWXKZ_PATROLS_LIST = host() + "/api/pwxkz/patrols"
    // 许可证详情
    var GET_PWXKZ_PATROLS_DETAIL = host() + "/api/pwxkz/patrols"
    // 删除许可证
    var DELETE_PWXKZ_PATROLS = host() + "/api/pwxkz/patrols"
    // 获取许可证模式
    var GET_PWXKZ_MODELS = host() + "/api/pwxkz/models"
    // 许可证报告
    var POST_GET_PWXKZ_PATROLS_REPORTS = host() + "/api/pwxkz/patrols/reports"
    // 提交许可证
    var POST_PWXKZ_PATROLS = host() + "/api/pwxkz/patrols"
    // 新增许可证配置项
    var POST_PWXKZ_ADD_ITEMS = host() + "/api/pwxkz/pwxkzitems"
    // 删除许可证配置项
    var POST_PWXKZ_DEL_ITEMS = host() + "/api/pwxkz/pwxkzitems/disable"
    // 获取许可证所有模式
    private var GET_MODULE_CHECK_ALL = host() + "/api/pwxkz/patrols/models"
    // 获取许可证所有问题模式
    private var GET_MODULE_CHECK_PROBLEMS = host() + "/api/pwxkz/patrols/left_problems"
    // 获取模块详情问题
    var GET_MODULE_DETAIL_ITEMS = host() + "/api/pwxkz/patrols/items"
    // 提交模块
    var POST_MODULE_DETAIL_ITEMS = host() + "/api/pwxkz/patrols/items"
    // 获取总结诊断内容
    var GET_PWXKZ_PATROLS_SUMMARY = host() + "/api/pwxkz/patrols/summary"
    // 获取检查人签字
    var GET_PWXKZ_PATROLS_SUMMARY_INSPECTORSIGN_1 =
        host() + "/api/pwxkz/patrols/summary/inspectorsign"
    // 获取企业签字
    var GET_PWXKZ_PATROLS_SUMMARY_COMPANYSIGN_1 =
        host() + "/api/pwxkz/patrols/summary/companysign"
    // 提交总结
    var POST_PWXKZ_PATROLS_SUMMARY = host() + "/api/pwxkz/patrols/summary"
    // 获取行业文档
    var INDUSTRY_DOC = "/api/pwxkz/companies/industry_doc"

    /**
     * Private, so outside code can reach this base only through fileHost(), which returns the same
     * constant.
     */
    private fun host(): String {
        return DEBUG_EPX
    }

    /**
     * Same pattern as host(): private, with fileHostZeng() exposing the identical value.
     */
    private fun hostZeng(): String {
        return DEBUG_EPX_ZENG
    }

    /**
     * Returns a fixed literal built from neither base, so it does not change with DEBUG_EPX or
     * DEBUG_EPX_ZENG.
     */
    fun aboutUs(): String {
        return "http://www.company.example/Index/lists/catid/9.html"
    }

    /**
     * Only an exact match of "遗留问题" yields the left_problems endpoint, and any other text,
     * including an empty string, yields the all-models endpoint. For example, "遗留问题 " with a
     * trailing space returns GET_MODULE_CHECK_ALL. This is the only way to read those two private
     * fields.
     */
    fun moduleCheck(problemFlag: String): String {
        return when (problemFlag) {
            "遗留问题" -> GET_MODULE_CHECK_PROBLEMS
            else -> GET_MODULE_CHECK_ALL
        }
    }

    /**
     * Returns DEBUG_EPX itself rather than any stored field, so it still gives the constant even
     * if endpoint vars have been reassigned.
     */
    fun fileHost(): String {
        return DEBUG_EPX
    }

    /**
     * Counterpart of fileHost() for the outlet-of-river base.
     */
    fun fileHostZeng(): String {
        return DEBUG_EPX_ZENG
    }
}
