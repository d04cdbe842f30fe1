/*
 * Declares a user's account operations: login, password and mobile changes, registration, profile
 * edits and re-validation, plus queries for income, appraisals, orders and a QR code. No method
 * returns a value; for most of them, UserLogic starts a request and reports the outcome later as a
 * message code. In UserLogic, the two loadUserTotalIncome overloads reach different endpoints.
 */
package com.pelmedex.offline.logic.user;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.bean.transRegion.UserAllHereBean;

import java.util.Map;

public interface IUserLogic extends ILogic {
    void login(String userName, String passwd, String deviceToken);

    void forgetPasswd(String mobile, String passwd, String code);

    void changePasswd(String oldPasswd, String newPasswd);

    void changeMobile(String mobile, String code);

    void loadUserInfo();

    /**
     * 收入纪录
     */
    void loadUserIncomeList(int index, String orderType);

    void loadUserAppraiseList(int index);

    void feedback(String content);

    void loadUserQrCode();

    void loadUserIncomeDetail(String id);

    void getMyOrders(int index);

    void loadUserTotalIncome();

    void loadUserTotalIncome(String type, String orderType);

    void registerUser(Map<String, Object> param);

    void checkVercode(String phone,String vercode);


    void updateUser(String headImageUrl, String nickName, String serviceYears, String address, String cardId);

    void reValidInfo(Map<String, Object> param);

    void loginAhEngineer(UserAllHereBean userAllHereBean);
}
