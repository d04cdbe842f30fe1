/*
 * Turns account actions into server requests and reports each result as a message code. Most
 * methods build a DynaRequest, aim it at a GlobalConstants.Common endpoint with setModel, and fill
 * it with addParam. The list queries instead use dedicated request classes that take pageIndex and
 * a fixed pageSize. Each request carries an anonymous IReturnCallback that ignores unfinished
 * events. On SUCCESS it calls the inherited sendMessage with the result, and otherwise it calls
 * sendEmptyMesage with an error code. login, forgetPasswd and changePasswd pass passwords through
 * BeanUtils.md532 before adding them, and registerUser and updateUser read values from the shared
 * UserContext rather than from arguments.
 */
package com.pelmedex.offline.logic.user;

import android.content.Context;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.api.repair.MyOrderGetListRequest;
import com.pelmedex.offline.api.repair.data.OrderGetListResult;
import com.pelmedex.offline.api.user.UserAppraiseListRequest;
import com.pelmedex.offline.api.user.UserIncomeListRequest;
import com.pelmedex.offline.api.user.data.UserAppraiseListResult;
import com.pelmedex.offline.api.user.data.UserIncomeListResult;
import com.pelmedex.offline.bean.transRegion.UserAllHereBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.user.UserContext;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no fields; state shared between calls lives in UserContext, which registerUser and
 * updateUser read.
 */
public class UserLogic extends BaseLogic implements IUserLogic {

    public UserLogic(Context context) {
        super(context);
    }

    /**
     * Sends uname, an optional deviceToken and the md532 form of the password to LOGIN_URL. A null
     * deviceToken is skipped rather than added. The password is passed through BeanUtils.md532
     * here, so callers hand it over as typed.
     */
    @Override
    public void login(String userName, String passwd, String deviceToken) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        // Events for which isFinish is false produce no message; any other event
                        // that is not SUCCESS maps to LOGIN_REQUEST_ERROR with no data. The
                        // callbacks below follow the same pattern.
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.LOGIN_REQUEST_END, data);
                            } else {
                                sendEmptyMesage(UserMessageType.LOGIN_REQUEST_ERROR);
                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.LOGIN_URL);
        request.addParam("uname", userName);
        if (deviceToken != null) {
            request.addParam("deviceToken", deviceToken);
        }
        request.addParam("password", BeanUtils.md532(passwd));
        request.exec();
    }

    /**
     * Resets the password using a mobile number and its verification code; only newPassword goes
     * through md532, while mobile and verifyCode are added as given.
     */
    @Override
    public void forgetPasswd(String mobile, String passwd, String code) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.CHANGE_FORGET_REQUEST_END, data);
                            } else {
                                sendEmptyMesage(UserMessageType.CHANGE_FORGET_REQUEST_ERROR);
                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.FORGET_PASSWORD_URL);
        request.addParam("mobile", mobile);
        request.addParam("newPassword", BeanUtils.md532(passwd));
        request.addParam("verifyCode", code);
        request.exec();
    }

    /**
     * Both oldPassword and newPassword go through md532, the same step login applies, so every
     * password this class sends from user input reaches the server in one form.
     */
    @Override
    public void changePasswd(String oldPasswd, String newPasswd) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.CHANGE_REQUEST_END, data);
                            } else {
                                sendEmptyMesage(UserMessageType.CHANGE_REQUEST_ERROR);
                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.CHANGE_PASSWORD_URL);

        request.addParam("newPassword", BeanUtils.md532(newPasswd));
        request.addParam("oldPassword", BeanUtils.md532(oldPasswd));
        request.exec();
    }

    /**
     * Neither argument is checked here; both are added exactly as passed.
     */
    @Override
    public void changeMobile(String mobile, String code) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.CHANGE_PHONE_END, data);
                            } else {
                                sendEmptyMesage(UserMessageType.CHANGE_PHONE_ERROR);
                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.CHANGE_MOBILE_URL);
        request.addParam("mobile", mobile);
        request.addParam("verifyCode", code);
        request.exec();
    }

    /**
     * Adds no parameters at all; on success the DynaCommonResult goes out with USER_INFO_BASE_END.
     */
    @Override
    public void loadUserInfo() {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_INFO_BASE_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_INFO_BASE_ERROR);

                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.USER_WORKERINFO_URL);
        request.exec();
    }

    /**
     * Uses the dedicated UserIncomeListRequest rather than DynaRequest, so values are set as
     * fields instead of through addParam. pageIndex comes from the caller, pageSize is always
     * GlobalConstants.QUERY_PAGESIZE, and orderType is passed through as a string.
     */
    @Override
    public void loadUserIncomeList(int pageIndex, String orderType) {
        UserIncomeListRequest request = new UserIncomeListRequest(UserLogic.this,
                new IReturnCallback<UserIncomeListResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, UserIncomeListResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_INCOME_LIST_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_INCOME_LIST_ERROR);

                            }
                        }
                    }
                });
        request.pageIndex = pageIndex;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.orderType = orderType;
        request.exec();
    }

    /**
     * This overload posts type and orderType to USER_TOTAL_INCOMELIST_URL, while the no-argument
     * one posts nothing to PREX_USER_TOTAL_INCOMELIST_URL. Both report USER_TOTAL_INCOME_END or
     * USER_TOTAL_INCOME_ERROR, so a receiver cannot tell from the message code which of the two
     * answered.
     */
    @Override
    public void loadUserTotalIncome(final String type, final String orderType) {

        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_TOTAL_INCOME_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_TOTAL_INCOME_ERROR);

                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.USER_TOTAL_INCOMELIST_URL);
        request.addParam("orderType", orderType);
        request.addParam("type", type);
        request.exec();
    }

    @Override
    public void loadUserIncomeDetail(String id) {

    }

    /**
     * Pages through appraisals with the same fixed page size as the other list queries; index is
     * handed straight to pageIndex.
     */
    @Override
    public void loadUserAppraiseList(int index) {
        UserAppraiseListRequest request = new UserAppraiseListRequest(UserLogic.this,
                new IReturnCallback<UserAppraiseListResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, UserAppraiseListResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_APPRAISELIST_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_APPRAISELIST_ERROR);

                            }
                        }
                    }
                });

        request.pageIndex = index;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;

        request.exec();
    }

    /**
     * Reports through CommonMessageType rather than UserMessageType, so listeners for feedback
     * must watch FEEDBACK_END and FEEDBACK_ERROR among the common codes.
     */
    @Override
    public void feedback(String content) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(CommonMessageType.FEEDBACK_END, data);

                            } else {
                                sendEmptyMesage(CommonMessageType.FEEDBACK_ERROR);

                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.FEEDBACK_URL);
        request.addParam("content", content);
        request.exec();
    }

    /**
     * Like loadUserInfo, this adds no parameters; the result goes out with USER_QRCODE_URL_END.
     */
    @Override
    public void loadUserQrCode() {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_QRCODE_URL_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_QRCODE_URL_ERROR);

                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.WORKER_QRCODE_URL);
        request.exec();
    }

    /**
     * Adds no filters; see the two-argument overload for the message codes the two share.
     */
    @Override
    public void loadUserTotalIncome() {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_TOTAL_INCOME_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_TOTAL_INCOME_ERROR);

                            }
                        }
                    }
                });
        request.setModel(GlobalConstants.Common.PREX_USER_TOTAL_INCOMELIST_URL);
        request.exec();
    }

    /**
     * Copies every map entry into the request, expands list values, then appends the push token
     * from UserContext before setting REGISTER_URL.
     */
    @Override
    public void registerUser(Map<String, Object> param) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_REGIST_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_REGIST_ERROR);

                            }
                        }
                    }
                });

        // A null map is allowed; the request then carries only the device token, if there is one.
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                // List values are spread out, with each element added under the same key in list
                // order. Example: {"tags": [a, b]} yields addParam("tags", a) and then
                // addParam("tags", b); how repeated keys are combined is left to DynaRequest.
                if (entry.getValue() instanceof List) {
                    JSONArray ja = new JSONArray();
                    for (Object obj : (List<Object>) entry.getValue()) {
                        ja.put(obj);
                        request.addParam(entry.getKey(), obj);
                    }
                } else {
                    request.addParam(entry.getKey(), entry.getValue());
                }
            }
        }
        // Added after the map loop, so it follows any deviceToken key the caller put in the map; a
        // null token is left out.
        if (UserContext.getuMengToken() != null) {
            request.addParam("deviceToken", UserContext.getuMengToken());
        }
        request.setModel(GlobalConstants.Common.REGISTER_URL);

        request.exec();
    }

    /**
     * Checks a verification code for a phone number; failure is reported as the shared
     * CommonMessageType.COMMON_ERR rather than as a user-specific error code, as in updateUser and
     * reValidInfo.
     */
    @Override
    public void checkVercode(String phone, String vercode) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.CHECK_VERCODE_END, data);

                            } else {
                                sendEmptyMesage(CommonMessageType.COMMON_ERR);

                            }
                        }
                    }
                });
        request.addParam("mobile", phone);
        request.addParam("verifyCode", vercode);
        request.setModel(GlobalConstants.Common.CHECK_VERIFYCODE_URL);

        request.exec();
    }

    @Override
    public void getMyOrders(int index) {
        // Uses MyOrderGetListRequest with the shared page size, and its result type is
        // OrderGetListResult from the repair API.
        MyOrderGetListRequest request = new MyOrderGetListRequest(UserLogic.this,
                new IReturnCallback<OrderGetListResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, OrderGetListResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.USER_MY_ORDER_END, data);

                            } else {
                                sendEmptyMesage(UserMessageType.USER_MY_ORDER_ERROR);

                            }
                        }
                    }
                });
        request.pageIndex = index;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.exec();
    }

    @Override
    public void updateUser(String headImageUrl, String nickName, String serviceYears, String address, String cardId) {
        DynaRequest request = new DynaRequest(UserLogic.this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                        if (ResponseEvent.isFinish(result)) {
                            if (ResponseEvent.SUCCESS == result) {
                                sendMessage(UserMessageType.EDIT_WORKER_END, data);

                            } else {
                                sendEmptyMesage(CommonMessageType.COMMON_ERR);

                            }
                        }
                    }
                });
        // The user id is read from UserContext, not passed in, so a user must be known to
        // UserContext before this runs.
        request.addParam("id", UserContext.getUserId());
        // A null or empty image URL is omitted, so no blank headImageUrl is added; nickName,
        // serviceYears, address and cardId are added even when null or empty.
        if (headImageUrl != null && !headImageUrl.isEmpty()) {
            request.addParam("headImageUrl", headImageUrl);
        }
        request.addParam("nickName", nickName);
        request.addParam("serviceYears", serviceYears);
        request.addParam("address", address);
        request.addParam("cardId", cardId);
        request.setModel(GlobalConstants.Common.EDIT_WORKER_URL);

        request.exec();
    }

    /**
     * Builds its parameters the same way as registerUser, spreading list values under repeated
     * keys, but adds no device token and posts to RE_AUTH_URL; failures come back as COMMON_ERR.
     */
    @Override
    public void reValidInfo(Map<String, Object> param) {
        DynaRequest request = new DynaRequest(UserLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                if (ResponseEvent.isFinish(result)) {
                    if (ResponseEvent.SUCCESS == result) {
                        sendMessage(UserMessageType.RE_AUTH_END, data);

                    } else {
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);

                    }
                }
            }
        });
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                if (entry.getValue() instanceof List) {
                    JSONArray ja = new JSONArray();
                    for (Object obj : (List<Object>) entry.getValue()) {
                        ja.put(obj);
                        request.addParam(entry.getKey(), obj);
                    }
                } else {
                    request.addParam(entry.getKey(), entry.getValue());
                }
            }
        }
        request.setModel(GlobalConstants.Common.RE_AUTH_URL);

        request.exec();
    }

    /**
     * Maps the bean's getAllHereName to workerNo and getAllHerePwd to password; unlike login, the
     * password is added without going through md532. A null bean still sends the request, with
     * neither parameter.
     */
    @Override
    public void loginAhEngineer(UserAllHereBean userAllHereBean) {
        DynaRequest request = new DynaRequest(UserLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent result, DynaCommonResult data) {
                if (ResponseEvent.isFinish(result)) {
                    if (ResponseEvent.SUCCESS == result) {
                        sendMessage(UserMessageType.USER_ENGINEER_END, data);

                    } else {
                        sendEmptyMesage(UserMessageType.USER_ENGINEER_ERROR);

                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.ENGINEERLOGIN_URL);
        if (userAllHereBean != null) {
            request.addParam("workerNo", userAllHereBean.getAllHereName());
            request.addParam("password", userAllHereBean.getAllHerePwd());
        }
        request.exec();
    }
}
