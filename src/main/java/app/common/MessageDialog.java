/*
 * Shows a modal message box with a type-colored header, a message and up to three buttons, and
 * reports presses to an optional listener. The static show* helpers build and show a dialog in one
 * call and do nothing for a null activity. The constructor fixes title, message and button labels;
 * onCreate, run when the dialog is first shown, sizes the window, fills the views from those
 * fields and then wires the listeners in bindButtons. A click notifies the listener, dismisses the
 * dialog and, with FinishMode.DO_FINISH, finishes the Activity; cancelling does the same without
 * notifying anyone.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pridatix.NFC2.R;
import text.StringUtils;

public class MessageDialog extends Dialog {

    private final Activity activity;
    private final DialogType type;
    private final ButtonLayout layout;
    private String title;
    private String message;
    private String yesText;
    private String closeText;       //zamknij
    private String noText;
    /**
     * Stays null after the six-argument constructor, which the listeners treat like DONOT_FINISH.
     */
    private AppUtils.FinishMode finishMode;         //czy zakonczyc Activity po zamknieciu okna

    public interface ButtonClickListener {
        void onButtonClick(Activity activity, ButtonId btId);
    }

    /**
     * Optional; when null, a click only dismisses and possibly finishes.
     */
    private ButtonClickListener listener;


    public enum ButtonId {
        DLG_BT_YES,
        DLG_BT_CLOSE,
        DLG_BT_NO
    }

    public enum DialogType {
        DLG_ERROR,
        DLG_INFO,
        DLG_QUESCTION
    }

    /**
     * Selects which of the three buttons onCreate leaves visible.
     */
    public enum ButtonLayout {
        DLG_CLOSE_BTN,
        DLG_YES_NO_BTNS,
        DLG_YES_CLOSE_NO_BTNS
    }

    /**
     * The helpers use DLG_CLOSE_BTN except showQuestion, and pass DONOT_FINISH except the *Finish
     * variants.
     */
    public static void showErrorRes(Activity activity, int msgResId) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                activity.getString(msgResId), null,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_ERROR,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }
    /**
     * The constructor appends the exception's message to the resource text on a new line.
     */
    public static void showErrorResWithException(Activity activity, int msgResId, Exception e){
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                activity.getString(msgResId), e,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_ERROR,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }
    public static void showErrorResFinish(Activity activity, int msgResId, AppUtils.FinishMode finishMode) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                activity.getString(msgResId), null,
                finishMode,
                MessageDialog.DialogType.DLG_ERROR,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }
    public static void showErrorText(Activity activity, String msgText) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                msgText, null,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_ERROR,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }
    public static void showErrorTextWithException(Activity activity, String msgText, Exception e) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                msgText, e,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_ERROR,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }
    /**
     * Unlike showErrorText, a null message is replaced by msg_unexpected_error, so the body is not
     * left empty.
     */
    public static void showErrorTextFinish(Activity activity, String msgText, AppUtils.FinishMode finishMode) {
        if (activity == null)
            return;
        if (msgText == null) {
            msgText = activity.getString(R.string.msg_unexpected_error);
        }
        final MessageDialog dialog = new MessageDialog(activity, null,
                msgText, null,
                finishMode,
                MessageDialog.DialogType.DLG_ERROR,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }

    public static void showInfoRes(Activity activity, int msgResId) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                activity.getString(msgResId), null,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_INFO,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }
    public static void showInfoText(Activity activity, String msgText) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                msgText, null,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_INFO,
                MessageDialog.ButtonLayout.DLG_CLOSE_BTN);
        dialog.show();
    }

    /**
     * The listener is set before show(), so it is in place before any button can be pressed; Yes
     * and No report DLG_BT_YES and DLG_BT_NO, while cancelling reports nothing.
     */
    public static void showQuestion(Activity activity, int msgResId, MessageDialog.ButtonClickListener listener) {
        if (activity == null)
            return;
        final MessageDialog dialog = new MessageDialog(activity, null,
                activity.getString(msgResId), null,
                AppUtils.FinishMode.DONOT_FINISH,
                MessageDialog.DialogType.DLG_QUESCTION,
                MessageDialog.ButtonLayout.DLG_YES_NO_BTNS);
        dialog.setButtonListener(listener);
        dialog.show();
    }


    /**
     * Leaves finishMode null; the seven-argument constructor sets it.
     */
    public MessageDialog(Activity activity, String title, String message, Exception e, DialogType type, ButtonLayout layout) {
        super(activity);
        this.activity = activity;
        this.message = message;
        // Exception text is added only to a non-empty message, preferring getLocalizedMessage,
        // then getMessage, then toString; "Save failed" with an exception whose message is "disk
        // full" becomes those two texts on two lines.
        if (!StringUtils.isEmpty(message) && e != null) {
            if (e.getLocalizedMessage() != null) {
                this.message = this.message + "\n" + e.getLocalizedMessage();
            } else {
                if (e.getMessage() != null) {
                    this.message = this.message + "\n" + e.getMessage();
                } else {
                    if (!e.toString().equals(""))
                        this.message = this.message + "\n" + e;
                }
            }
        }
        // A given title wins; otherwise the type picks the title, and a null type leaves it null.
        if (title == null && type == DialogType.DLG_ERROR) {
            this.title = activity.getString(R.string.wnd_error);
        }
        if (title == null && type == DialogType.DLG_QUESCTION) {
            this.title = activity.getString(R.string.wnd_pytanie);
        }
        if (title == null && type == DialogType.DLG_INFO) {
            this.title = activity.getString(R.string.wnd_info);
        }
        if (title != null) {
            this.title = title;
        }

        // Logs the message as passed in, without the appended exception text, which logError logs
        // separately.
        if (type == DialogType.DLG_ERROR)
            logError(message, e);

        this.type = type;
        this.layout = layout;

        // Only labels for the buttons this type uses are set; the others stay null, which the
        // buttons show as empty text.
        if (type == DialogType.DLG_ERROR || type == DialogType.DLG_INFO) {
            closeText = activity.getString(R.string.bt_close_text);
        }
        if (type == DialogType.DLG_QUESCTION){
            yesText = activity.getString(R.string.bt_tak);
            noText = activity.getString(R.string.bt_nie);
        }
    }

    private void logError(String msg, Exception e) {
        if (msg != null && msg != "")
            Log.d("MyDlg", msg);
        if (e != null && e.getLocalizedMessage() != null && e.getLocalizedMessage() != "")
            Log.d("MyDlg", e.getLocalizedMessage());
    }

    /**
     * Order for every button: notify the listener, then dismiss, then finish the Activity if
     * DO_FINISH, so the listener runs before the Activity starts finishing.
     */
    protected final View.OnClickListener yesClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (listener != null)
                listener.onButtonClick(activity, ButtonId.DLG_BT_YES);
            dismiss();
            if (finishMode == AppUtils.FinishMode.DO_FINISH) {
                activity.finish();
            }
        }
    };
    protected final View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (listener != null)
                listener.onButtonClick(activity, ButtonId.DLG_BT_CLOSE);
            dismiss();
            if (finishMode == AppUtils.FinishMode.DO_FINISH) {
                activity.finish();
            }
        }
    };
    protected final View.OnClickListener noClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (listener != null)
                listener.onButtonClick(activity, ButtonId.DLG_BT_NO);
            dismiss();
            if (finishMode == AppUtils.FinishMode.DO_FINISH) {
                activity.finish();
            }
        }
    };

    /**
     * Back press or touch outside: dismisses and may finish, but the listener is not told.
     */
    protected final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            dismiss();
            if (finishMode == AppUtils.FinishMode.DO_FINISH) {
                activity.finish();
            }
        }
    };

    /**
     * Must run after setContentView, since findViewById searches the dialog's content; onCreate
     * calls it last.
     */
    protected void bindButtons() {
        Button yesButton = findViewById(R.id.bt_dlg_yes);
        yesButton.setOnClickListener(yesClickListener);
        Button closeButton = findViewById(R.id.bt_dlg_close);
        closeButton.setOnClickListener(closeClickListener);
        Button noButton = findViewById(R.id.bt_dlg_no);
        noButton.setOnClickListener(noClickListener);
        setOnCancelListener(cancelListener);
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dlg);

        final android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        final android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int width = size.x;

        final android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());

        // 80% of the display width, e.g. 864 px on a 1080 px screen, with height wrapping the
        // content.
        params.width = (int) (width * 0.8d);
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView textView;
        textView = findViewById(R.id.tv_dlg_header);
        textView.setText(title);
        // Header and body colors follow the type; a null type keeps the layout's defaults.
        if (this.type == DialogType.DLG_ERROR) {
            textView.setBackgroundResource(R.color.col_bg_header_dlg_error);
        }
        if (this.type == DialogType.DLG_QUESCTION) {
            textView.setBackgroundResource(R.color.col_bg_header_dlg_question);
        }
        if (this.type == DialogType.DLG_INFO) {
            textView.setBackgroundResource(R.color.col_bg_header_dlg_info);
        }
        textView = findViewById(R.id.tv_dlg_content);
        textView.setText(message);
        if (this.type == DialogType.DLG_ERROR) {
            textView.setTextColor(activity.getResources().getColor(R.color.col_dlg_text_err, activity.getTheme()));
        }
        if (this.type == DialogType.DLG_QUESCTION) {
            textView.setTextColor(activity.getResources().getColor(R.color.col_dlg_text, activity.getTheme()));        }
        if (this.type == DialogType.DLG_INFO) {
            textView.setTextColor(activity.getResources().getColor(R.color.col_dlg_text, activity.getTheme()));        }

        Button yesBt = findViewById(R.id.bt_dlg_yes);
        Button closeBt = findViewById(R.id.bt_dlg_close);
        Button noBt = findViewById(R.id.bt_dlg_no);

        // Unused buttons are GONE so they take no space; a null layout keeps the XML visibility.
        if (layout == ButtonLayout.DLG_CLOSE_BTN) {
            yesBt.setVisibility(View.GONE);
            closeBt.setVisibility(View.VISIBLE);
            noBt.setVisibility(View.GONE);
        }
        if (layout == ButtonLayout.DLG_YES_NO_BTNS) {
            yesBt.setVisibility(View.VISIBLE);
            closeBt.setVisibility(View.GONE);
            noBt.setVisibility(View.VISIBLE);
        }
        if (layout == ButtonLayout.DLG_YES_CLOSE_NO_BTNS) {
            yesBt.setVisibility(View.VISIBLE);
            closeBt.setVisibility(View.VISIBLE);
            noBt.setVisibility(View.VISIBLE);
        }

        yesBt.setText(yesText);
        closeBt.setText(closeText);
        noBt.setText(noText);

        bindButtons();
    }

    /**
     * Stores finishMode after delegating; it is read only on click or cancel, so setting it here
     * is in time.
     */
    public MessageDialog(Activity activity, String title, String message, Exception e, AppUtils.FinishMode finishMode, DialogType type, ButtonLayout layout) {
        this(activity, title, message, e, type, layout);
        this.finishMode = finishMode;
    }
}
