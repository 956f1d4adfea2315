/*
 * Renders a scrollable list of saved accounts: one row per UserModel with its username and a
 * remove icon, with a thin line after each row. Callers chain the setters for sizes, the list and
 * the callback, then call build(). build() clears the view and rebuilds every row, so the setters
 * alone change nothing on screen. Tapping a row reports that account through onAccountItemClick.
 * The remove icon first opens a confirmation dialog and reports onRemoveAccount only when the user
 * confirms. All sizes are in pixels, and text size and spacing scale with the layout width.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.callback.XiPuAccountCallBack;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.dialog.XiPuClearAccDialog;
import com.valtavo.msdk.model.UserModel;

import java.util.List;

public class AccountView extends ScrollView {
    private Context mContext;
    private TextView mAccount;
    /**
     * Each row gets a quarter of this height. With the default 50, integer division gives 12 px
     * rows.
     */
    private int mHeight = 50;
    /**
     * Width in pixels of every row and separator. It stays 0 until setWidth is called, so it has
     * to be set before build().
     */
    private int mWidth;
    /**
     * Reference width for the text size and spacing only, not the width of the rows.
     */
    private int mLayoutWidth;
    /**
     * A null list produces an empty container. The list is read only while build() runs.
     */
    private List<UserModel> mUserModels;
    /**
     * May be null; both click paths check for that before calling it.
     */
    private XiPuAccountCallBack mXiPuAccountCallBack;

    public AccountView(Context context) {
        super(context);
        mContext = context;
    }

    public AccountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AccountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public AccountView setHeight(int height) {
        mHeight = height;
        return this;
    }

    public AccountView setWidth(int width) {
        mWidth = width;
        return this;
    }

    public AccountView setLayoutWidth(int width) {
        mLayoutWidth = width;
        return this;
    }

    public AccountView setUserModelList(List<UserModel> userModels) {
        mUserModels = userModels;
        return this;
    }

    public AccountView setXiPuAccountCallBack(XiPuAccountCallBack xiPuAccountCallBack) {
        mXiPuAccountCallBack = xiPuAccountCallBack;
        return this;
    }

    /**
     * Clearing first is required because a ScrollView accepts only one direct child, so a second
     * build() without it would throw. Calling build() again after changing the list refreshes the
     * rows.
     */
    public void build() {
        removeAllViews();
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayout mAccountRoot = new LinearLayout(mContext);
        mAccountRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mAccountRoot.setOrientation(LinearLayout.VERTICAL);
        mAccountRoot.setClickable(true);
        // This LinearLayout is the ScrollView's single child, and every row and separator line is
        // added to it.
        this.addView(mAccountRoot);
        if (mUserModels != null) {
            for (UserModel userModel : mUserModels) {
                RelativeLayout mAccountLayout = new RelativeLayout(mContext);
                LinearLayout.LayoutParams mAccountLayoutParams =
                        new LinearLayout.LayoutParams(mWidth, mHeight / 4);
                mAccountRoot.addView(mAccountLayout, mAccountLayoutParams);
                // Each listener captures its own userModel, so a tap reports that row's account
                // rather than the last one in the list.
                mAccountLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mXiPuAccountCallBack != null) {
                            mXiPuAccountCallBack.onAccountItemClick(userModel);
                        }
                    }
                });
                // For example, mLayoutWidth 1000 gives a space of 34 px and a text size of 42 px.
                // The same space is used as the username's left margin and as the remove area's
                // padding on both sides.
                int space = (int) (mLayoutWidth * 0.034);
                mAccount = new TextView(mContext);
                mAccount.setText(userModel.getUsername());
                mAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
                mAccount.setTextColor(Color.parseColor("#333333"));
                RelativeLayout.LayoutParams mAccountParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mAccountParams.leftMargin = space;
                mAccountParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mAccountLayout.addView(mAccount, mAccountParams);
                LinearLayout mRemoveLayout = new LinearLayout(mContext);
                mRemoveLayout.setGravity(Gravity.CENTER);
                mRemoveLayout.setPadding(space, 0, space, 0);
                RelativeLayout.LayoutParams mRemoveLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Pinned to the right at full row height, so the tap target for removal spans the
                // row height, widened by the padding.
                mRemoveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRemoveLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mAccountLayout.addView(mRemoveLayout, mRemoveLayoutParams);
                ImageView mRemoveImg = new ImageView(mContext);
                mRemoveImg.setImageResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_remove"));
                mRemoveLayout.addView(mRemoveImg);
                mRemoveLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal waits for confirmation: the cancel path does nothing, and only
                        // onConfirm calls onRemoveAccount. The view never deletes the row itself,
                        // so the caller must update the list and call build() again.
                        new XiPuClearAccDialog(mContext, new XiPuDialogCallback() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }

                            @Override
                            public void onConfirm(DialogInterface dialog) {
                                if (mXiPuAccountCallBack != null) {
                                    mXiPuAccountCallBack.onRemoveAccount(userModel);
                                }
                            }
                        }).show();
                    }
                });
                View mAccountBottomLine = new View(mContext);
                mAccountBottomLine.setBackgroundColor(Color.parseColor("#c7c7c7"));
                LinearLayout.LayoutParams mAccountBottomLineParams =
                        new LinearLayout.LayoutParams(mWidth, 1);
                // Inset by 1.5% of mWidth on each side; for example, mWidth 600 gives 9 px
                // margins.
                mAccountBottomLineParams.leftMargin = (int) (mWidth * 0.015);
                mAccountBottomLineParams.rightMargin = (int) (mWidth * 0.015);
                mAccountRoot.addView(mAccountBottomLine, mAccountBottomLineParams);
            }
        }
    }

}
