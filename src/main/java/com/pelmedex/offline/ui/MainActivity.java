/*
 * Builds the main menu from two square grids of icons, starts the location service when permission
 * allows, and keeps the menu's badge counts current. The upper grid holds one icon per work type
 * found in the worker's type string from UserContext. The lower grid always holds messages and
 * user info. Both grids are padded with blank icons and share one click listener, which routes by
 * grid id and then by icon id. Every onResume asks commonLogic for counts, and the reply arrives
 * in handleStateMessage as GET_TIPS_COUNT_END. The counts are stored in UserContext and both
 * adapters are redrawn, so their badges pick up the new values.
 */
package com.pelmedex.offline.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.common.TipsNumItem;
import com.pelmedex.offline.bean.user.GridViewIcon;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.gps.MyGPSService;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.ui.adapter.HomeClassTypeAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.message.MyMessageActivity;
import com.pelmedex.offline.ui.repair.OrderListActivity;
import com.pelmedex.offline.ui.update.UpdateManager;
import com.pelmedex.offline.ui.user.UserAboutInfoActivity;
import com.pelmedex.offline.ui.user.UserInfoBaseActivity;
import com.pelmedex.offline.ui.view.SquareGridView;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 主菜单界面
 */
public class MainActivity extends BasicActivity {
    /**
     * Request code used by both location permission checks; onRequestPermissionsResult starts the
     * location service only for results carrying this code.
     */
    private final int GPSREQUESTCODE = 111;
    /**
     * Assigned in initLogics; initView and getMsgCount both call through it, so it must be set
     * before either runs.
     */
    private ICommonLogic commonLogic;
    private TextView tvMe, app_version;
    private SquareGridView home_classType, home_otherType;
    private HomeClassTypeAdapter adapter, otherTypeAdapter;
    /**
     * datas backs the upper grid and otherTypeDatas the lower; each adapter keeps the list it was
     * given, so these lists are exactly what the grids draw.
     */
    private List<GridViewIcon> datas, otherTypeDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_second);
        setTitleName(R.string.login_text_title1);

        // 启动定位服务
        if (RequestPermissionUtil.getInstance().CheckRequestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, GPSREQUESTCODE)
                || RequestPermissionUtil.getInstance().CheckRequestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, GPSREQUESTCODE)) {
            // Reached when either check returns true; the fine-location check only runs if the
            // coarse one returned false. Otherwise the service is started later from
            // onRequestPermissionsResult.
            startService(new Intent(this, MyGPSService.class));
        }
        initView();

    }

    private void initView() {
        home_classType = (SquareGridView) findViewById(R.id.home_classType);
        home_otherType = (SquareGridView) findViewById(R.id.home_otherType);
        setGridViewIcon();

        tvMe = (TextView) findViewById(R.id.activity_title_right);
        tvMe.setText("我");
        // The right-hand title slot becomes the "我" entry, which opens UserAboutInfoActivity
        // through click.
        tvMe.setOnClickListener(click);
        findViewById(R.id.button_back).setVisibility(View.GONE);

        // 版本信息
        app_version = (TextView) findViewById(R.id.app_version);
        app_version.setText("当前版本：" + UpdateManager.getVersionName(mContext));

        // 版本更新
        commonLogic.getAppVersion();
    }

    /**
     * 设置图标
     */
    private void setGridViewIcon() {
        // The upper grid only lists work types present in the worker's comma-separated type
        // string. Matching is exact and case-sensitive with no trimming, so "IXI,REPAIR" yields
        // the IXI and repair-install icons, while "IXI, REPAIR" yields only IXI.
        datas = new ArrayList<>();
        String[] name = getResources().getStringArray(R.array.home_type);
        // resIds lines up with the home_type string array by index; only indexes 0 to 3 and 8 are
        // read here, so that array needs at least nine entries.
        int resIds[] = {R.drawable.icon_ixi, R.drawable.icon_maintian, R.drawable.icon_warr, R.drawable.icon_meinfo, R.drawable.icon_konwledge, R.drawable.icon_his_ixi, R.drawable.icon_his_maintain, R.drawable.icon_his_warr, R.drawable.icon_user_info};
        String worker_type = UserContext.getWorkerType();
        List<String> workerList = new ArrayList<>();
        // A null or empty worker type leaves workerList empty, so no work icon is added and the
        // upper grid shows only blanks.
        if (!TextUtils.isEmpty(worker_type)) {
            String[] workerDatas = worker_type.split(",");
            for (String workerData : workerDatas) {
                workerList.add(workerData);
            }
        }

        if (workerList.contains("IXI")) {
            // The id set here is what the click listener and the adapter's SetViewCount switch on:
            // 1 IXI, 2 repair/install, 3 warranty, 4 messages, 6 user info.
            GridViewIcon g1 = new GridViewIcon();
            g1.setId(1);
            g1.setType("ixi");
            g1.setName(name[0]);
            g1.setResId(resIds[0]);
            datas.add(g1);
        }

        // INSTALL and REPAIR share one icon, which is added once even when both appear.
        if (workerList.contains("INSTALL") || workerList.contains("REPAIR")) {
            GridViewIcon g2 = new GridViewIcon();
            g2.setType("repair-install");
            g2.setId(2);
            g2.setName(name[1]);
            g2.setResId(resIds[1]);
            datas.add(g2);
        }

        if (workerList.contains("WARRANTY")) {
            GridViewIcon g3 = new GridViewIcon();
            g3.setType("warranty");
            g3.setId(3);
            g3.setName(name[2]);
            g3.setResId(resIds[2]);
            datas.add(g3);
        }

        // Pads with nameless icons, which the adapter draws invisible. With two work icons, 4 - 2
        // = 2 blanks are added, giving four cells; with none, four blanks are added. The else
        // branch adds size % 4 blanks, so five icons would get one.
        int position = 0;
        if (datas.size() < 4) {
            position = 4 - datas.size();
        } else {
            position = datas.size() % 4;
        }
        for (int i = 0; i < position; i++) {
            datas.add(new GridViewIcon());
        }


        // The lower grid does not depend on worker type: messages and user info, then two blanks
        // by the same padding rule.
        otherTypeDatas = new ArrayList<>();

        GridViewIcon g4 = new GridViewIcon();
        g4.setType("message");
        g4.setId(4);
        g4.setName(name[3]);
        g4.setResId(resIds[3]);
        otherTypeDatas.add(g4);

        //UserInfo
        GridViewIcon g6 = new GridViewIcon();
        // No type is set on this icon, and id 6 has no badge case in the adapter, so user info
        // never shows a count.
        g6.setId(6);
        g6.setName(name[8]);
        g6.setResId(resIds[8]);
        otherTypeDatas.add(g6);

        if (otherTypeDatas.size() < 4) {
            position = 4 - otherTypeDatas.size();
        } else {
            position = otherTypeDatas.size() % 4;
        }
        for (int i = 0; i < position; i++) {
            otherTypeDatas.add(new GridViewIcon());
        }

        adapter = new HomeClassTypeAdapter(mContext, datas);
        home_classType.setAdapter(adapter);

        otherTypeAdapter = new HomeClassTypeAdapter(mContext, otherTypeDatas);
        home_otherType.setAdapter(otherTypeAdapter);

        // One listener serves both grids; it tells them apart with parent.getId().
        home_classType.setOnItemClickListener(itemClickListener);
        home_otherType.setOnItemClickListener(itemClickListener);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.forwardTargetActivity(mContext, UserAboutInfoActivity.class, null, false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each branch reads the item from its own adapter because position is relative to the
            // grid that was tapped. Icons whose id matches no case, such as padding blanks, do
            // nothing.
            switch (parent.getId()) {
                case R.id.home_classType: {
                    GridViewIcon icon = adapter.getItem(position);
                    switch (icon.getId()) {
                        case 1:
                            UIHelper.forwardTargetActivity(mContext, IxIMainActivity.class, null, false);
                            break;
                        case 2:
                            UIHelper.forwardTargetActivity(mContext, OrderListActivity.class, null, false);
                            break;
                        case 3:
                            UIHelper.forwardTargetActivity(mContext, WarrantyActivity.class, null, false);
                            break;
                    }
                }
                break;
                case R.id.home_otherType: {
                    GridViewIcon icon = otherTypeAdapter.getItem(position);
                    switch (icon.getId()) {
                        case 4:
                            UIHelper.forwardTargetActivity(mContext, MyMessageActivity.class, null, false);
                            break;
                        case 6:
                            UIHelper.forwardTargetActivity(mContext, UserInfoBaseActivity.class, null, false);
                            break;
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are re-requested on every resume, so badges catch up after the user returns from
        // another screen.
        getMsgCount();
    }

    public void getMsgCount() {
        // 获取用户业务数据
        commonLogic.getMsgCount();
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Reply to commonLogic.getMsgCount. Only retcode 0 is handled; any other code leaves
            // the stored counts and badges as they were.
            case CommonMessageType.GET_TIPS_COUNT_END: {
                // 用户业务数据
                DynaCommonResult userResult = (DynaCommonResult) msg.obj;
                if (userResult.retcode == 0) {

                    // The counts sit in a nested "data" item. Their keys match the icon type
                    // strings, but badges are picked by icon id in SetViewCount, not by type.
                    ResultItem userItem = (ResultItem) userResult.data.get("data");

                    TipsNumItem newMessage = new TipsNumItem();
                    newMessage.setIxiNum(userItem.getInt("ixi"));
                    newMessage.setInstallNum(userItem.getInt("repair-install"));
                    newMessage.setMessageNum(userItem.getInt("message"));
                    newMessage.setWarrantyNum(userItem.getInt("warranty"));

                    // The counts live in UserContext rather than on the adapters. Notifying both
                    // adapters makes getView run again, and SetViewCount reads the new values from
                    // there.
                    UserContext.setNewMessage(newMessage);

                    adapter.notifyDataSetChanged();
                    otherTypeAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定位权限在系统提示中授予后启动定位服务
        if (requestCode == GPSREQUESTCODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only grantResults[0] is checked; a grant there starts the same service onCreate
            // would have started.
            startService(new Intent(this, MyGPSService.class));
        }
    }

    @Override
    protected void initLogics() {
        // BasicActivity hook; the CommonLogic built here is the one initView and getMsgCount use.
        commonLogic = new CommonLogic(mContext);
    }
}
