/*
 * Drop-down popup listing the saved accounts from SdcardUserHelper under an input field. Picking a
 * row hands its entity to the listener and dismisses the popup. The delete icon removes the
 * account from storage, reloads the list and reports how many remain. The account set by
 * setCurrentAccout is drawn in the highlight colour. The listener must be set before the user can
 * click or delete.
 */
package com.evrelio.android.sdk.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelio.android.sdk.R;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.welmerix.sdk.adapter.AbstractAdapter;

/**
 * 登录界面的已保存账号列表: 点击账号回调并关闭, 点击删除从保存列表中移除.
 */
public class UserListPopupWindow extends PopupWindow {

    /**
     * Callbacks of the popup, both called on the UI thread from click handlers.
     */
    public interface UserListItemClickListener {
        void onUserListItemClick(SdcardUserEntity entity);

        /**
         * @param leftCount 删除后剩余的账号数
         */
        void onUserListItemDelete(SdcardUserEntity entity, int leftCount);
    }

    private UserListAdapter           mAdapter;
    private UserListItemClickListener mListener;
    /** 当前输入框中的账号 */
    private String                    mCurrentAccout;

    /**
     * Width comes from the caller and height wraps the rows; being focusable and
     * outside-touchable, the popup takes focus and is dismissed by a touch outside it.
     */
    public UserListPopupWindow(Activity activity, int width) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.evrelio_view_userlist, null);
        ListView listView = (ListView) view.findViewById(R.id.evrelio_lv_userlist);
        mAdapter = new UserListAdapter(activity);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onUserListItemClick(mAdapter.getItem(position));
                dismiss();
            }
        });
        setContentView(view);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnUserListItemClickListener(UserListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 标记当前账号.
     */
    public void setCurrentAccout(String accout) {
        // Rebinds the visible rows so the highlight moves to the new account.
        mCurrentAccout = accout;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在 anchor 下方显示 (重新读取保存的账号).
     *
     * @param vertPos  垂直位置, 调用者传 2 = anchor 下方
     * @param horizPos 水平位置, 调用者传 3 = 与 anchor 左对齐
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        // The list is reread on every show, so accounts saved or deleted elsewhere appear; it
        // opens at offsets 0, 0 below the anchor.
        mAdapter.refresh(SdcardUserHelper.getInstance().getUserListOrderForUpdateTime());
        showAsDropDown(anchor, 0, 0);
    }

    private void deleteUser(SdcardUserEntity entity) {
        SdcardUserHelper.getInstance().deleteUser(entity.getUserId());
        mAdapter.refresh(SdcardUserHelper.getInstance().getUserListOrderForUpdateTime());
        // The count comes from the reloaded list, so it reflects storage: with 3 accounts,
        // deleting one reports 2 and the popup stays open; deleting the last reports 0 and closes
        // it.
        int leftCount = mAdapter.getCount();
        mListener.onUserListItemDelete(entity, leftCount);
        if (leftCount == 0) {
            dismiss();
        }
    }

    private class UserListAdapter extends AbstractAdapter<SdcardUserEntity> {

        UserListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.evrelio_item_userlist, parent, false);
            }
            final SdcardUserEntity entity = getItem(position);
            TextView txvAccout = (TextView) convertView.findViewById(R.id.evrelio_txv_user_accout);
            ImageView imvDelete = (ImageView) convertView.findViewById(R.id.evrelio_imv_user_delete);
            txvAccout.setText(entity.getUser());
            // A row is highlighted only on an exact, case-sensitive match; a null account is never
            // highlighted.
            boolean current = entity.getUser() != null && entity.getUser().equals(mCurrentAccout);
            txvAccout.setTextColor(getContext().getResources().getColor(
                    current ? R.color.evrelio_views_red : R.color.evrelio_views_text));
            // The click listener is set on every bind, so a recycled row deletes the entity it now
            // shows rather than the one it was created for.
            imvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteUser(entity);
                }
            });
            return convertView;
        }
    }
}
