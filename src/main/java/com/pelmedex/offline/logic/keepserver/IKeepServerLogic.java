/*
 * Declares the service-flow operations that KeepServerLogic carries out, from looking up a user by
 * mobile number through warranty types, pricing, submission, invoices, payment codes and payment
 * checks.
 */
package com.pelmedex.offline.logic.keepserver;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.bean.keeporder.KeepInvoiceBean;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.user.WarrListItem;

/**
 * submitInfo is overloaded: the WarrListItem form submits an order's devices and the KeepItem form
 * its invoice, and both reply with the same message codes.
 */
public interface IKeepServerLogic extends ILogic {

    // 获取用户信息
    public void loadUserInfo(String mobile);

    // 获取保修类型
    public void loadWarrantyType();

    // 加载标签信息
    public void loadLableInfo();

    // 提交保养信息
    public void submitInfo(WarrListItem warrItem);

    // 提交发票信息
    public void submitInfo(KeepItem kItem);

    // 计算金额
    public void calcMoney(KeepItem kItem);

    // 检验支付状态
    public void payCheck(long orderId);

    // 定时器检验支付状态
    public void payCheckByTimer(long orderId);

    // 获取支付码
    public void getPaymentCode(String orderid);

    // 获取发票信息
    public void loadInvoiceInfo(String orderid);

    // 保存发票信息
    public void saveInvoice(KeepInvoiceBean invoiceBean);


}
