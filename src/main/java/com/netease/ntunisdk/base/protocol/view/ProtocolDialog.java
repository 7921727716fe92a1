/*
 * Shows a paginated agreement dialog over the activity and reports which button the user pressed.
 * show() resets the paging state, inflates the layout and sizes the window to a share of the
 * screen. It also sets USER_COMPACT_OPEN to 1, and dismissal sets it back to 0. Pagination waits
 * for the content view's first pre-draw, when its measured size is known. The whole text is laid
 * out once to find how many lines fit, then pages are cut from it lazily as the user moves forward
 * and cached in mPageList for moving back. mShowedFirstCharPos maps a tap within a page back to
 * the whole text to find the tapped URLSpan.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;

import java.util.ArrayList;

public class ProtocolDialog implements View.OnClickListener {

    private static final String TAG = "UniSDK-protocol-dialog";

    private Dialog mDialog;

    private Activity mActivity;

    /**
     * Full agreement text; link taps look up span positions in it, so mUrlSpans must be attached
     * to this same text.
     */
    private Spanned mContentText;

    private int mContentTextLength;

    private ProtocolContentView mContentTextView;

    private TextView mPageTextView;

    private ImageView mLeftPageBtn;

    private ImageView mRightPageBtn;

    private TextPaint mTextPaint;

    private URLSpan[] mUrlSpans;

    private WindowManager.LayoutParams mDialogLayoutParams;

    /**
     * One-based index of the displayed page.
     */
    private int mCurPage;

    /**
     * Page count, 0 until the first page is built; hasNextPage may lower it to the current page
     * when no real text remains.
     */
    private int mTotalPage;

    private boolean mHasNextPage;

    /**
     * The entire text laid out at the view width, used only to find where each page ends.
     */
    private StaticLayout unShowWholeLayout;

    private static final int TEXT_PAINT_SIZE = 14;

    private int mTextViewHeight;

    private int mTextViewWidth;

    /**
     * Lines per page derived from the view height, used as the stride between page ends in the
     * whole layout.
     */
    private int pageLine = 0;

    /**
     * Built pages in order, so entry i holds page i + 1; a page is only appended when moving
     * forward one step.
     */
    private ArrayList<StaticLayout> mPageList;

    /**
     * Whole-text offset just past the last page built so far; the next page starts here.
     */
    private int mShowedLastCharPos;
    /**
     * Whole-text offset of the first character of the displayed page.
     */
    private int mShowedFirstCharPos;

    private ProtocolManager mProtocolManager;

    private String mUid;

    private boolean mConfirmBtnVisible;

    public ProtocolDialog(Activity activity, ProtocolManager protocolManager) {
        this.mActivity = activity;
        this.mProtocolManager = protocolManager;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public void setUrlSpans(URLSpan[] mUrlSpans) {
        this.mUrlSpans = mUrlSpans;
    }

    public void setContentText(Spanned mContentText) {
        this.mContentText = mContentText;
    }

    /**
     * Does nothing when the content is null or empty. Each call resets every paging field and
     * builds a new dialog, so a later call reopens at page 1.
     */
    public void show(boolean confirmBtnVisible) {
        this.mConfirmBtnVisible = confirmBtnVisible;
        if (!TextUtils.isEmpty(mContentText)) {
            mInitPageFlag = false;
            pageLine = 0;
            mTotalPage = 0;
            mCurPage = 1;
            mShowedLastCharPos = 0;
            mShowedFirstCharPos = 0;
            mHasNextPage = true;
            mContentTextLength = mContentText.length();
            if (null != mPageList && !mPageList.isEmpty()) {
                mPageList.clear();
                this.mPageList = null;
            }
            this.unShowWholeLayout = null;
            initDialogView(confirmBtnVisible);
            setDialogWindowAttributes();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN", 0);
                }
            });
            SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN", 1);
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Builds the dialog view: optional title and button texts, an optional agreement line, and
     * either the single confirm button or the accept and reject pair.
     */
    @SuppressLint("InflateParams")
    private void initDialogView(boolean confirmBtnVisible) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.mActivity)
                .inflate(getResId("unisdk_protocol_view", "layout"), null);

        if (mProtocolManager.getGlobalInfo() != null) {
            initGlobalView(relativeLayout);
        }

        // The agreement line appears only when this property is exactly "1" and its text is not
        // empty.
        if ("1".equals(SdkMgr.getInst().getPropStr("COMPACT_SHOW_AGREE_LINE"))) {
            String agreeLineText = SdkMgr.getInst().getPropStr("COMPACT_AGREE_LINE_TEXT");
            if (!TextUtils.isEmpty(agreeLineText)) {
                TextView tvAgreeline = (TextView)relativeLayout.findViewById(getResId("protocol_agree_tv", "id"));
                if (tvAgreeline != null) {
                    tvAgreeline.setVisibility(View.VISIBLE);
                    tvAgreeline.setText(agreeLineText);
                }
            }
        }

        this.mContentTextView = (ProtocolContentView) relativeLayout
                .findViewById(getResId("unisdk_protocol_tv", "id"));
        this.mContentTextView.setDialog(this);
        // The listener stays registered and runs before every draw. mInitPageFlag lets only the
        // first run paginate, after layout has measured the view. Returning true lets drawing go
        // ahead.
        this.mContentTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                initTextPage();
                return true;
            }
        });
        this.mPageTextView = (TextView) relativeLayout
                .findViewById(getResId("unisdk_protocol_page_tv", "id"));
        this.mLeftPageBtn = (ImageView) relativeLayout
                .findViewById(getResId("unisdk_protocol_left_btn", "id"));
        this.mLeftPageBtn.setOnClickListener(this);
        this.mRightPageBtn = (ImageView) relativeLayout
                .findViewById(getResId("unisdk_protocol_right_btn", "id"));
        this.mRightPageBtn.setOnClickListener(this);
        if (confirmBtnVisible) {
            relativeLayout.findViewById(getResId("unisdk_protocol_confirm_ll", "id")).setVisibility(View.VISIBLE);
            relativeLayout.findViewById(getResId("unisdk_protocol_accept_ll", "id")).setVisibility(View.GONE);
            relativeLayout.findViewById(getResId("unisdk_protocol_reject_ll", "id")).setVisibility(View.GONE);

            Button confirmBtn = (Button) relativeLayout.findViewById(getResId("unisdk_protocol_confirm_btn", "id"));
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(this);
        } else {
            relativeLayout.findViewById(getResId("unisdk_protocol_confirm_ll", "id")).setVisibility(View.GONE);
            relativeLayout.findViewById(getResId("unisdk_protocol_accept_ll", "id")).setVisibility(View.VISIBLE);
            relativeLayout.findViewById(getResId("unisdk_protocol_reject_ll", "id")).setVisibility(View.VISIBLE);

            Button acceptBtn = (Button) relativeLayout.findViewById(getResId("unisdk_protocol_accept_btn", "id"));
            Button rejectBtn = (Button) relativeLayout.findViewById(getResId("unisdk_protocol_reject_btn", "id"));

            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setOnClickListener(this);
            rejectBtn.setVisibility(View.VISIBLE);
            rejectBtn.setOnClickListener(this);
        }

        this.mDialog = new Dialog(this.mActivity,
                getResId("unisdk_protocol_dialog", "style"));
        this.mDialog.setContentView(relativeLayout);
        // Only the confirm-only form can be closed with back; the accept/reject form needs a
        // button.
        this.mDialog.setCancelable(confirmBtnVisible);
    }

    private void initGlobalView(RelativeLayout relativeLayout) {
        GlobalInfo global = mProtocolManager.getGlobalInfo();
        // Each text replaces the layout default only when non-empty.
        if (!TextUtils.isEmpty(global.title)) {
            ((TextView) relativeLayout.findViewById(getResId("unisdk_protocol_title_tv", "id")))
                    .setText(global.title);
        }
        if (!TextUtils.isEmpty(global.confirm)) {
            ((Button) relativeLayout.findViewById(getResId("unisdk_protocol_confirm_btn", "id")))
                    .setText(global.confirm);
        }
        if (!TextUtils.isEmpty(global.accept)) {
            ((Button) relativeLayout.findViewById(getResId("unisdk_protocol_accept_btn", "id")))
                    .setText(global.accept);
        }
        if (!TextUtils.isEmpty(global.reject)) {
            ((Button) relativeLayout.findViewById(getResId("unisdk_protocol_reject_btn", "id")))
                    .setText(global.reject);
        }
    }

    private void setDialogWindowAttributes() {

        Window dialogWindow = mDialog.getWindow();

        mDialogLayoutParams = dialogWindow.getAttributes();

        Display d = this.mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();

        UniSdkUtils.i(TAG, String.format("screenWidth = %d,screenHeight = %d",
                screenWidth, screenHeight));

        // Example: a 1920x1080 landscape screen gives a 1152x918 dialog, and a 1080x1920 portrait
        // screen gives 918x1152.
        if (screenWidth >= screenHeight) {
            mDialogLayoutParams.width = (int) (screenWidth * 0.6);// 宽度设置为屏幕的0.6
            mDialogLayoutParams.height = (int) (screenHeight * 0.85);
        } else {
            mDialogLayoutParams.width = (int) (screenWidth * 0.85);
            mDialogLayoutParams.height = (int) (screenHeight * 0.6);
        }

        UniSdkUtils.i(
                TAG,
                String.format("mDialogLayoutParams.width = %d,mDialogLayoutParams.height = %d",
                        mDialogLayoutParams.width, mDialogLayoutParams.height));
        dialogWindow.setAttributes(mDialogLayoutParams);
    }

    /**
     * Set once pagination has run for the current show(); show() clears it.
     */
    private boolean mInitPageFlag = false;

    /**
     * 初始化页面绘制参数
     */
    private void initTextPage() {
        if (!mInitPageFlag) {
            mInitPageFlag = true;
            this.mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            float scale = mActivity.getResources().getDisplayMetrics().density;
            this.mTextPaint.density = scale;
            // Text size is 14 density-independent pixels, e.g. 42 pixels at density 3.
            this.mTextPaint.setTextSize(TEXT_PAINT_SIZE * scale);

            this.mTextViewWidth = mContentTextView.getMeasuredWidth();
            this.mTextViewHeight = mContentTextView.getMeasuredHeight();
            UniSdkUtils.i(TAG, String.format("mTextViewWidth = %d,mTextViewHeight = %d",
                    mTextViewWidth, mTextViewHeight));
            this.mPageList = new ArrayList<StaticLayout>();
            StaticLayout firstPageLayout = createTextPage();
            if (null != firstPageLayout) {
                mContentTextView.setLayout(firstPageLayout);
            }

            // The first page never has a previous one, and the right button stays only if real
            // text remains after page 1.
            this.mLeftPageBtn.setVisibility(View.INVISIBLE);
            this.mHasNextPage = hasNextPage();
            this.updatePageText();
            if (!this.mHasNextPage) {
                this.mRightPageBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updatePageText() {

        mPageTextView.setText(mCurPage + "/" + mTotalPage);

    }

    @Override
    public void onClick(View v) {

        // Ids are resolved by name at runtime, so they are compared through getResId. Confirm
        // reports 0, accept 1 and reject 2 through protocolFinish, before the dialog is dismissed
        // and its references dropped.
        int vid = v.getId();

        if (getResId("unisdk_protocol_left_btn", "id") == vid) {
            prePage();
        } else if (getResId("unisdk_protocol_right_btn", "id") == vid) {
            nextPage();
        } else if (getResId("unisdk_protocol_confirm_btn", "id") == vid) {
            ((SdkBase) SdkMgr.getInst()).protocolFinish(0);
            mDialog.dismiss();
            clear();
        } else if (getResId("unisdk_protocol_reject_btn", "id") == vid) {
            ((SdkBase) SdkMgr.getInst()).protocolFinish(2);
            mDialog.dismiss();
            clear();
            // Rejecting ends the process after the result has been reported.
            mProtocolManager.killProcess(mActivity);
        } else if (getResId("unisdk_protocol_accept_btn", "id") == vid) {
            ((SdkBase) SdkMgr.getInst()).protocolFinish(1);
            mDialog.dismiss();
            clear();
            // Acceptance is stored under the id given to setUid.
            mProtocolManager.saveConfirmByUid(mUid);
        }
    }

    /**
     * Steps back one page. The left button's visibility doubles as the guard, so a right swipe on
     * page 1 does nothing.
     */
    public void prePage() {
        if (this.mLeftPageBtn.getVisibility() == View.VISIBLE) {
            this.mCurPage--;

            updatePageText();

            StaticLayout prelayout = null;
            try {
                // Earlier pages were built and cached on the way forward.
                prelayout = mPageList.get(mCurPage - 1);
            } catch (Exception e) {
            }
            if (null != prelayout) {
                // Moving back subtracts the new page's own length: if page 3 starts at 900 and
                // page 2 is 450 characters long, page 2 starts at 450.
                this.mShowedFirstCharPos -= prelayout.getText().length();
                this.mContentTextView.setLayout(prelayout);
            }

            if (this.mCurPage == 1) {
                this.mLeftPageBtn.setVisibility(View.INVISIBLE);
            }

            if (this.mTotalPage > 0) {
                // Stepping back from the last page makes the right button usable again.
                if (this.mCurPage == this.mTotalPage - 1) {
                    this.mRightPageBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Steps forward one page, guarded by the right button's visibility, as prePage is by the left.
     */
    public void nextPage() {

        if (this.mRightPageBtn.getVisibility() == View.VISIBLE) {
            this.mCurPage++;

            updatePageText();

            StaticLayout nextlayout = null;
            try {
                // A page not yet built is missing from the list, so this IndexOutOfBoundsException
                // is what builds it through createTextPage.
                nextlayout = mPageList.get(mCurPage - 1);
            } catch (IndexOutOfBoundsException e) {
                nextlayout = createTextPage();
            } catch (Exception e) {
            }
            if (null != nextlayout) {
                // The current page's length is added before the view switches, e.g. a
                // 450-character page 1 makes page 2 start at 450.
                this.mShowedFirstCharPos += mContentTextView.getLayout().getText().length();
                this.mContentTextView.setLayout(nextlayout);
            }

            if (this.mTotalPage > 0) {
                if (this.mCurPage == this.mTotalPage) {
                    this.mRightPageBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no known total, whether more pages exist is decided from the text not yet
                // built.
                this.mHasNextPage = hasNextPage();
                if (!this.mHasNextPage) {
                    this.mRightPageBtn.setVisibility(View.INVISIBLE);
                }
            }

            if (this.mCurPage == 2) {
                this.mLeftPageBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始初始化页面显示的文字
     *
     * @return StaticLayout
     */
    private StaticLayout createTextPage() {
        // 判断是否为初始化第一页
        if (this.mTotalPage == 0) {
            this.unShowWholeLayout = new StaticLayout(this.mContentText, this.mTextPaint, this.mTextViewWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true);
            this.pageLine = unShowWholeLayout.getLineForVertical(this.mTextViewHeight);
            UniSdkUtils.i(TAG, "pageLine ==== " + this.pageLine);
            if (this.pageLine > 1) {
                this.pageLine--;
            }
            // A view shorter than one line yields no page, and mTotalPage stays 0.
            if (this.pageLine <= 0) {
                return null;
            }
            this.mTotalPage = unShowWholeLayout.getLineCount() / this.pageLine;

            if (unShowWholeLayout.getLineCount() % this.pageLine != 0) {
                this.mTotalPage += 1;
            }
            // 判断最后一行是否是垃圾数据
            int lastLineEnd = unShowWholeLayout.getLineEnd((this.mTotalPage - 1) * this.pageLine);
            if (lastLineEnd >= mContentTextLength) {
                this.mTotalPage--;
            } else {
                String tailText = this.mContentText.subSequence(lastLineEnd, mContentTextLength)
                        .toString().replace("\n", "").trim();
                if (TextUtils.isEmpty(tailText)) {
                    this.mTotalPage--;
                }
            }
        }

        int pageEndline = -1;
        try {
            // Page N ends at the end of whole-layout line N * pageLine; an index past the last
            // line throws and leaves -1.
            pageEndline = this.unShowWholeLayout.getLineEnd(this.mCurPage * this.pageLine);
        } catch (Exception e) {
        }
        // The last page, or a missing or out-of-range end, takes all remaining text.
        if (pageEndline == -1 || pageEndline > mContentTextLength || mCurPage == mTotalPage) {
            pageEndline = this.mContentTextLength;
        }
        CharSequence curPageText = this.mContentText.subSequence(this.mShowedLastCharPos, pageEndline);
        // Each page is laid out again from its own text, so its lines wrap afresh from its first
        // character.
        StaticLayout layout = new StaticLayout(curPageText, this.mTextPaint, this.mTextViewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true);
        this.mPageList.add(layout);
        this.mShowedLastCharPos = pageEndline;

        return layout;
    }

    /**
     * Returns false when nothing but whitespace remains after the built pages. It then fixes
     * mTotalPage at the current page, so the label and buttons stop there.
     */
    private boolean hasNextPage() {
        if (this.mShowedLastCharPos >= mContentTextLength) {
            UniSdkUtils.i(TAG, "mShowedLastCharPos =" + mShowedLastCharPos);
            this.mTotalPage = this.mCurPage;
            return false;
        } else {
            String tailText = this.mContentText.subSequence(this.mShowedLastCharPos, mContentTextLength)
                    .toString().trim();
            if (TextUtils.isEmpty(tailText)) {
                UniSdkUtils.i(TAG, "unShowWholeText is empty");
                this.mTotalPage = this.mCurPage;
                return false;
            }
        }
        return true;
    }

    public void resume() {
        if (this.mDialog != null) {
            // The old dialog's dismiss callback would run after the new show and clear its flag.
            this.mDialog.setOnDismissListener(null);
            this.mDialog.dismiss();
        }
        // After clear() has run the content is null, so this reopens nothing.
        show(mConfirmBtnVisible);
    }

    private int getResId(String name, String type) {
        // Looks up a resource id by name and type in the app's package; Android returns 0 when
        // none exists.
        return this.mActivity.getResources().getIdentifier(name, type, this.mActivity
                .getPackageName());
    }

    /**
     * Maps a tap offset within the displayed page to the whole text and opens the first link whose
     * span range covers it.
     */
    public void handleLinkClick(int stringOffset) {

        if (!(null == mUrlSpans || mUrlSpans.length <= 0)) {
            // Example: page 2 starting at 450 with a tap at page offset 12 gives 462.
            int wholeOff = (this.mShowedFirstCharPos + stringOffset);
            UniSdkUtils.i(TAG, "wholeOff  = " + wholeOff);
            if (wholeOff < this.mContentTextLength) {
                URLSpan urlSpan = null;
                int spanStart = 0, spanEnd = 0;
                for (URLSpan temp : mUrlSpans) {
                    spanStart = mContentText.getSpanStart(temp);
                    spanEnd = mContentText.getSpanEnd(temp);
                    UniSdkUtils.i(TAG, "spanStart  = " + spanStart);
                    UniSdkUtils.i(TAG, "spanEnd  = " + spanEnd);
                    // Both span ends are treated as inclusive bounds here.
                    if (wholeOff >= spanStart && wholeOff <= spanEnd) {
                        urlSpan = temp;
                        break;
                    }
                }

                if (null != urlSpan) {
                    String url = urlSpan.getURL();
                    UniSdkUtils.i(TAG, "url ：" + url);
                    // Opens the URL with the view action; the extra carries this app's package
                    // name for the browser.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.putExtra("com.android.browser.application_id", this.mActivity.getPackageName());
                    try {
                        this.mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens this link, so the tap does nothing.
                    }
                }
            }
        }
    }

    /**
     * Drops the view, text, spans and built pages after a button closes the dialog; show() then
     * has no content until setContentText is called again.
     */
    private void clear() {
        this.mContentTextView = null;
        this.mContentText = null;
        this.mUrlSpans = null;
        if (null != this.mPageList && !this.mPageList.isEmpty()) {
            this.mPageList.clear();
            this.mPageList = null;
        }
    }

}
