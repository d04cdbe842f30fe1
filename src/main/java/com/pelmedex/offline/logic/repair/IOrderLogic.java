package com.pelmedex.offline.logic.repair;

import android.os.Handler;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.bean.repair.FinishOrder;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.OrderPart;
import com.pelmedex.offline.bean.repair.ServiceItem;

import java.util.List;

/**
 * 订单搜索逻辑
 */
public interface IOrderLogic extends ILogic {

    /**
     * 全部订单竞单
     *
     * @param pageIndex 开始页面
     */
    void loadCompetitionlist(int pageIndex);

    /**
     * 我的订单竞单
     *
     * @param pageIndex 开始页面
     */
    void loadMyCompetitionlist(int pageIndex);

    /**
     * 历史订单
     *
     * @param pageIndex 开始页面
     */
    void loadHistory(int pageIndex);

    /**
     * 加载订单详情
     *
     * @param orderId 订单ID
     */
    void loadDetail(String orderId);

    /**
     * 接单
     *
     * @param orderId 订单ID
     */
    void receiveOrder(String orderId);

    /**
     * 服务开始
     *
     * @param orderId 订单ID
     */
    void startServiceOrder(String orderId);

    /**
     * 完工
     *
     * @param orderId 订单ID
     */
    void completeOrder(String orderId);

    /**
     * 调整订单收费
     *
     * @param orderId     订单ID
     * @param serviceItem 服务项目
     */
    void modifyPayment(String orderId, List<ServiceItem> serviceItem);

    /**
     * 获取支付状态
     *
     * @param orderId 订单Id
     */
    void checkPayment(String orderId);

    /**
     * 保修免费
     *
     * @param orderId 订单Id
     */
    void warrantyFree(String orderId);

    /**
     * 编辑机器信息
     *
     * @param orderId     订单id
     * @param machineType 机器型号
     * @param machineCode 机器号码
     * @param machineDate 购买日期
     */
    void editMachineInfo(String orderId, String machineType, String machineCode, String machineDate);

    /**
     * 获取机器已报修的零部件
     *
     * @param orderId 订单id
     */
    void getOrderParts(String orderId);

    /**
     * Deletes the part with this id. The implementation sends the value as the request's "id"
     * parameter, so it must be a part id, not an order id.
     */
    void delPart(String partId);

    /**
     * Sends the part's detail id, order id, top id, product id, price, quantity and total in one
     * update. The total is sent as given and is not recomputed from price and quantity.
     */
    void updatePart(OrderPart orderPart);

    /**
     * 获取备注信息
     *
     * @param orderId 订单id
     */
    void getRemark(String orderId);

    /**
     * 编辑备注
     *
     * @param orderId 订单id
     * @param remark    备注信息
     */
    void modifyRemark(String orderId, String remark);

    /**
     * 修改预约时间
     *
     * @param orderId 订单id
     * @param date      修改时间
     */
    void changeServiceTime(String orderId, String date);

    /**
     * 获取服务类型
     *
     * @param id 订单id
     */
    void getServerType(String id);

    /**
     * 获取业务类型
     *
     * @param id 订单id
     */
    void getBusinessType(String id);


    /**
     * finish order
     */
    void finishService(FinishOrder order);

    /**
     * 生成支付码
     *
     * @param orderId     订单ID
     * @param orderType   订单类型
     * @param handlerPool 监听
     */
    void createPayOrder(String orderId, String orderType, Handler handlerPool);

    /**
     * 加载订单二维码
     */
    void loadOrderQrCode(String orderId);

    /**
     * Refuse Order
     *
     * @param orderId     订单ID
     * @param reason      拒绝理由
     * @param handlerPool 监听
     */
    void refuseOrder(String orderId, String reason, Handler handlerPool);

    /**
     * 从网络上读取竞价订单列表。
     *
     * @param currentPageIndex 当前页码
     * @param type             竞标类型
     * @param hander           监听
     */
    void loadList(int currentPageIndex, int type, Handler hander);

    /**
     * 加载维修项目和计费项目的列表信息
     *
     * @param chargeType 维修项目类型
     */
    void loadRepairItem(String chargeType);

    /**
     * Saves the order's charge items. A discount is submitted only when it is above zero, and a
     * null item list is still sent, as an empty array.
     */
    void saveChargeItem(OrderBean currentDetail);
}
