/*
 * Builds a dialog whose content is either a PageA or a PageB, chosen by the page type given to the
 * constructor. The dialog wires each page's actions to forwarder objects that hold this dialog and
 * read its listener fields only when an action fires, so callers may set those listeners after
 * construction. Key-up events go to an optional key listener first and then to the default Dialog
 * handling.
 */
package valledor.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 对话框
 */
public class PageDialog extends Dialog {
    private PageA pageA;
    private PageB pageB;
    private final String TAG = "SafDialog";
    /**
     * Must fit every entry of the PageA id array passed to initPages, since the copy loop indexes
     * this array directly.
     */
    private int[] pageAIds = new int[12];   // pageA 资源id参数
    /**
     * Must fit every entry of the PageB id array, for the same reason.
     */
    private int[] pageBIds = new int[11];   // pageB 资源id参数
    private Activity activity = null;
    private KeyUpListener keyUpListener = null; // 键盘监听

    /**
     * These fields are package-private so that the forwarders in this package can read them when a
     * page action fires.
     */
    ConfirmListener okListener = null;
    ConfirmListener dismissListener = null;
    CloseListener closeListener = null;
    CloseListener cancelListener = null;

    /**
     * 构造函数
     *
     * @param context   上下文环境
     * @param theme     对话框主题
     * @param pageType  页面类型
     * @param pageAId   pageA id参数
     * @param pageBId   pageB id参数
     */
    public PageDialog(Activity context, int theme, int pageType, int[] pageAId, int[] pageBId) {
        super(context, theme);
        // 设置按后退按钮是否取消对话框，为true时，在对话框弹出后点击返回操作，对话框消失
        this.setCancelable(true);
        this.setOnCancelListener(null); // 设置取消事件监听
        activity = context;
        initPages(pageType, pageAId, pageBId);  // 初始化PageA/PageB界面
    }

    public PageA getPageA() {
        return pageA;
    }

    public PageB getPageB() {
        return pageB;
    }

    /**
     * 初始化PageA/PageB
     *
     * @param pageType  1：PageA 2：PageB （只能选择显示两者之一）
     * @param pageAId   PageA参数
     * @param pageBId   PageB参数
     */
    public void initPages(int pageType, int[] pageAId, int[] pageBId) {
        int i;
        for (i = 0; i < pageAId.length; i++)
            this.pageAIds[i] = pageAId[i];
        for (i = 0; i < pageBId.length; i++)
            this.pageBIds[i] = pageBId[i];

        // Type 1 builds only pageA and type 2 builds only pageB; any other value sets no content
        // and leaves both pages null.
        switch (pageType) {
            case 1: // PageA
                Log.e(this.TAG, "DIALOG A is create...");
                // The page gets this dialog's own copy of the ids, not the caller's array.
                pageA = new PageA(activity.getWindowManager(), this.getContext(), this.pageAIds);
                this.setContentView(pageA);
                pageA.setConfirmListener(new PageAConfirmForwarder(this));
                pageA.setCancelListener(new PageACancelForwarder(this));
                break;
            case 2: // PageB
                Log.e(this.TAG, "DIALOG B is create...");
                pageB = new PageB(this.activity.getWindowManager(), this.getContext(), this.pageBIds);
                this.setContentView(pageB);
                // Confirm on PageB ends at closeListener through CloseForwarder, not at
                // okListener.
                pageB.setConfirmListener(new CloseForwarder(this));
                pageB.setCancelListener(new PageBCloseForwarder(this));
                break;
            default:
                break;
        }
    }

    public void setKeyUpListener(KeyUpListener listener) {
        this.keyUpListener = listener;
    }

    public void setOkListener(ConfirmListener listener) {
        this.okListener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setCancelListener(CloseListener listener) {
        this.cancelListener = listener;
    }

    public void setDismissListener(ConfirmListener listener) {
        this.dismissListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        void onClose();
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // The listener's boolean result is ignored, so the event always reaches the default Dialog
        // handling as well.
        if (this.keyUpListener != null)
            keyUpListener.onKeyUp(keyCode, event);

        return super.onKeyUp(keyCode, event);
    }

    public interface KeyUpListener {
        boolean onKeyUp(int keyCode, android.view.KeyEvent event);
    }

    public boolean isPageAReady() {
        // Valid only after a type 1 construction; for any other type pageA is null and this call
        // throws.
        return pageA.isReady();
    }
}
