/*
 * Builds a one-line input row from an optional left icon, a text field that takes the remaining
 * width, an optional clear button and an optional right icon, in that order from left to right.
 * The chained setters only store options in fields, and nothing is shown until build(). build()
 * drops every child and creates the row again from the current options, so options changed later
 * need another build(), and any typed text is lost. The right icon toggles its selected state on
 * click, switches password masking in password mode, then reports the click to the callback.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.callback.XiPuEditAndImgCallBack;

public class EditAndImgLayout extends LinearLayout {

    private Context mContext;

    /**
     * -1 means no icon; any other value is used as a background resource id when build() runs.
     */
    private int mLeftIcon = -1;
    private int mRightIcon = -1;

    // 高度
    private int mHeight = 50;

    /**
     * Width in pixels that most inner sizes are scaled from; it stays 0 unless set, which makes
     * those scaled sizes 0.
     */
    private int mLayoutWidth;

    /**
     * Called from the right icon's click handler after the selected state and, in password mode,
     * the masking have changed.
     */
    private XiPuEditAndImgCallBack mXiPuEditAndImgCallBack;

    /**
     * Kept in a field so setRightIconSelected() and the click handler can reach it; it stays null
     * until build() runs with a right icon set.
     */
    private ImageView rightIconImg;

    // 提示语
    private String mHint;

    // 编辑框
    private EditText mEditView;

    // 最大可以输入多长
    private int mMaxLength = -1;

    // 清理EditText 按钮
    private ImageButton mClearView;

    /**
     * 密码模式
     */
    private boolean mShowPawMode;

    /**
     * 是否显示 清理按钮
     */
    private boolean mIsShowClear;

    public EditAndImgLayout(Context context) {
        super(context);
        mContext = context;
    }

    public EditAndImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditAndImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 是否显示 EditText 清理按钮
     */
    public EditAndImgLayout setIsShowClear(boolean isShowClear) {
        mIsShowClear = isShowClear;
        return this;
    }

    public EditAndImgLayout setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public EditAndImgLayout setLayoutWidth(int layoutWidth) {
        mLayoutWidth = layoutWidth;
        return this;
    }

    public EditAndImgLayout setIcon(int icon) {
        mLeftIcon = icon;
        return this;
    }

    public EditAndImgLayout setRightIcon(int rightIcon) {
        mRightIcon = rightIcon;
        return this;
    }

    public EditAndImgLayout setHint(String hint) {
        mHint = hint;
        return this;
    }

    public EditAndImgLayout setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        return this;
    }

    /**
     * Returns an empty string instead of failing when build() has not created the field yet.
     */
    public String getEditText() {
        return mEditView == null ? "" : mEditView.getText().toString();
    }

    /**
     * Has no effect before build(). The cursor goes to the end of the text the field keeps, which a
     * maximum length may have cut.
     */
    public void setEditText(String text) {
        if (mEditView != null) {
            mEditView.setText(text);
            mEditView.setSelection(mEditView.getText().length());
        }
    }

    /**
     * 设置是否选中
     */
    public void setRightIconSelected(boolean isSelected) {
        // Does nothing before build(); it changes only the selected state, not the masking, which
        // only the click handler switches.
        if (rightIconImg != null) {
            rightIconImg.setSelected(isSelected);
        }
    }

    public EditAndImgLayout setShowPawMode(boolean showPawMode) {
        mShowPawMode = showPawMode;
        return this;
    }

    public EditAndImgLayout setEditAndImgListener(XiPuEditAndImgCallBack callBack) {
        mXiPuEditAndImgCallBack = callBack;
        return this;
    }

    public void build() {
        // Clearing the children first keeps a repeated call from adding a second row next to the
        // first.
        removeAllViews();
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        // The left icon sits in its own box 0.086 × width wide, mHeight tall, with a right margin
        // of the same size; a width of 1000 gives an 86 px box followed by an 86 px gap.
        if (mLeftIcon != -1) {
            // 初始化 左侧 icon 布局
            LinearLayout mLeftLayout = new LinearLayout(mContext);
            mLeftLayout.setGravity(Gravity.CENTER);
            LayoutParams mLeftLayoutParams = new LayoutParams(
                    (int) (mLayoutWidth * 0.086) ,
                    mHeight);

            mLeftLayoutParams.rightMargin = (int) (mLayoutWidth * 0.086);
            addView(mLeftLayout, mLeftLayoutParams);

            // icon
            ImageView leftIconImg = new ImageView(mContext);
            leftIconImg.setBackgroundResource(mLeftIcon);
            mLeftLayout.addView(leftIconImg);
        }

        // EditText
        mEditView = new EditText(mContext);
        mEditView.setHint(mHint);
        // Text size is in pixels and scales with the width: 1000 × 0.042 gives 42 px.
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
        mEditView.setHintTextColor(Color.parseColor("#d1d1d1"));
        mEditView.setTextColor(Color.parseColor("#333333"));
        // Dropping the background removes the default underline; padding is then zeroed so the
        // text lines up with the icons.
        mEditView.setBackground(null);
        mEditView.setGravity(Gravity.CENTER_VERTICAL);
        mEditView.setLines(1);
        mEditView.setSingleLine();
        mEditView.setPadding(0, 0, 0, 0);


        // -1 means no limit; otherwise input, including text set through setEditText(), is cut to
        // this many characters.
        if (mMaxLength != -1) {
            mEditView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});
        }
        // Masking is applied here once per build; the right icon can later switch it off and on
        // again.
        if (mShowPawMode) {
            mEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Zero width with weight 1 lets the field take whatever width the icons and the clear
        // button leave over.
        LayoutParams editParams =
                new LayoutParams(0, LayoutParams.MATCH_PARENT);
        editParams.weight = 1;
        mEditView.setLayoutParams(editParams);

        addView(mEditView);

        if (mIsShowClear) {
            mClearView = new ImageButton(mContext);
            mClearView.setBackgroundResource(SOCommonUtil.getRes4Mip(mContext, "xp_icon_clear"));
            // A square button mHeight / 2.5 on each side, so the default height of 50 gives 20 px,
            // placed 0.018 × width to the right of the field.
            LayoutParams clearIconParams =
                    new LayoutParams((int) ((double) mHeight / 2.5) ,
                            (int) ((double) mHeight / 2.5));

            clearIconParams.leftMargin = (int) (mLayoutWidth * 0.018);
            mClearView.setLayoutParams(clearIconParams);

            // 默认是没有字符 不显示 清理按钮
            mClearView.setVisibility(View.GONE);

            // Clearing the text fires the text watcher below, which hides the button again.
            mClearView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditView != null) {
                        mEditView.setText("");
                    }
                }
            });

            addView(mClearView);

            mEditView.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Shows the button only while the field holds text; this also runs for text set
                // through setEditText() and for the clear button's own reset.
                @Override public void afterTextChanged(Editable s) {
                    if (mClearView != null) {
                        if (s.length() <= 0) {
                            mClearView.setVisibility(View.GONE);
                        }else {
                            mClearView.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });

        }

        if (mRightIcon != -1) {
            LinearLayout rightLayout = new LinearLayout(mContext);

            LayoutParams rightLayoutParams =
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,
                            LayoutParams.MATCH_PARENT);

            rightLayout.setLayoutParams(rightLayoutParams);
            rightLayout.setGravity(Gravity.CENTER);

            // Padding of 0.0176 × width, truncated, on each side: a width of 1000 gives 17 px,
            // widening the area around the icon that takes the click.
            int padding = (int) (mLayoutWidth * 0.0176);

            rightLayout.setPadding(padding, 0, padding, 0);

            rightIconImg = new ImageView(mContext);

            rightIconImg.setBackgroundResource(mRightIcon);

            // The click is taken by the whole box, not only the image.
            rightLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightIconImg.setSelected(!rightIconImg.isSelected());

                    // Selected means the text is shown plainly, unselected means it is masked; the
                    // cursor is put back at the end after the switch. Without password mode only
                    // the selected state changes.
                    if (mShowPawMode) {
                        if (rightIconImg.isSelected()) {
                            mEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }else {
                            mEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }

                        mEditView.setSelection(mEditView.length());
                    }

                    if (mXiPuEditAndImgCallBack != null) {
                        // The callback receives the clicked box view, not the image inside it.
                        mXiPuEditAndImgCallBack.onMenuClick(v);
                    }
                }
            });

            rightLayout.addView(rightIconImg);

            addView(rightLayout);
        }


    }
}
