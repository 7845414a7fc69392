/*
 * Runs the recharge amount screen. When the view is created it requests EvrelioRechargeInfo, fills
 * a grid with the preset prices and keeps the payment channel list. Tapping a preset opens
 * EvrelioRechargeMethodFragment with that item's recharge id and money 0. The custom-amount button
 * opens it with id 0 and the typed whole-number amount. mRechargeList and the adapter are filled
 * in the same order, so a grid position indexes the item list directly.
 */
package com.evrelio.android.sdk.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioRechargeInfo;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.entity.RechargeInfoEntity;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.ArrayList;

/**
 * [充值] 选择充值金额 (或输入其他金额), 再选择充值渠道 (EvrelioRechargeMethodFragment).
 */
public class EvrelioRechargeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText mEdtMoney;
    private ArrayAdapter<String> mAdapter;
    /**
     * Runs in parallel with the adapter's strings: index i in both refers to the same preset.
     */
    private final ArrayList<RechargeInfoEntity.RechargeItem> mRechargeList = new ArrayList<>();
    /**
     * Replaced as a whole on each successful answer. It stays empty until that answer arrives, so
     * a tap made earlier passes no channels.
     */
    private ArrayList<ChannelInfoEntity> mChannelList = new ArrayList<>();

    public static EvrelioRechargeFragment newInstance() {
        Bundle args = new Bundle();

        EvrelioRechargeFragment fragment = new EvrelioRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_recharge_info"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gvRechargeList = findView(ResUtils.getIdentifier("evrelio_gv_recharge_list"));
        int screenOrientation = Evrelio.getInstance().getScreenOrientation();
        // Three columns for the two portrait values and four for every other orientation value.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            gvRechargeList.setNumColumns(3);
        } else {
            gvRechargeList.setNumColumns(4);
        }
        // The adapter starts empty and is filled when the recharge-info answer arrives.
        mAdapter = new ArrayAdapter<>(mActivity, ResUtils.getLayoutId("evrelio_item_recharge_list"),
                ResUtils.getIdentifier("evrelio_txv_recharge_item"), new ArrayList<String>());
        gvRechargeList.setAdapter(mAdapter);
        gvRechargeList.setOnItemClickListener(this);
        mEdtMoney = findView(ResUtils.getIdentifier("umgame_edt_recharge_input_money"));
        findView(ResUtils.getIdentifier("evrelio_txv_go_recharge")).setOnClickListener(this);
        requestRechargeInfo();
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_recharge_info");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position maps straight into mRechargeList because the adapter was filled from it in
        // the same order.
        RechargeInfoEntity.RechargeItem item = mRechargeList.get(position);
        start(EvrelioRechargeMethodFragment.newInstance(item.getRechargeID(), 0, mChannelList));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getIdentifier("evrelio_txv_go_recharge")) {
            String money = mEdtMoney.getText().toString().trim();
            if (Helper.isEmpty(money)) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cannot_empty"));
                return;
            }
            // Id 0 marks a custom amount, the mirror image of the money value 0 that onItemClick
            // passes for a preset.
            start(EvrelioRechargeMethodFragment.newInstance(0, Integer.parseInt(money), mChannelList));
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        if (gact == EvrelioConstants.GACT.RECHARGE_INFO) {
            responseRechargeInfo(response);
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // Only the recharge-info request uses this listener, so any failure here means the grid
        // could not be loaded.
        dismissProgressDialog();
        showShortToast(ResUtils.getString("evrelio_lable_request_no_network"));
        return super.onResponseError(gact, response, error, extras);
    }

    private void requestRechargeInfo() {
        showProgressDialog();
        new DataRequestCreator()
                .setRequestQT(new EvrelioRechargeInfo())
                .setResponseListener(this)
                .commit();
    }

    private void responseRechargeInfo(String response) {
        dismissProgressDialog();
        BaseEntity<RechargeInfoEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<RechargeInfoEntity>>() {
        }.getType());
        // An unparsable answer shows the generic error and leaves both lists untouched.
        if (Helper.isNull(baseEntity)) {
            showShortToast(ResUtils.getString("evrelio_toast_network_request_error"));
            return;
        }
        RechargeInfoEntity rechargeInfo = baseEntity.getData();
        // A non-zero code or missing data shows the server text and keeps the previous presets and
        // channels.
        if (!"0".equals(baseEntity.getResultCode()) || Helper.isNull(rechargeInfo)) {
            showShortToast(baseEntity.getResultMessage());
            return;
        }
        // Both lists are cleared together to keep positions aligned. A null or empty preset list
        // leaves an empty grid.
        mRechargeList.clear();
        mAdapter.clear();
        if (Helper.isNotEmpty(rechargeInfo.getRechargeList())) {
            mRechargeList.addAll(rechargeInfo.getRechargeList());
        }
        for (RechargeInfoEntity.RechargeItem item : mRechargeList) {
            // Each price is formatted into the unit string resource, and ArrayAdapter.add notifies
            // the grid of the new row.
            mAdapter.add(ResUtils.getString("evrelio_lale_recharge_money_unit", item.getPrice()));
        }
        // Null or empty channel info becomes an empty list, so later taps never pass null.
        mChannelList = Helper.isNotEmpty(rechargeInfo.getChannelInfo()) ? rechargeInfo.getChannelInfo() : new ArrayList<ChannelInfoEntity>();
    }
}
