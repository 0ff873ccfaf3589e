/*
 * Lists contact requests and picks one of four row layouts for each item, based on its rlsFlag and
 * on who sent the request. MyMultiTypeDelegate maps each position to a view type and registers
 * that type's layout. For every type, convert fills the name, the register code and the avatar.
 * Only rows waiting for the current user get agree and refuse buttons, which forward to the
 * listener set through setAgreeOrRefuseClickListener.
 */
package com.selsarix.tvpi.module.videocall.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpilib.R;

import java.util.List;

public class ContactsApplyAdapter extends BaseDelegateMultiAdapter<ContactsResp, BaseViewHolder> {
    /**
     * These are view type ids, not rlsFlag values. getItemType maps rlsFlag and account ownership
     * onto them, and 3 is not used.
     */
    private static final int STATE_WAIT_MINE_ACCEPT = 0;//等待我接受
    private static final int STATE_AGREE = 1;//已同意
    private static final int STATE_REFUSE = 2;//已拒绝
    private static final int STATE_WAIT_OTHER_ACCEPT = 4;//等待对方接受


    public ContactsApplyAdapter() {
        super();
        // The delegate must be installed here so every row can resolve its view type and layout.
        setMultiTypeDelegate(new MyMultiTypeDelegate());
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactsResp item) {
        // Branches on the type chosen by getItemType, so each case only touches views that exist
        // in its own layout.
        switch (holder.getItemViewType()) {
            case STATE_WAIT_MINE_ACCEPT:
                holder.setText(R.id.tvRegisterCode, "通话号码 " + item.yxRegisterCode);
                // An empty remark falls back to the register code, so a row never shows a blank
                // name.
                if (TextUtils.isEmpty(item.friendRemark)) {
                    holder.setText(R.id.tvName, String.valueOf(item.yxRegisterCode));
                } else {
                    holder.setText(R.id.tvName, item.friendRemark);
                }
                // An empty avatar URL loads the gray placeholder drawable instead.
                GlideApp.with(getContext())
                        .load(TextUtils.isEmpty(item.yxAvatar) ? R.drawable.yunxin_icon_user_cover_gray : item.yxAvatar)
                        .into((ImageView) holder.getView(R.id.ivCover));

                // Unlike getView, findView can return null, so the listeners below are attached
                // only if the layout contains these views.
                FrameLayout agreeLayout = (FrameLayout) holder.findView(R.id.agreeLayout);
                FrameLayout refuseLayout = (FrameLayout) holder.findView(R.id.refuseLayout);
                if (agreeLayout != null) {
                    // The listener field is read when the click happens, not when the row is
                    // bound. A listener set after binding still receives clicks.
                    agreeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (agreeOrRefuseClickListener != null) {
                                agreeOrRefuseClickListener.onAgreeOrRefuseClick(item, true);
                            }
                        }
                    });
                }
                if (refuseLayout != null) {
                    refuseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (agreeOrRefuseClickListener != null) {
                                agreeOrRefuseClickListener.onAgreeOrRefuseClick(item, false);
                            }
                        }
                    });
                }
                break;
            // Agreed, refused and outgoing rows are display-only, with no action buttons.
            case STATE_AGREE:
                if (TextUtils.isEmpty(item.friendRemark)) {
                    holder.setText(R.id.tvName, String.valueOf(item.yxRegisterCode));
                } else {
                    holder.setText(R.id.tvName, item.friendRemark);
                }
                holder.setText(R.id.tvRegisterCode, "通话号码 " + item.yxRegisterCode);
                GlideApp.with(getContext())
                        .load(TextUtils.isEmpty(item.yxAvatar) ? R.drawable.yunxin_icon_user_cover_gray : item.yxAvatar)
                        .into((ImageView) holder.getView(R.id.ivCover));
                break;
            case STATE_REFUSE:
                if (TextUtils.isEmpty(item.friendRemark)) {
                    holder.setText(R.id.tvName, String.valueOf(item.yxRegisterCode));
                } else {
                    holder.setText(R.id.tvName, item.friendRemark);
                }
                holder.setText(R.id.tvRegisterCode, "通话号码 " + item.yxRegisterCode);
                GlideApp.with(getContext())
                        .load(TextUtils.isEmpty(item.yxAvatar) ? R.drawable.yunxin_icon_user_cover_gray : item.yxAvatar)
                        .into((ImageView) holder.getView(R.id.ivCover));
                break;
            case STATE_WAIT_OTHER_ACCEPT:
                if (TextUtils.isEmpty(item.friendRemark)) {
                    holder.setText(R.id.tvName, String.valueOf(item.yxRegisterCode));
                } else {
                    holder.setText(R.id.tvName, item.friendRemark);
                }
                holder.setText(R.id.tvRegisterCode, "通话号码 " + item.yxRegisterCode);
                GlideApp.with(getContext())
                        .load(TextUtils.isEmpty(item.yxAvatar) ? R.drawable.yunxin_icon_user_cover_gray : item.yxAvatar)
                        .into((ImageView) holder.getView(R.id.ivCover));
                break;
        }
    }

    static final class MyMultiTypeDelegate extends BaseMultiTypeDelegate<ContactsResp> {
        public MyMultiTypeDelegate() {
            addItemType(STATE_WAIT_MINE_ACCEPT, R.layout.item_contacts_apply_wait_mine);
            addItemType(STATE_AGREE, R.layout.item_contacts_apply_agree);
            addItemType(STATE_REFUSE, R.layout.item_contacts_apply_refuse);
            addItemType(STATE_WAIT_OTHER_ACCEPT, R.layout.item_contacts_apply_wait_other);
        }

        @Override
        public int getItemType(List<? extends ContactsResp> contactsResps, int position) {
            ContactsResp resp = contactsResps.get(position);
            // rlsFlag 0 marks a request that is still pending.
            if (resp.rlsFlag == 0) {
                // If the request's yxAccountId is not the current user's id, someone else sent the
                // request and this user must answer it.
                if (UserInfoCenter.getInstance().getYunXinUserInfo().yxAccountId != resp.yxAccountId) {
                    //别人申请我
                    return STATE_WAIT_MINE_ACCEPT;
                } else {
                    //我申请别人
                    return STATE_WAIT_OTHER_ACCEPT;
                }
            } else if (resp.rlsFlag == 1) {
                return STATE_AGREE;
            } else {
                // Any rlsFlag other than 0 or 1, including unknown values, is shown with the
                // refused layout.
                return STATE_REFUSE;
            }
        }
    }

    /**
     * Null until the host sets it. The click handlers check for null before calling it.
     */
    private AgreeOrRefuseClickListener agreeOrRefuseClickListener;

    public void setAgreeOrRefuseClickListener(AgreeOrRefuseClickListener agreeOrRefuseClickListener) {
        this.agreeOrRefuseClickListener = agreeOrRefuseClickListener;
    }

    public interface AgreeOrRefuseClickListener {
        void onAgreeOrRefuseClick(ContactsResp resp, boolean isAgree);
    }
}
