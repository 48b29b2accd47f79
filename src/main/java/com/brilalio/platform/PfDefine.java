/*
 * Constants shared by the platform code: a log tag, a request and a response code, result codes
 * for image operations, string keys that name actions such as login, payment and photo handling, a
 * client address, and numeric stages and errors of a patch update.
 */
package com.brilalio.platform;

public class PfDefine {

    public static final String LogTitle = "ossanguo";
    /**
     * These two codes, 10001 and 101, do not overlap the 1 to 6 image result codes below.
     */
    public static final int ppReqCode = 10001;
    public static final int ppResCode = 101;
    /**
     * The image result codes run from 1 to 6 with no gaps, and 1 is the only success value.
     */
    public static final int ppSuccess = 1;//数据返回成功
    public static final int ppOpenFail = 2;//打开文件失败
    public static final int pppNull = 3;//数据为空
    public static final int ppUnClip = 4;//不能裁剪
    public static final int ppUncode = 5;//数据转解码失败
    public static final int ppSaveFail = 6;//保存图片失败

    /**
     * Each action key has a different string value, so a key compared with equals selects exactly
     * one action; a new key must not reuse an existing value.
     */
    public static final String SwitchType = "switchAccount";//切换帐号
    public static final String LoginType = "login";//登录
    public static final String LogoutType = "logout";//注销
    public static final String FacebkType = "fbFun";//更多功能：facebook
    public static final String CreateType = "createRole";//创角
    public static final String SubmitType = "submitRoleInfo";//提交更新
    public static final String PayType = "pay";//支付
    public static final String QuitType = "quit";//游戏登出
    public static final String GameQuitType = "gameQuit";//退出游戏
    public static final String HairSizeType = "hairSize";//图片头像大小
    public static final String HomeBackType = "homeBack";//回到桌面
    public static final String OpenPhType = "openPhoto";//获取图片
    public static final String PhSucType = "getPhotoName";//获取图片成功
    public static final String PhFailType = "openPhotoErr";//获取图片失败
    public static final String PhDelType = "delPhoto";//清空图片缓存
    public static final String UpdateZipType = "updateZip";//zip解压文件
    public static final String ClearDirType = "clearDir";//清空路径文件
    public static final String DeviceInfoType = "deviceInfo";//获取设备信息
    public static final String CurrenyType = "countryCode";//获取游戏语言
    public static final String PhInitType = "signToNative";//上传图片通知底层开始init裁剪图片
    public static final String SendGuidType = "sendGuid";//接收ID
    public static final String OtherInfoType = "otherInfo";//其他信息，接收角色信息
    public static final String SwitchClientType = "switchClient";//正式和审核客户端切换
    public static final String OutSwitchType = "outSwitch";//端外跳转
    public static final String ActiveDeviceType = "activeDevice";//活跃设备激活
    public static final String miniUrl = "http://game.example/sgh5/formal/mini/index.html";//审核客户端的地址

    /**
     * DeviceInfo.getWritablePath builds its "/normal/" directory from a literal with the same text
     * as normalBranch, not from this constant.
     */
    public static final String branchFileName = "branchFile.json";
    public static final String normalBranch = "normal";
    /**
     * The patch codes below use each value from 0 to 9 exactly once, though not in declaration
     * order: 0 is netDisconnect, 1 to 5 are the size, count, download-size, missing and exception
     * codes, then 6 startCompess, 7 compessFile, 8 compessSuccess and 9 updateSucess.
     */
    public static final int startCompess = 6;
    public static final int compessSuccess = 8;
    public static final int compessFile = 7;
    public static final int patchSizeErr = 1;
    public static final int patchCountErr = 2;
    public static final int patchDownSize = 3;
    public static final int updateSucess = 9;
    public static final int patchMiss = 4;
    public static final int patchException = 5;
    public static final int netDisconnect = 0;

}
